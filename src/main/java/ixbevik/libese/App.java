/*
 * Runs a libGDX game loop and keeps the shared platform, screen and audio state it needs, mostly
 * in static fields. render() counts frames per second, passes queued orders to the Mm screen,
 * updates it once or twice, draws it, and then either sleeps or runs extra catch-up updates.
 * Sounds are loaded into a name-keyed map and played through static methods, while two Music
 * instances carry the looping background track and a one-off track. Platform requests go through
 * an IActivityHandler. The Preferences helpers save and load primitives, string arrays and
 * MaSaveable objects, storing an array's length under a "LEN" key.
 */
package ixbevik.libese;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.HashMap;

public class App implements ApplicationListener {
	
	/**
	 * realwi/realhe are the target proportions and width/height the surface size that calculatePxy
	 * compares; px/py are the zero or negative offsets it derives.
	 */
	public static float realwi, realhe,  width, height, px, py, density;
	
	public static boolean premium=false;
	
	/**
	 * Which game is running; NotSet until a game assigns it.
	 */
	public static Games game = Games.NotSet;
	
	/**
	 * isSystem checks both system and subsystem, so system Amazon with subsystem TV makes
	 * isSystem(FireTV) true.
	 */
	public static MaSystem system = MaSystem.GooglePlay;
	public static MaSystem subsystem = MaSystem.PhoneTablet;
	
	public static Texture.TextureFilter defaultFilter = Texture.TextureFilter.Linear;
	
	/**
	 * Logged only when logThis is set, once per counted second in render.
	 */
	static FPSLogger fps = new FPSLogger(); 

	public static boolean logThis = false;
	
	/**
	 * Written once per second from fpsCount, so it always holds a whole second's count.
	 */
	public static int lastFpsCount=0;
	
	/**
	 * Joined with "pref" to name the preferences store used by setSound, setMusic and
	 * reloadDefaultPrefs.
	 */
	public static String prefix="";
	public static String locale;

	/**
	 * Checked only by the one-argument playSound; playSound(name, volume) ignores it.
	 */
	public static boolean mute=false;
	
	// The maximum number of frames per second	
	public static int MAX_FPS = 60;
	// The maximum number of frames we can skip
	public static int MAX_FRAME_SKIPS = 5;
	
	// The music is on
	public static boolean isMusicOn;
	public static boolean isSoundOn;
	
	// The frame period
	public static int FRAME_PERIOD = 1000 / MAX_FPS;
	
	// current frame
	protected static long frame=0;
	
	/**
	 * Milliseconds; render sets sleepTime from FRAME_PERIOD (1000 / 60 = 16 in integer division)
	 * minus the previous frame's timeDiff.
	 */
	public long beginTime, timeDiff, sleepTime;
	int maxFpsCount=0;
	/**
	 * Reset every render, it counts catch-up updates, capped at MAX_FRAME_SKIPS.
	 */
	public int framesSkipped;

	public static float ydpi;

	public static float xdpi;
	
	/**
	 * Keyed by the path under audio/, subfolder included, with .mp3 in place of .ogg on iOS.
	 */
	public static HashMap<String,Sound> sounds = new HashMap<String,Sound>();
	/**
	 * Null allows repeats; once setDontDuplicateSounds creates it, a second playSound of a name in
	 * the same frame is dropped.
	 */
	static ObjectMap<String, Long> soundsPlayed = null;
	public int fpsCount=0;
	long startCount=0;
	/**
	 * Decided once per second in render; false makes render skip its sleep.
	 */
	boolean needsSleep=false;
	
	/**
	 * music is the looping track named by playing; music2 is the one-off track from
	 * loadSoundMusic.
	 */
	public Music music, music2;

	public static boolean interfaceCached = false;
	
	protected IActivityHandler handler;
	protected boolean isInitialized=false;
	
	/**
	 * loadSounds runs once per instance, whatever subfolder later calls pass.
	 */
	boolean soundsLoaded=false;
	
	/**
	 * Path of the current background track; empty means none, so musicResume does nothing.
	 */
	public String playing="";
	public float musicvolume=1;
	
	/**
	 * Static state outlives an instance, so a new App resets the frame counter, duplicate filter
	 * and interface flag.
	 */
	public App(IActivityHandler handler)
	{
		this.handler=handler;
		
		soundsPlayed = null;
		frame=0;

		App.interfaceCached=false;
	}
	
	// returns "am" when you're supposed to link to Amazon
	// returns "gp" when you're supposed to link to Google Play
	public static String getStoreString(){
		return isSystem(MaSystem.Amazon) ? "am" : "gp"; 
	}

	/**
	 * Direct matches on system or subsystem come first, then derived kinds, e.g. GooglePlay with
	 * PhoneTablet gives TouchBased true and AndroidTV false.
	 */
	public static boolean isSystem(MaSystem test){
		if (system == test || subsystem == test) return true;
		
		if (test == MaSystem.TouchBased) return (!isSystem(MaSystem.Desktop) && !isSystem(MaSystem.TV));
		if (test == MaSystem.FireTV) return isSystem(MaSystem.Amazon) && isSystem(MaSystem.TV);
		if (test == MaSystem.AndroidTV) return isSystem(MaSystem.GooglePlay) && isSystem(MaSystem.TV);
		
		return false; 
	}
	
	/**
	 * Returns a prefix to which an app id is appended; the web address is kept only when system or
	 * subsystem is Desktop and no other store matched.
	 */
	static public String getMarketUrlStart(){
		String ixbevik = "https://play.google.com/store/apps/details?id=";
		
		if (system==MaSystem.iOS) ixbevik = "http://appstore.com/"; 
		else if (system==MaSystem.Amazon) ixbevik = "amzn://apps/android?p="; 
		else if (system==MaSystem.SlideMe) ixbevik = "sam://details?id=";
		else if (system==MaSystem.SamsungApps) ixbevik = "samsungapps://ProductDetail/";
		else if (system!=MaSystem.Desktop && subsystem!=MaSystem.Desktop) ixbevik = "market://details?id="; //for google play
		
		return ixbevik;
	}
	
	/**
	 * Later ifs overwrite earlier ones; on Amazon the package depends only on whether subsystem is
	 * TV.
	 */
	static public String getMarketUrlIxbevik(){
		
		String ixbevik = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";

		if (system==MaSystem.iOS) ixbevik = "http://appstore.com/exampledeveloper";

		if (system==MaSystem.Amazon && subsystem==MaSystem.TV) ixbevik = "amzn://apps/android?p=com.example.tvapp&showAll=1";
		if (system==MaSystem.Amazon && subsystem!=MaSystem.TV) ixbevik = "amzn://apps/android?p=com.example.hdapp&showAll=1"; 

		if (system==MaSystem.SlideMe) ixbevik = "sam://search?q=pub:exampledeveloper";
		if (system==MaSystem.SamsungApps) ixbevik = "samsungapps://SellerDetail/SELLER_ID";
		
		
		return ixbevik;
	}

	/**
	 * Same choice as getMarketUrlIxbevik without the iOS and SamsungApps cases, which fall back to
	 * the web default.
	 */
	static public String getMarketUrlSelf(){
		
		String ixbevik = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";

		if (system==MaSystem.Amazon && subsystem==MaSystem.TV) ixbevik = "amzn://apps/android?p=com.example.tvapp&showAll=1";
		if (system==MaSystem.Amazon && subsystem!=MaSystem.TV) ixbevik = "amzn://apps/android?p=com.example.hdapp&showAll=1";

		if (system==MaSystem.SlideMe) ixbevik = "sam://search?q=pub:exampledeveloper";
		
		return ixbevik;
	}
	
	// calculates dimensions
	public float calculateDimension(float dp){
		float pixels = dp * Gdx.graphics.getDensity();
		// px is zero or negative, so width-2*px is the widened width; width 1000, height 800,
		// realwi 3200, realhe 1600 gives px -300, 1600/3200 = 0.5, and 10 dp at density 2 becomes
		// 10.
		float realcoeff = (width-2*px)/realwi;
		
		return pixels*realcoeff;
	}
	
	/**
	 * These prefix overloads join prefix and name and delegate; four arguments choose by value
	 * type, five by type string.
	 */
	public static void saveValue(Preferences p, String prefix, String name, Object value){
		saveValue(p, prefix + name, value);
	}
	
	public static Object loadValue(Preferences p, String prefix, String name, Object value){
		return loadValue(p,prefix+name,value);
	}
	
	public static void saveValue(Preferences p, String prefix, String name, Object value, String type){
		saveValue(type,p,prefix + name, value);
	}
	
	public static Object loadValue(Preferences p, String prefix, String name, Object value, String type){
		return loadValue(type,p,prefix + name, value);
	}
	
	/**
	 * Writes name+"LEN" (-1 for null) and each non-null item under name:i; {{"a"}} as "lv" gives
	 * lvLEN=1, lv:0LEN=1, lv:0:0="a". Any other type string writes nothing.
	 */
	public static void saveValue(String type, Preferences p, String name, Object value){
		if (type.equals("String[][]")){
			if (value==null) p.putInteger(name+"LEN",-1);
			else {
				String[][] s = (String[][])value;
				p.putInteger(name+"LEN",s.length);
				for (int i=0;i<s.length; i++){
					if (s[i]!=null)
						saveValue("String[]", p, name+":"+i, s[i]);
				}
			}
				
		}
		else	
		if (type.equals("String[]")){
			if (value==null) p.putInteger(name+"LEN",-1);
			else {
				String[] s = (String[])value;
				p.putInteger(name+"LEN",s.length);
				for (int i=0;i<s.length; i++){
					if (s[i]!=null)
						saveValue(p,name+":"+i,s[i]);
				}
			}
				
		}
	}
	
	public static Object loadValue(String type, Preferences p, String name, Object value){
		
		Object out = null;
		
		if (type.equals("String[][]")){
			// With no stored length the Preferences default of 0 applies, so a missing key loads
			// as an empty array, while -1 loads as null.
			int l = p.getInteger(name+"LEN");
			
			if (l!=-1){
				String[][] s = new String[l][];
				
				String[] def = new String[1]; 
				def[0]="";

				
				for (int i=0;i<s.length; i++){
					s[i] = (String[])loadValue("String[]", p, name+":"+i, def);
				}
				
				out = s;
			}
		}
		else
		if (type.equals("String[]")){
			int l = p.getInteger(name+"LEN");
			
			if (l!=-1){
				String[] s = new String[l];
				
				for (int i=0;i<s.length; i++){
					// Missing elements read as empty strings.
					s[i] = p.getString(name+":"+i,"");
				}
				
				out = s;
			}
		}
		
		// An unknown type string returns null.
		return out;
	}
	
	/**
	 * Chooses the write by runtime type; a Character is stored as a one-character string, and
	 * types not listed, such as Long, write nothing.
	 */
	public static void saveValue(Preferences p, String name, Object value){
		if (value instanceof String) 
			p.putString(name, (String)value);
		else
		if (value instanceof Character) 
			p.putString(name, ""+value);
		else
		if (value instanceof Boolean) 
			p.putBoolean(name, (Boolean)value);
		else
		if (value instanceof Integer) 
			p.putInteger(name, (Integer)value);
		else
		if (value instanceof Float) 
			p.putFloat(name,(Float)value);
		else
		if (value instanceof MaSaveable) {
			MaSaveable s = (MaSaveable)value;
			s.save(p, name);
		}
		else
		if (value instanceof MaSaveable[]) {
			MaSaveable[] s = (MaSaveable[])value;
			// Length goes first so a reader can size the array; null entries get no keys.
			p.putInteger(name+"LEN", s.length);
			
			for (int i=0;i<s.length; i++){
				if (s[i]!=null)
					s[i].save(p,name+":"+i);
			}
		}
	}
	
	/**
	 * The default value chooses the read and is returned when the key is absent.
	 */
	public static Object loadValue(Preferences p, String name, Object value){

		if (value instanceof String) return  p.getString(name, (String)value);
		else
		if (value instanceof Character){
			String s = p.getString(name, " ");
			// Stored empty strings read as a space.
			if (s.length()==0) return ' ';
			else return s.charAt(0);
		}
		else
		if (value instanceof Boolean){
			return  p.getBoolean(name, (Boolean)value);
		}
		else
		if (value instanceof Integer){
			return  p.getInteger(name, (Integer)value);
		}
		else
		if (value instanceof Float){
			return  p.getFloat(name,(Float)value);
		}
		
		else return 0;
	}
	
	public void loadSounds(){
		loadSounds("");
	}
	
	/**
	 * Must run after width, height, realwi and realhe are set; 1000x800 against 1600x800 widens to
	 * 1600 and gives px -300, while 1600x800 against 1000x1000 gives wy 1600 and py -400.
	 */
	static public void calculatePxy(){
		
		float wid = App.width;
		float hei = App.height;
        
        float prop1 = wid/hei*1F;			//proporcje ekranu w telefonie
        float prop2 = App.realwi/App.realhe*1F;	//docelowe proporcje ekranu
        
        if (prop2 >= prop1){				//trzeba dorzucic boki
            float wx = (int) (wid*prop2/prop1); 
            px=(int)((wid-wx)/2F);
            py=0;
        }
        
        else{								//trzeba dorzucic poziomo
            float wy = (int) (hei*prop1/prop2); 
            px=0;
            py=(int)((hei-wy)/2F);
        }
		
	}
	
	/**
	 * subfolder is joined straight to each file name, so it should end with a slash; desktop
	 * builds try ./bin/audio before audio.
	 */
	public void loadSounds(String subfolder){
		if (!soundsLoaded){
			soundsLoaded=true;
			FileHandle[] files;
			
			if (Gdx.app.getType() == Application.ApplicationType.Android || Gdx.app.getType() == Application.ApplicationType.iOS) {
				files = Gdx.files.internal("audio/" + subfolder).list();
			} else {
				files = Gdx.files.internal("./bin/audio/" + subfolder).list();
				if (files.length==0)
					files = Gdx.files.internal("audio/" + subfolder).list();
			}
			
			for (FileHandle f : files){
				loadSound(subfolder+f.name());
			}
			
			if (files.length==0) Gdx.app.log("test","no sounds");		
		}
	}
	
	/**
	 * Stores the flag and flushes at once; it does not start or stop anything.
	 */
	public static void setSound(boolean set){
		Preferences p = Gdx.app.getPreferences(prefix+"pref");
		
		p.putBoolean("soundOn", set);
		App.isSoundOn=set;
		
		p.flush();
	}
	
	/**
	 * Only records the choice; reloadDefaultPrefs or musicPlay act on it.
	 */
	public static void setMusic(boolean set){
		Preferences p = Gdx.app.getPreferences(prefix+"pref");
		
		p.putBoolean("musicOn", set);
		App.isMusicOn=set;
		
		p.flush();
	}
	
	/**
	 * Both flags default to true; only a change in the music flag starts or stops the track.
	 */
	public void reloadDefaultPrefs(){
		Preferences p = Gdx.app.getPreferences(prefix+"pref");	
		
		isSoundOn = p.getBoolean("soundOn", true);
		
		boolean was = isMusicOn;
		isMusicOn = p.getBoolean("musicOn", true);
		
		if (!was && isMusicOn) musicResume();
		else 
		if (was && !isMusicOn) musicStop();
	}
	

	@Override
	public void create() {
		
		if (isSystem(MaSystem.Steam))
		{
			order("steam:init");
		}
		
	}

	/**
	 * Disposes every loaded sound, clears the map, then releases both music tracks.
	 */
	@Override
	public void dispose() {
		if (sounds!=null && sounds.size()>0){
			
			Sound[] sounds2 = new Sound[sounds.size()+1];
			{
				int i=0;
				for (Sound s: sounds.values()){
					
					if (i<sounds2.length){
						sounds2[i]=s;
						i++;
					} 
					
				}
			}
		
			for (int i=sounds.size()-1; i>=0; i--) {
				if (sounds2[i]!=null)
					if (i>=0) sounds2[i].dispose();
			}
			sounds.clear();
		}
		if (music!=null) {
			music.stop();
			music.dispose();
			music=null;
		}
		stopSoundMusic();
	}

	/**
	 * Uses stop rather than pause, so the next play restarts the track from the start.
	 */
	@Override
	public void pause() {
		musicStop();
		
		
		if (isSystem(MaSystem.Steam))
		{
			order("steam:close");
		}
		
	}

	@Override
	public void render() {
		beginTime = System.currentTimeMillis();   
    	// Once more than 1000 ms have passed since startCount, the second's count is published and
    	// the sleep decision is made.
    	if (startCount==0) startCount=beginTime;
    	else if (beginTime-startCount>1000){
    		startCount = beginTime;
    		
    		App.lastFpsCount = fpsCount; //put current count to last, so you can check safely what's the current FPS count
    		
    		if (logThis) { 
    			if (this.needsSleep) {Gdx.app.log("FPSLogger", "ns:" + fpsCount);}
    			else Gdx.app.log("FPSLogger", ""+fpsCount);
    			fps.log();
    		}
    		
    		// At 60 FPS, sleep starts above 65 and ends at 60 or below, keeping its last state
    		// from 61 to 65; any other target always sleeps.
    		if (MAX_FPS==60){
    			if (fpsCount>MAX_FPS+5) this.needsSleep=true;
    			else if (fpsCount<=MAX_FPS) this.needsSleep=false;
    		}
    		else{
    			this.needsSleep=true;
    		}
    		
    		fpsCount = 0;
    	}
    	fpsCount++;
    	
		this.framesSkipped = 0;    

		//calculate sleep time
		sleepTime = (int)(FRAME_PERIOD-timeDiff);

		// orders queued through returnorder reach the screen once a frame, before its update
		Mm.todo.update(screen);

		//for FPS = 30 we update twice before rendering
		
		if (MAX_FPS==30) {
			
			// frame advances once per update, so 30 FPS runs two logic steps per drawn frame.
			screen.update(frame++,0); 
			screen.update(frame++,0);
			
			//details are in TimeLogger class
			TimeLogger.gatherEventCount("30FRAMES");
		}
		else{
			screen.update(frame++,0); 
			TimeLogger.gatherEventCount("NORMALUPDATE");
		}
		
		// Fires when the step counter modulo 60 is 3.
		if (App.frame%60==3 && isSystem(MaSystem.Steam)){
			order("steam:tick");
		}
		
		screen.render();
		
		// calculate the time required to render the frame. 
		timeDiff =  System.currentTimeMillis()-beginTime;
		
		// Without needsSleep the frame ends at once, even when time is left.
		if (sleepTime>0){		
			if (!this.needsSleep) {
				sleepTime = 0;
			}
			else{
				try{
					Thread.sleep(sleepTime); 
					TimeLogger.gatherEventCount("SLEEP");
				}catch (InterruptedException ie) {}
			}
		}
		
		// sleepTime uses the previous frame's timeDiff: 40 ms gives 16-40 = -24, then -8, then 8,
		// so two skipped-frame updates run, each told its skip index.
		while ((sleepTime<0) && (this.framesSkipped < MAX_FRAME_SKIPS)) {
			
			if (MAX_FPS==30) {
				screen.update(frame++,framesSkipped+1);
				screen.update(frame++,framesSkipped+1);
			}
			else screen.update(frame++,framesSkipped+1); //frame skipped
			
			sleepTime += FRAME_PERIOD;
			this.framesSkipped++;
		}
	}

	/**
	 * Ignores the new size; width, height and offsets are not updated here.
	 */
	@Override
	public void resize(int width, int height) {
		Logg.list("BAD BAD resize");
	}

	@Override
	public void resume() {
		
		if (isSystem(MaSystem.Steam))
		{
			order("steam:init");
		}
		
	}

	/**
	 * Returns text unchanged for every locale; locale must be non-null, as equals is called on it.
	 */
	public String gl(String text) {
		String out=text;

		if (locale.equals("pl")){
			//STUB
			
		}
		
		return out;
	}
	
	/**
	 * On Android TV the URL is sent as a ":Visit " order rather than opened.
	 */
	public void openUrl(String url){
		if (isSystem(MaSystem.AndroidTV)) order(":Visit " + url);
		else {
			if (this.handler!=null){
				Logg.list(url);
				this.handler.openUrl(url);		
			}
		}
	}
	
	public void returnorder(String tail) {
		if (screen!=null) Mm.addToDo(tail);
	}
	/**
	 * Dropped silently when there is no handler.
	 */
	public void order(String tail) {
		if (this.handler!=null) this.handler.order(tail);
	}
	
	/**
	 * Each answer getter falls back to -1, -1 or "" without a handler.
	 */
	public int getIAnswer(){
		int answer=-1;
		if (this.handler!=null) answer = this.handler.getIAnswer();
		return answer;
	}
	
	public float getFAnswer(){
		float answer=-1;
		if (this.handler!=null) answer = this.handler.getFAnswer();
		return answer;
	}
	
	public String getSAnswer(){
		String answer="";
		if (this.handler!=null) answer = this.handler.getSAnswer();
		return answer;
	}
	
	public void musicStop()
	{
		if (music!=null) music.stop();
	}

	public void musicPause()
	{
		if (music!=null) music.pause();
	}
	
	/**
	 * The volume is kept even when music is off or absent, and musicResume applies it on creation.
	 */
	public void musicSetVolume(float newvalue)
	{
		musicvolume=newvalue;
		if (isMusicOn && music!=null) music.setVolume(musicvolume);
	}

	
	//SOUND STUFF
	
	public static void stopAllSounds() {
		for (String k : App.sounds.keySet()){
			App.stopSound(k);
		}
	}
	
	public static void playSound(String name) {
		if (!mute) App.playSound(name,1);
	}
	
	public static void setDontDuplicateSounds(){
		soundsPlayed = new ObjectMap<String, Long>();
	}
	
	/**
	 * The duplicate check uses the name before the iOS .mp3 swap; nothing plays while isSoundOn is
	 * false.
	 */
	public static void playSound(String name, float volume) {
		
		//avoid playing the same sound at the same frame
		if (soundsPlayed!=null){
			if (soundsPlayed.containsKey(name) && soundsPlayed.get(name)==App.frame) 
				return;
			
			soundsPlayed.put(name, App.frame);
		}			
		
		//Choose adequate format
		
		if (system == MaSystem.iOS) name = name.replace(".ogg", ".mp3");
		
		if (App.isSoundOn) {
			if (App.sounds.containsKey(name)){
				Sound sound = App.sounds.get(name); 
				sound.play(volume);
			}
			else{
				Gdx.app.log("test", "No sound:"+name);
			}
		}
	}
	
	/**
	 * Does nothing while sound is off.
	 */
	public static void stopSound(String name)
	{
		if (system == MaSystem.iOS) name = name.replace(".ogg", ".mp3");
		
		if (App.isSoundOn && App.sounds.containsKey(name)) App.sounds.get(name).stop();

	}
	
	/**
	 * Names already loaded are skipped; after a failure it waits 200 ms and tries once more before
	 * logging.
	 */
	public static void loadSound(String name)
	{
		if (system == MaSystem.iOS) name = name.replace(".ogg", ".mp3");
		
		try{
			if (!App.sounds.containsKey(name)) {
				Sound sound = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/"+name));
				App.sounds.put(name,sound);
			}
		} catch (Exception e){
			try{
				Gdx.app.log("test", "Problems loading sound:"+name);
			
				Thread.sleep(200);
			
				Sound sound = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/"+name));
				App.sounds.put(name,sound);
			} catch (Exception e2){
				Gdx.app.log("test", "Unable to load sound:"+name);
			}
		}
	}
	
	/**
	 * Plays the existing track, or creates a looping one from playing at musicvolume; on failure
	 * music stays null.
	 */
	public void musicResume()
	{
		
		if (!playing.equals("")){
			if (music!=null){
				music.play();
			}else{
				try{
					music = Gdx.app.getAudio().newMusic(Gdx.files.internal(playing));
					music.setLooping(true);
					music.setVolume(musicvolume);
					music.play();  
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

	}
	
	public void stopSoundMusic(){
		if (music2!=null)
		{
			music2.stop();
			music2.dispose();
			music2=null;
		}
	}
	
	/**
	 * Replaces any current one-off track and plays it unlooped at full volume; a missing file
	 * leaves none.
	 */
	public void loadSoundMusic(String name){
		if (system == MaSystem.iOS && subsystem!=MaSystem.Desktop) name = name.replace(".ogg", ".mp3");

			
		if (music2!=null)
		{
			music2.stop();
			music2.dispose();
			music2=null;
		}
		
		if (!Gdx.files.internal(name).exists()) {
			Gdx.app.log("test", "No music:"+name);
		} else {
			music2=null;
			music2 = Gdx.app.getAudio().newMusic(Gdx.files.internal(name));
			music2.setVolume(1f);
			music2.play();
			music2.play();
			music2.setVolume(1f);
		}
	}
	
	/**
	 * Music on and a new name replaces the track; on and the same name resumes it; off and a new
	 * name releases it. The name is recorded in every case, so musicResume can start it later.
	 */
	public void musicPlay(String name)
	{
		if (system == MaSystem.iOS && subsystem!=MaSystem.Desktop) name = name.replace(".ogg", ".mp3");

		
		if (isMusicOn && !playing.equals(name))
		{
			playing = name;
			
			if (music!=null){
				music.stop();
				music.dispose();
			}
			music=null;
			
			musicResume();

		}
		else if (isMusicOn && playing.equals(name)){
			musicResume();
		}
		else if (music!=null && !playing.equals(name)){
			music.stop();
			music.dispose();
			music=null;
		}
		
		playing = name;
	}
	
	/**
	 * Unlike musicPlay, it restarts the track even when the name is unchanged.
	 */
	public void musicStart(String name)
	{
		if (system == MaSystem.iOS && subsystem!=MaSystem.Desktop) name = name.replace(".ogg", ".mp3");

		
		if (isMusicOn)
		{
			playing = name;
			
			if (music!=null){
				music.stop();
				music.dispose();
			}
			music=null;

			musicResume();

		}
		else if (music!=null && !playing.equals(name)){
			music.stop();
			music.dispose();
			music=null;
		}
		
		playing = name;
	}
	
	/**
	 * Updated and drawn by render, so it must be set before the first frame.
	 */
	protected Mm screen;
	public float musicGetPosition() {
		// Returns -1 when music is off or no track exists.
		return (isMusicOn && music!=null) ? music.getPosition() : -1;
	}
	
	public static void setInterfaceCached(){
		interfaceCached = true;
	}
	
}
