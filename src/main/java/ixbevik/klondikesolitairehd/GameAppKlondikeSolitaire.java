/*
 * Runs the game application. create builds the first level only once, loads the two flick sounds
 * and calls initialize. initialize reads the stored settings, picks screen-based defaults for
 * quality and device, and loads a 5 by 18 progress grid. render drives a timed loop that updates
 * and draws the level, sleeps to throttle when the loop rate runs high, and runs catch-up updates
 * when a frame runs late. When the level reports it has finished, a "start" result replaces it
 * with a new KSGame built with the number from getQuality. pause and resume pass through to the
 * level, and gl translates interface labels for Polish, German and Spanish.
 */
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.FPSLogger;

import ixbevik.and.GameApp;
import ixbevik.and.MaLevel;
import ixbevik.libese.IActivityHandler;

public class GameAppKlondikeSolitaire extends GameApp {
	
	public static boolean hasBannerAds  = true;
	
	public static boolean noBanners = false;
	
	public static boolean hasInterstitials  = true;
	
	/** Market type: changes MarketUrlStart */
	public static boolean gplay = true;
	public static boolean amazon = false;
	public static boolean ubuntu = false;
	public static boolean slideme = false;
	public static boolean samsung = false;
	
	public static boolean premium = false;
	
	public static boolean premiumWithAds = false;
	
	public static boolean good7 = false;
	
	public static boolean safeSetting = false;
	public static boolean showHint = true;
	
	/**
	 * Returns the store link prefix by checking amazon, then slideme, then samsung, so if several
	 * are true the first in that order wins. When none is set, the default prefix is returned;
	 * gplay and ubuntu are not read here.
	 */
	public static String getMarketUrlStart(){
		String ret = "market://details?id=";
		if(amazon) ret = "amzn://apps/android?p=";
		else if(slideme) ret = "sam://details?id=";
		else if(samsung) ret = "samsungapps://ProductDetail/";
		return ret;
		
	}
	
	/**
	 * Text that gl returns for the key "rules" in every locale.
	 */
	public String rules = "";
	
	public int cardsType = 0;
	
	/**
	 * Replaced in initialize by the stored preference or, when none is stored, by a width-based
	 * phone or tablet choice.
	 */
	public String device = "phone";
	public int logotop = 0;
	public int adHeight = 50;
	public String buttonspos = "left";
	public String regrev = "r0";
	
	public float textr = -1,textg = -1,textb = -1;
	
	/**
	 * Overwritten from the "difficulty" preference in initialize, with "normal" as the default.
	 */
	public String difficulty = "normal";
	/**
	 * Replaced in initialize by the stored "quality" preference or a width-based default;
	 * getQuality turns it into the number passed to each new KSGame.
	 */
	public String quality = "HD";
	
	/** Store information of available levels for this Episode */
	int episodeProgress[][];
	
	public int episodeNr = 0;
	
	/** Level nr in episode */
	public int levelNr = 1;
	
	public String easy = "Easy";
	public String medium = "Medium";
	public String hard = "Hard";
	public String vhard = "Fun";
	
	public int finishAnimation = 0;
	
	public int buttonjump = 120;
	public int menujump = 0;
	
	public boolean cardshd = false;
	
	FPSLogger fps = new FPSLogger();
	
	/**
	 * When true, render logs the loop count once a second and the time taken by update and render
	 * in each call.
	 */
	boolean logThis = false;
	
	boolean loadedState = false;
	
	/**
	 * Per-second loop counting for render: fpsCount counts loops since startCount, and needsSleep
	 * records whether render should sleep away spare frame time.
	 */
	int maxFpsCount = 0;
	int fpsCount = 0;
	long startCount = 0;
	boolean needsSleep = false;
	
	public GameAppKlondikeSolitaire(IActivityHandler handler) {
		super(handler);
	}
	
	/**
	 * Can run more than once. The level is built only while isInitialized is false, and initialize
	 * sets it to true. The sounds are released and reloaded on every call.
	 */
	@Override
	public void create() {

		if(!isInitialized){
			
			frame = 0;
			
			level = new MaLevel(this,10);
			level.finishIn = 6;
			level.soundOn = isSoundOn;
			level.musicOn = isMusicOn;
		}
		// Both sounds are always assigned together below, so checking only the first shows whether
		// the second exists too.
		if(soundFlick1!=null){ soundFlick1.dispose(); soundFlick2.dispose(); }
		soundFlick1 = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/flick1.ogg"));
		soundFlick2 = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/flick2.ogg"));
		initialize();
		
		// Caps how many extra updates render runs in one call to catch up after a late frame.
		MAX_FRAME_SKIPS = 10;
	}

	/**
	 * Reads the "pref" store for difficulty, quality, device and the music and sound switches,
	 * which default to on. It then loads level progress from the "progress" store.
	 */
	public void initialize(){
		// Rescales the ad height to an 800-unit virtual height, e.g. 50 on a 1600 px tall screen
		// becomes 25. Only the first call rescales it, so a later create does not shrink it again.
		float adheight = adHeight * (800f/realhe);
		if(!isInitialized) adHeight = (int)(adheight);
		isInitialized = true;
		Preferences p = Gdx.app.getPreferences("pref");
		difficulty = p.getString("difficulty","normal");
		// An empty default marks a quality that was never stored, so the block below picks one.
		quality = p.getString("quality","");
		device = p.getString("device","");
		isMusicOn = p.getBoolean("musicOn",true);
		isSoundOn = p.getBoolean("soundOn",true);
		
		if(quality.equals("")){ // if not set, set it now
			// Screens narrower than 800 pixels get "normal", which getQuality turns into 6; wider
			// ones get "high", which becomes 8.
			if(realwi<800) quality = "normal";
			else quality = "high";
		}
		
		if(device.equals("")){
			// The 1f factor forces float division. For example, 720 / 320 = 2.25 gives "phone",
			// while 1600 / 160 = 10 gives "tablet". Integer division would have truncated 2.25 to
			// 2.
			if((1f*realwi/xdpi)<=5) device = "phone";
			else device = "tablet";
		}
		
		// read levels progress

		episodeProgress = new int[5][18];
		
		Preferences prog = Gdx.app.getPreferences("progress");
		for(int i=0;i<5;i++){
			for(int j=0;j<18;j++){
				// Keys follow the pattern "el" + episode + "A" + slot, so episode 2, slot 5 reads
				// "el2A5". A missing key reads as 0.
				episodeProgress[i][j] = prog.getInteger("el"+i+"A"+j,0);
			}
		}
		// Forces the first slot of the first episode to 1 when it reads 0, so a store with no
		// saved progress still has one nonzero entry. The change is not written back to the store.
		if(episodeProgress[0][0]==0){
			episodeProgress[0][0] = 1;
		}

		
	}
	
	Sound soundFlick1,soundFlick2;
	/**
	 * Plays flick1 or flick2 at half volume. Any other name is ignored, and nothing plays while
	 * sound is off. create must have loaded the sounds first.
	 */
	public void playSoundSolitaire(String snd){
		
		if(!isSoundOn) return;
		
		if(snd.equals("flick1")) soundFlick1.play(0.5f);
		else if(snd.equals("flick2")) soundFlick2.play(0.5f);
	
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// The null check skips the release when create never loaded the sounds.
		if(soundFlick1!=null){ soundFlick1.dispose(); soundFlick2.dispose(); }
	}
	
	@Override
	public void pause() {

		if(level!=null) level.pause();
		
	}

	@Override
	public void resume() {

		// Before initialization the level is rebuilt through resumeState; after it, the existing
		// level gets only a partial resume.
		if(!isInitialized) resumeState(); 
		else if(level!=null) level.partialResume();
	}
	
	/**
	 * Replaces the level with a new KSGame at the current quality number, then resumes it.
	 */
	public void resumeState(){
		level = new KSGame(this,getQuality());
		level.resume();
		
	}

	@Override
	public void render() {
		beginTime = System.currentTimeMillis();
		
		// will check every second number of fps/loops
		if (startCount == 0) startCount=beginTime;
		else if(beginTime - startCount > 1000){
			// Starts a new one-second window; the count logged and tested below covers the window
			// just ended.
			startCount = beginTime;
			if(logThis) Gdx.app.log("FPSLogger",""+fpsCount);
			
			// The two thresholds form a band. Throttling turns on above 65 loops a second and
			// turns off only at 60 or fewer, so a rate of 61 to 65 keeps the previous choice.
			if(fpsCount>65) needsSleep = true;
			else if(fpsCount<=60) needsSleep = false;
			
			fpsCount = 0;
		}
		fpsCount++;
		
		framesSkipped = 0;
		// Uses timeDiff from the previous call, because timeDiff is only updated after this call's
		// update and render. For example, a period of 16 and a 10 ms previous frame leave 6 to
		// sleep, while a 40 ms frame gives -24.
		sleepTime = (int)(FRAME_PERIOD - timeDiff);
		
		// The post-increment gives each update, including catch-up ones, its own frame number.
		level.update(frame++);
		if(logThis) Gdx.app.log("FPSLogger","update"+(System.currentTimeMillis()-beginTime));
		level.render();
		
		if(logThis) Gdx.app.log("FPSLogger","render"+(System.currentTimeMillis()-beginTime));
		
		

		timeDiff = System.currentTimeMillis() - beginTime;
		if(sleepTime>0) {
			// Spare time is slept away only while needsSleep is on; otherwise sleepTime is zeroed
			// and the loop runs again at once.
			if(!needsSleep) sleepTime=0;
			else try {
				java.lang.Thread.sleep(sleepTime);
	        }
	        catch(InterruptedException e) {}
			
		}
		// Runs updates without drawing until the deficit is paid off. For example, -24 with a
		// period of 16 runs two updates (-24 to -8 to 8). MAX_FRAME_SKIPS bounds the count when a
		// frame is very late.
		while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
			level.update(frame++);
			sleepTime += FRAME_PERIOD;
			framesSkipped++;
		}
		
		// bez tego nic sie nie zrobi	
		if(level.isFinished()){
			
			frame = 0;
			// next names what should follow the finished level.
			String next = level.next();
			
			//// Klondike Solitaire special
			int qua = getQuality();
			
			// On "start", the finished level is disposed and replaced by a fresh KSGame at the
			// current quality. "options" and any other value leave the finished level in place.
			if(next.equals("start")) {
				level.dispose(); level = null;
				level = new KSGame(this,qua);
				level.resume();
			}
			else if(next.equals("options")){
			}
			
			
		}
		
	}

	/**
	 * Maps the quality name to a number: "very low" gives 2, "low" 4, "normal" 6, "high" 8, and
	 * "HD" or any unknown name 10.
	 */
	public int getQuality(){
		int qua = 10;
		if(quality.equals("very low")) qua = 2;
		else if(quality.equals("low")) qua = 4;
		else if(quality.equals("normal")) qua = 6;
		else if(quality.equals("high")) qua = 8;
		else if(quality.equals("HD")) qua = 10;
		return qua;
	}
	
	/**
	 * Returns the translation of a label for the current locale, or the label unchanged when the
	 * locale or the label has no entry. In English only "More Games" is replaced. No table
	 * contains "rules", so that key reaches the final check and becomes the rules field.
	 */
	@Override
	public String gl(String s){
		if(locale.equals("en")){
			if(s.equals("More Games")) {s="Mahjong and other games...";return s;} 
		}
		else if(locale.equals("pl")){
			// "Time: yes" and "Time: on" share one translation, as do "Two decks" and "2 decks".
			if(s.equals("Continue")) {s="Kontynuuj";return s;} 
			else if(s.equals("New Game")) {s="Nowa gra";return s;} 
			else if(s.equals("Options")){s="Opcje";return s;}
			else if(s.equals("Exit")){s="Wyjdź";return s;}
			else if(s.equals("Background A")){s="Tło A";return s;}
			else if(s.equals("Background B")){s="Tło B";return s;}
			else if(s.equals("Background C")){s="Tło C";return s;}
			else if(s.equals("Cards A")){s="Karty A";return s;}
			else if(s.equals("Cards B")){s="Karty B";return s;}
			else if(s.equals("Cards C")){s="Karty C";return s;}
			else if(s.equals("1 loose")){s="1 kolor łatwe";return s;}
			else if(s.equals("1 suit")){s="1 kolor";return s;}
			else if(s.equals("2 suits")){s="2 kolory";return s;}
			else if(s.equals("4 suits")){s="4 kolory";return s;}
			else if(s.equals("Easy")){s="Łatwy";return s;}
			else if(s.equals("Medium")){s="Średni";return s;}
			else if(s.equals("Hard")){s="Trudny";return s;}
			else if(s.equals("Sound: on")){s="Dźwięk";return s;}
			else if(s.equals("Sound: off")) {s="Bez dźwięków";return s;}
			else if(s.equals("Like it? Leave a review!")) {s="Dobra gra? Nie zapomnij ocenić!";return s;}
			else if(s.equals("Congratulations!")) {s="Gratulacje!";return s;}
			else if(s.equals("More Games")) {s="Mahjong i inne gry...";return s;}
			else if(s.equals("More Solitaires")) {s="Więcej pasjansów...";return s;}
			else if(s.equals("Rules")) {s="Zasady";return s;}
			else if(s.equals("Time: yes")) {s="Czas";return s;}
			else if(s.equals("Time: no")) {s="Bez czasu";return s;}
			else if(s.equals("Time: on")) {s="Czas";return s;}
			else if(s.equals("Time: off")) {s="Bez czasu";return s;}
			else if(s.equals("Congratulations! Your final score: ")) {s="Gratulacje! Twoje punkty: ";return s;}
			else if(s.equals("Two decks")) {s="Dwie talie";return s;}
			else if(s.equals("Classic")) {s="Klasyczny";return s;}
			else if(s.equals("2 decks")) {s="Dwie talie";return s;}
			else if(s.equals("Left handed")) {s="Lewostronnie";return s;}
			else if(s.equals("Right handed")) {s="Prawostronnie";return s;}
			else if(s.equals("Select Game")) {s="Wybierz grę";return s;}
			else if(s.equals("STATS")) {s="STATYSTYKA";return s;}
			else if(s.equals("CLOSE")) {s="ZAMKNIJ";return s;}
			else if(s.equals("ALL")) {s="WSZYSTKIE";return s;}
			else if(s.equals("CLEAR ALL STATS")) {s="WYCZYŚĆ STATYSTYKĘ";return s;}
			else if(s.equals("Games Played")) {s="Rozgrywek";return s;}
			else if(s.equals("Games Won")) {s="Wygranych";return s;}
			else if(s.equals("Games Lost")) {s="Przegranych";return s;}
			else if(s.equals("Current Streak")) {s="Ciąg wyników";return s;}
			else if(s.equals("Highest Winning Streak")) {s="Najdłuższy ciąg wygranych";return s;}
			else if(s.equals("Highest Losing Streak")) {s="Najdłuższy ciąg przegranych";return s;}
			else if(s.equals("Highest Score")) {s="Najlepszy wynik";return s;}
			else if(s.equals("Cumulative Score")) {s="Sumaryczny wynik";return s;}
			else if(s.equals("Average Score")) {s="Średni wynik";return s;}
			else if(s.equals("Best Time")) {s="Najlepszy czas";return s;}
			else if(s.equals("Cumulative Time")) {s="Sumaryczny czas";return s;}
			else if(s.equals("Average Time")) {s="Średni czas";return s;}
		}
		else if(locale.equals("de")){
			// German has no statistics labels, so those come back unchanged.
			if(s.equals("Continue")) {s="Fortsetzen";return s;} 
			else if(s.equals("New Game")) {s="Neues Spiel";return s;} 
			else if(s.equals("Options")) {s="Optionen";return s;}
			else if(s.equals("Exit")) {s="Beenden";return s;}
			else if(s.equals("Background A")) {s="Hintergrund A";return s;}
			else if(s.equals("Background B")) {s="Hintergrund B";return s;}
			else if(s.equals("Background C")) {s="Hintergrund C";return s;}
			else if(s.equals("Cards A")) {s="Karten A";return s;}
			else if(s.equals("Cards B")) {s="Karten B";return s;}
			else if(s.equals("Cards C")) {s="Karten C";return s;}
			else if(s.equals("1 loose")) {s="Eine Farbe Leicht";return s;}
			else if(s.equals("1 suit")) {s="Eine Farbe";return s;}
			else if(s.equals("2 suits")) {s="Zwei Farben";return s;}
			else if(s.equals("4 suits")) {s="Vier Farben";return s;}
			else if(s.equals("Easy")) {s="Leicht";return s;}
			else if(s.equals("Medium")) {s="Medium";return s;}
			else if(s.equals("Hard")) {s="Schwer";return s;}
			else if(s.equals("Sound: on")) {s="Ton: ja";return s;}
			else if(s.equals("Sound: off")) {s="Ton: nein";return s;}
			else if(s.equals("Like it? Leave a review!")) {s="Gefällt es Ihnen? Hinterlassen Sie eine Bewertung!";return s;}
			else if(s.equals("Congratulations!")) {s="Glückwünsche!";return s;}
			else if(s.equals("More Games")) {s="Mehr Spiele";return s;}
			else if(s.equals("More Solitaires")) {s="Mehr Solitär";return s;}
			else if(s.equals("Rules")) {s="Reglement";return s;}
			else if(s.equals("Time: yes")) {s="Zeit: ja";return s;}
			else if(s.equals("Time: no")) {s="Zeit: nein";return s;}
			else if(s.equals("Time: on")) {s="Zeit: ja";return s;}
			else if(s.equals("Time: off")) {s="Zeit: nein";return s;}
			else if(s.equals("Congratulations! Your final score: ")) {s="Glückwünsche! Ihre Punkte: ";return s;}
			else if(s.equals("Classic")) {s="Klassiker";return s;}
			else if(s.equals("2 decks")) {s="Zwei Kartendecks";return s;}
			else if(s.equals("Left handed")) {s="Linkshänder";return s;}
			else if(s.equals("Right handed")) {s="Rechtshänder";return s;}
			else if(s.equals("Select Game")) {s="Spiel wählen";return s;}
		}
		else if(locale.equals("es")){
			// Spanish lacks the suit, review, score, deck, handedness, "Time: on/off" and
			// statistics labels, so those come back unchanged.
			if(s.equals("Continue")) {s="Continuar";return s;} 
			else if(s.equals("New Game")) {s="Nuevo Juego";return s;} 
			else if(s.equals("Options")) {s="Opciones";return s;}
			else if(s.equals("Exit")) {s="Salida";return s;}
			else if(s.equals("Background A")) {s="Fondo A";return s;}
			else if(s.equals("Background B")) {s="Fondo B";return s;}
			else if(s.equals("Background C")) {s="Fondo C";return s;}
			else if(s.equals("Cards A")) {s="Tarjetas A";return s;}
			else if(s.equals("Cards B")) {s="Tarjetas B";return s;}
			else if(s.equals("Cards C")) {s="Tarjetas C";return s;}
			else if(s.equals("Easy")) {s="Fácil";return s;}
			else if(s.equals("Medium")) {s="Medio";return s;}
			else if(s.equals("Hard")) {s="Duro";return s;}
			else if(s.equals("Sound: on")) {s="Sonido: sí";return s;}
			else if(s.equals("Sound: off")) {s="Sonido: no";return s;}
			else if(s.equals("Congratulations!")) {s="Felicidades";return s;}
			else if(s.equals("More Games")) {s="Más Juegos";return s;}
			else if(s.equals("More Solitaires")) {s="Más solitarios";return s;}
			else if(s.equals("Rules")) {s="Reglas";return s;}
			else if(s.equals("Time: yes")) {s="Tiempo: sí";return s;}
			else if(s.equals("Time: no")) {s="Tiempo: no";return s;}
			else if(s.equals("Select Game")) {s="Seleccionar juego";return s;}
		}
		if(s.equals("rules")) s= rules;
		return s;
	}
	
	public String gamePackage = "";
	
}
