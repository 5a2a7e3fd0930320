/*
 * Base for a screen built on an old scene2d Stage: it sets up the projection and stage, loads
 * textures and atlas regions, places MaElement actors, routes touch and BACK input to the stage,
 * and draws each frame. Each texture, atlas and font it creates is kept in a set so that dispose()
 * can free them all at once. A finish countdown in finishIn drives render() and isFinished(), and
 * the first isFinished() call during that countdown also puts a centred loading image on screen.
 * update() turns continuous rendering off once the stage has no running actions.
 */
package ixbevik.and;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.libese.Mm;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.Stage;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.interpolators.AccelerateInterpolator;

public class MaLevel extends Mm{
	
	static final boolean gwt=false;
	public Rectangle area = new Rectangle();
	public boolean noCache=false;
	public boolean loadedState=false;
	
	/**
	 * Regions with index -1 are treated as Integer.MAX_VALUE, so they sort after indexed ones:
	 * comparing index 3 with -1 gives 3 - MAX_VALUE, which is negative, so the region with index 3
	 * comes first.
	 */
	static private final Comparator<AtlasRegion> indexComparator = new Comparator<AtlasRegion>() {
		@Override
		public int compare (AtlasRegion region1, AtlasRegion region2) {
			int i1 = region1.index == -1 ? Integer.MAX_VALUE : region1.index;
			int i2 = region2.index == -1 ? Integer.MAX_VALUE : region2.index;
			return i1 - i2;
		}
	};

	protected GL20 gl=null;
	boolean loadingShowed=false;
	public Texture loading=null;
	
	public Image loadingActor;
	
	protected Matrix4 viewMatrix = new Matrix4();
	protected Matrix4 transformMatrix = new Matrix4();
	protected SpriteBatch spriteBatch = new SpriteBatch();

	
	/**
	 * Textures tracked here, in tases and in fonts are disposed in dispose(); the dispose helpers
	 * below take an object out of its set before freeing it, so it is not freed a second time
	 * there.
	 */
	public HashSet<Texture> txts=new HashSet<Texture>();
	protected HashSet<TextureAtlas> tases=new HashSet<TextureAtlas>();
	protected HashSet<BitmapFont> fonts=new HashSet<BitmapFont>();
	
	protected int els_size=0;
	protected int anims_size=0;
	protected long framesToFinishAnimation=0;
	public String nextlevel="start";
	protected long frame=0;
	protected boolean desktop=false;
	public int levelNr=0;
	
	public boolean soundOn,musicOn;
	
	/**
	 * -1 means no finish is pending; a positive value counts down once per render() call, and
	 * reaching 0 sets finished.
	 */
	public int finishIn=-1;
	protected boolean finished=false;
	protected int quality=10;
	
	/**
	 * loadTexture applies tf, while the filename forms of addElement and addElementName then
	 * switch the texture to tfMM.
	 */
	protected Texture.TextureFilter tfMM=Texture.TextureFilter.Linear,tf=Texture.TextureFilter.Linear,tfFast=Texture.TextureFilter.Nearest,tfImportant=Texture.TextureFilter.Linear;
	protected boolean useMM=false;
	protected float scaleTextures=1.0f;
	
	/**
	 * Parallel lists read index by index in resume(), so an entry added to one must be added to
	 * the other at the same position.
	 */
	protected Vector<Texture> loadedTextures=new Vector<Texture>();
	protected Vector<String> loadedTextureFiles=new Vector<String>();
	
	public ApplicationListener app;
	
	protected MaElement goback;
	
	protected Stage stage;

	public String round;

	/**
	 * The listener must be both an App, for the superclass, and a GameApp, for the desktop flag,
	 * or a cast fails; createStage() at the end needs a live graphics context.
	 */
	public MaLevel(ApplicationListener app, int quality ) {
		super((App)app);
		
		// a negative quality turns caching off
		if (quality <0){
			noCache=true;
			// A quality of -5, for example, gives noCache true and a quality of 5.
			this.quality=-quality;
		}else{
			this.quality=quality;
		}
		
		finishIn=-1;
		this.app=app;
		loadedTextureFiles.clear();
		loadedTextures.clear();
		this.desktop=((GameApp)app).desktop;
		
		tfMM=Texture.TextureFilter.Linear;
		tf=Texture.TextureFilter.Linear;
		scaleTextures=1.0f;
		
		createStage();
	}
	
	/**
	 * Sums the actions of Image actors, descending into nested groups through countGroupActions;
	 * actors that are not Images add nothing. update() uses a total of 0 to stop continuous
	 * rendering.
	 */
	public int countStageActions(Stage s){
		int count=0;
		for (Group g:s.getGroups()){
			count+=countGroupActions(g);
		}
		for (Actor a:s.getActors()){
			if (a instanceof Image){
				count+=((Image)a).getActionsCount();
			}
		}
		return count;
	}
	
	public int countGroupActions(Group g){
		int count=0;
		for (Group g2:g.getGroups()){
			count+=countGroupActions(g2);
		}
		for (Actor a:g.getActors()){
			if (a instanceof Image){
				count+=((Image)a).getActionsCount();
			}
		}
		return count;
	}
	
	public boolean cont=false;
	
	public void setCont(long fr){
		
	}
	
	long contFrame=-1;
	
	public long getUnixtime(){
		return System.currentTimeMillis()/1000L;
	}
	
	/**
	 * back() runs once, on the first call after BACK stops being held, or after a finish countdown
	 * starts while it was held, not while the key is down.
	 */
	public void checkBack(){
		if (Gdx.input.isKeyPressed(Keys.BACK) && finishIn==-1){
			backpressed=true;
		}else{			
			if (backpressed) back();
			backpressed=false;
		}
	}
	
	@Override
	public void partialResume() {
		
	}
	
	/**
	 * The texture is loaded on the first call only, but each call adds a new centred Image: with a
	 * width of 800 and an image 256 wide, x = 400 - 128 = 272.
	 */
	public void showLoading(){
		if (loading==null){
			loading=new Texture(Gdx.files.internal("gfx/loading.png"));
			txts.add(loading);
			loading.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		Image tmp=new Image(loading);
		loadingActor=tmp;
		tmp.x=GameApp.width/2.0f-tmp.width/2.0f;
		tmp.y=GameApp.height/2.0f-tmp.height/2.0f;
		
		stage.addActor(tmp);
		
	}
	
	/**
	 * Needs a prior showLoading(), since loadingActor and loading are otherwise null.
	 */
	public void disposeLoading(){
		stage.removeActor(loadingActor);
		txts.remove(loading);
		loading.dispose();
	}
	
	public void disposeFont(BitmapFont f){
		if (f!=null){
			fonts.remove(f);
			f.dispose();
		}
	}

	public void disposeTexture(Texture t){
		if (t!=null){
			txts.remove(t);
			t.dispose();
		}
	}
	
	public void disposeTextureAtlas(TextureAtlas t){
		if (t!=null){
			tases.remove(t);
			t.dispose();
		}
	}
	
	/**
	 * The touched flag pairs this with a touchDown the stage accepted, so one touchUp is sent when
	 * the finger lifts.
	 */
	public void checkTouchUp(){
		if (!Gdx.input.isTouched() && touched && finishIn==-1){
			stage.touchUp(Gdx.input.getX(), Gdx.input.getY(), 1, 1);
			touched=false;
		}
	}
	
	public void saveState(){
		
	}
	
	public boolean loadState(){
		return false;
	}
	
	public void back(){
		
	}
	
	@Override
	public void dispose(){
		
		
		// Groups are emptied before the stage is cleared and disposed, and the shared batch is
		// freed only after the stage that draws with it.
		for (Group g:stage.getGroups()){
			g.clear();
		}
		stage.clear();
		stage.dispose();
		
		spriteBatch.dispose();
		super.dispose();
		
		loadedTextureFiles.clear();
		loadedTextures.clear();
		
		for (Texture t:txts){if (t!=null) t.dispose();}
		for (TextureAtlas t:tases){if (t!=null) t.dispose();}
		for (BitmapFont f:fonts){if (f!=null) f.dispose();}
		
		txts.clear();
		fonts.clear();
		// Drops the library's record of managed textures for this application after the tracked
		// ones have been freed.
		Texture.clearAllTextures ( Gdx.app );
	}
	
	/**
	 * The stage only sees touchDown on the frame a touch starts and while no finish is pending; in
	 * every other case a pending release is handled in the same call.
	 */
	public boolean checkTouchDown(){
		if (Gdx.input.justTouched() && finishIn==-1 && (stage.touchDown(Gdx.input.getX(), Gdx.input.getY(), 1, 1))){
			touched=true;
			return true;
		}else{
			checkTouchUp();
			
			return false;
		}
	}
	
	/**
	 * Unlike the one-argument form, this leaves scaleTextures unchanged.
	 */
	public Texture loadTexture(String filename, float wx, float wy)
	{
		String fn="";
		fn+=filename;
		
		// wx and wy are unused
		
		Texture t = new Texture(Gdx.files.internal(fn), useMM);
		t.setFilter(tf, tf);
		
		txts.add(t);
		return t;
	}

	public Texture loadTexture(String filename)
	{
		// Reset on each load, so addElement calls after it do not scale, and addRegion divides by
		// 1 for regions read after a .png line in loadAtlas.
		scaleTextures=1.0f;
		Texture t = new Texture(Gdx.files.internal(filename), useMM);
		t.setFilter(tf, tf);
		
		txts.add(t);
		
		return t;
	}
	
	public void reloadTexture(Texture t, String f){
		
	}
	
	public void addDesktopButtons(Group g){
		if (desktop){
			goback=addElement(g,"gfx/left.png",-77,10,true);
			// Halved after addElement has placed it; it starts at x -77 and moves to (23,10) with
			// an accelerating interpolator.
			goback.width/=2;
			goback.height/=2;
			goback.action(MoveTo.$(23,10,20).setInterpolator(AccelerateInterpolator.$()));
		}
	}
	
	/**
	 * Has an effect only once gl has been fetched, which createStage() does.
	 */
	public void setClearColour(float r,float g, float b, float a){		
		if (gl!=null){
			gl.glClearColor(r, g, b, a);
		}
	}
	
	public void renderClear(){
		if (gl==null) gl=Gdx.app.getGraphics().getGL20();
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);		
	}
	
	public void createStage(){
		
		gl=Gdx.app.getGraphics().getGL20();

		// Maps the batch to a GameApp.width by GameApp.height area with the origin at bottom left;
		// the stage shares this batch.
		viewMatrix.setToOrtho2D(0, 0, GameApp.width, GameApp.height);
		spriteBatch.setProjectionMatrix(viewMatrix);
		spriteBatch.setTransformMatrix(transformMatrix);

		GameApp.calculatePxy();

		Logg.list("TEST",GameApp.px+" "+GameApp.py+" w"+GameApp.width+" h"+GameApp.height+" rw"+GameApp.realwi+" rh"+GameApp.realhe+" gw"+Gdx.graphics.getWidth()+" gh"+Gdx.graphics.getHeight());
		stage = new Stage(GameApp.width, GameApp.height, false, spriteBatch);
		// The camera is shifted by the px and py that calculatePxy() has just computed.
		stage.getCamera().translate(GameApp.px, GameApp.py, 0);
	}
	
	public void turnOnBackKey(){
		Gdx.input.setCatchBackKey(false);
	}
	
	public void turnOffBackKey(){
		Gdx.input.setCatchBackKey(true);
	}
	
	public void dropped(long frame){
		
	}
	
	private boolean nextcont=false;
	
	/**
	 * Checks run when frame % 2000 is 1 (frames 1, 2001, ...) or on the call after a check found
	 * no actions; if frame 2001 finds none, frame 2002 must find none too before rendering stops,
	 * and any running action resets nextcont.
	 */
	public void update(long frame){
		
		if (framesToFinishAnimation>0){
			framesToFinishAnimation--;
		}
		
		// turn continuous rendering off after two checks in a row find no running actions
		if (cont && (frame%2000==1 || nextcont)){
			
			// A null stage counts as busy and cancels the pending stop.
			if(stage!=null && countStageActions(stage)==0){
				if (nextcont){
					Gdx.graphics.setContinuousRendering(false);
					cont=false;
					nextcont=false;
				}else{
					nextcont=true;
				}
			}else{
				nextcont=false;
			}
		}
		
	}

	protected boolean touched=false;
	
	@Override
	public void render(){
		
		renderClear();
		
		if (stage==null){
			createStage();
		}		
		
		stage.draw();
		
		// With finishIn at 3, the third render() call after it was set brings it to 0 and sets
		// finished.
		if (finishIn>0)finishIn--;
		if (finishIn==0){
			finished=true;
		}
	}

	@Override
	public void pause(){
		super.pause();
	}
	
	@Override
	public void resume(){
		super.resume();
		
		// Calls reloadTexture with each texture and the file at the same index.
		int s=loadedTextures.size();
		for (int i=0;i<s; i++){
			reloadTexture(loadedTextures.elementAt(i),loadedTextureFiles.elementAt(i));
		}
		
	}

	boolean backpressed=false;
	
	/**
	 * Shows the loading image only on the first call while a countdown is running.
	 */
	@Override
	public boolean isFinished(){
		
		if (finishIn>0 && !loadingShowed){
			showLoading();
			loadingShowed=true;
		}
		return finished;
	}
	
	@Override
	public String next(){
		return nextlevel;
	}
	
	// simple resolve-corrected functions
	
	public float getX(int x){
		return (x);
	}
	
	/**
	 * Flips a top-down y into stage space: with a height of 480, y 100 becomes 380.
	 */
	public float getY(int y){
		return (GameApp.height-y);
	}
	
	public void afterSetOptions(){
		
	}

	/**
	 * Stores the flags before afterSetOptions() so that the hook sees the new values.
	 */
	public void setOptions(boolean s, boolean m){
		
		soundOn=s;
		musicOn=m;
		
		afterSetOptions();
	}

	// add methods to make easy addActor & stuff

	public MaElement addElementName(String name, Group g, TextureRegion txt, float x, float y, boolean touch){
		// Each addElement and addElementName form follows these steps; a scaleTextures of 0.5
		// turns a 64-pixel width into 32.
		MaElement me=new MaElement(txt,name);
		me.x=x;me.y=y;
		me.touchable=touch;
		
		if (scaleTextures!=1){
			me.width*=scaleTextures;
			me.height*=scaleTextures;
		}
		
		g.addActor(me);
		
		return me;
	}

	public MaElement addElemenNamet(String name, Stage s, TextureRegion txt, float x, float y, boolean touch){
		MaElement me=new MaElement(txt,name);
		me.x=x;me.y=y;
		me.touchable=touch;
		
		if (scaleTextures!=1){
			me.width*=scaleTextures;
			me.height*=scaleTextures;
		}
		
		s.addActor(me);
		
		return me;
	}
	
	/**
	 * Same as addElementName, but the MaElement is built without a name.
	 */
	public MaElement addElement(Group g, TextureRegion txt, float x, float y, boolean touch){
		MaElement me=new MaElement(txt);
		me.x=x;me.y=y;
		me.touchable=touch;
		
		if (scaleTextures!=1){
			me.width*=scaleTextures;
			me.height*=scaleTextures;
		}
		
		g.addActor(me);
		
		return me;
	}

	public MaElement addElement(Stage s, TextureRegion txt, float x, float y, boolean touch){
		MaElement me=new MaElement(txt);
		me.x=x;me.y=y;
		me.touchable=touch;
		
		if (scaleTextures!=1){
			me.width*=scaleTextures;
			me.height*=scaleTextures;
		}
		
		s.addActor(me);
		
		return me;
	}

	public MaElement addElement(String name, Group g, AtlasRegion txt, float x, float y, boolean touch){
		MaElement me=new MaElement(txt,name);
		me.x=x;me.y=y;
		me.touchable=touch;
		
		if (scaleTextures!=1){
			me.width*=scaleTextures;
			me.height*=scaleTextures;
		}
		
		g.addActor(me);
		
		return me;
	}

	public MaElement addElement(Group g, AtlasRegion txt, float x, float y, boolean touch){
		MaElement me=new MaElement(txt);
		me.x=x;me.y=y;
		me.touchable=touch;

		if (scaleTextures!=1){
			me.width*=scaleTextures;
			me.height*=scaleTextures;
		}
		
		g.addActor(me);
		
		return me;
	}

	public MaElement addElement(Stage s, AtlasRegion txt, float x, float y, boolean touch){
		MaElement me=new MaElement(txt);
		me.x=x;me.y=y;
		me.touchable=touch;

		if (scaleTextures!=1){
			me.width*=scaleTextures;
			me.height*=scaleTextures;
		}
		
		s.addActor(me);
		
		return me;
	}

	public MaElement addElement(Group g, Texture txt, float x, float y, boolean touch){
		MaElement me=new MaElement(txt);
		me.x=x;me.y=y;
		me.touchable=touch;
		
		if (scaleTextures!=1){
			me.width*=scaleTextures;
			me.height*=scaleTextures;
		}
		
		g.addActor(me);
		
		return me;
	}
	
	public MaElement addElement(Stage s, Texture txt, float x, float y, boolean touch){
		MaElement me=new MaElement(txt);
		me.x=x;me.y=y;
		me.touchable=touch;
		
		if (scaleTextures!=1){
			me.width*=scaleTextures;
			me.height*=scaleTextures;
		}
		
		s.addActor(me);
		
		return me;
	}
	
// filename
	
	public MaElement addElement(Group g, String filename, float x, float y, boolean touch){
		// loadTexture has already tracked the texture and reset scaleTextures to 1, so the element
		// is placed at its full size; adding it to the set again changes nothing.
		Texture txt=loadTexture(filename);
		txt.setFilter(tfMM, tfMM);
		txts.add(txt);
		return addElement(g,txt,x,y,touch);
	}
	
	public MaElement addElement(Stage s, String filename, float x, float y, boolean touch){
		Texture txt=loadTexture(filename);
		txt.setFilter(tfMM, tfMM);
		txts.add(txt);
		return addElement(s,txt,x,y,touch);
	}
	
	public MaElement addElementName(String name, Group g, AtlasRegion txt, float x, float y, boolean touch){
		MaElement me=new MaElement(txt,name);
		me.x=x;me.y=y;
		me.touchable=touch;
		
		if (scaleTextures!=1){
			me.width*=scaleTextures;
			me.height*=scaleTextures;
		}
		
		g.addActor(me);
		
		return me;
	}

	public MaElement addElementName(String name, Stage s, AtlasRegion txt, float x, float y, boolean touch){
		MaElement me=new MaElement(txt,name);
		me.x=x;me.y=y;
		me.touchable=touch;
		
		if (scaleTextures!=1){
			me.width*=scaleTextures;
			me.height*=scaleTextures;
		}
		
		s.addActor(me);
		
		return me;
	}

	public MaElement addElementName(String name, Group g, Texture txt, float x, float y, boolean touch){
		MaElement me=new MaElement(txt,name);
		me.x=x;me.y=y;
		me.touchable=touch;
		
		if (scaleTextures!=1){
			me.width*=scaleTextures;
			me.height*=scaleTextures;
		}
		
		g.addActor(me);
		
		return me;
	}
	
	public MaElement addElementName(String name, Stage s, Texture txt, float x, float y, boolean touch){
		MaElement me=new MaElement(txt,name);
		me.x=x;me.y=y;
		me.touchable=touch;
		
		if (scaleTextures!=1){
			me.width*=scaleTextures;
			me.height*=scaleTextures;
		}
		
		s.addActor(me);
		
		return me;
	}
	
// filename
	
	public MaElement addElementName(String name, Group g, String filename, float x, float y, boolean touch){
		Texture txt=loadTexture(filename);
		txt.setFilter(tfMM, tfMM);
		txts.add(txt);
		return addElementName(name,g,txt,x,y,touch);
	}
	
	public MaElement addElementName(String name, Stage s, String filename, float x, float y, boolean touch){
		Texture txt=loadTexture(filename);
		txt.setFilter(tfMM, tfMM);
		txts.add(txt);
		return addElementName(name,s,txt,x,y,touch);
	}
	
	// from atlas

	public HashMap<String,TextureAtlas.AtlasRegion> regions=null;
	
	/**
	 * Divides each pixel value by scaleTextures and truncates it: with a scale of 2, an x of 33
	 * becomes 16. A region with a name already in regions replaces the older one.
	 */
	protected AtlasRegion addRegion (Texture actTexture,int x, int y, int sizex, int sizey, String name, boolean rotate, int index, int origx, int origy, int offsetx, int offsety) {
		
		AtlasRegion region = new AtlasRegion(actTexture, (int)(x/scaleTextures), (int)(y/scaleTextures), (int)(sizex/scaleTextures), (int)(sizey/scaleTextures));
		region.name = name;
		region.rotate = rotate;
		region.index = index;
		region.originalWidth=(int)(origx/scaleTextures);
		region.originalHeight=(int)(origy/scaleTextures);
		region.packedWidth=(int)(sizex/scaleTextures);
		region.packedHeight=(int)(sizey/scaleTextures);
		region.offsetX=(int)(offsetx/scaleTextures);
		region.offsetY=(int)(offsety/scaleTextures);
		
		regions.put(name, region);
		
		return region;
	}
	
	public void loadAtlas(String file){
		
		// A fresh map on each call replaces the regions from any earlier atlas.
		regions= new HashMap<String,TextureAtlas.AtlasRegion>();
		
		FileHandle fh = Gdx.files.internal(file);
		String s=fh.readString();
		
		// filename gfx/....png ,unimportant data
		
		// filename
		// empty // name / filename of region
		// rotate: false
		// xy: 0, 0
		// size: 32, 32
		// orig: 32, 32
		// offset: 0, 0
		// index: -1
		
		String elements[]=s.split("\n");
		
		Texture actTexture=null;
		
		String actName="";
		int x=0,y=0,origx=0,origy=0,sizex=0,sizey=0,offsetx=0,offsety=0;
		boolean rotate=false;
		int index=0;
		
		for (String w:elements){
			
			// GLOBALS
			if (w.indexOf(".png")>0){
				// A line with .png after its first character loads that texture from gfx/, and the
				// regions that follow are cut from it.
				actTexture=loadTexture("gfx/"+w.trim());
				continue;
			}
			
			// getting name, pushing last region
			if (w.length()>=0 && w.indexOf(":")<=0){
				// A line with no colon, or with one at position 0, ends the region in progress,
				// which is stored using the values gathered so far. Blank lines do the same and
				// then set the name to empty, so the next name line stores nothing.
				if (actName.length()>0){
					addRegion(actTexture,x,y,sizex,sizey,actName,rotate,index,origx,origy,offsetx,offsety);
				}
				if (w.trim().length()>=0) actName=w.trim();
				continue;
			}
			
			// Keys not listed below, such as header settings, are ignored, and a key missing from
			// an entry keeps the value from the previous region. For example, "xy: 2, 4" gives x 2
			// and y 4.
			if (w.indexOf(":")>0){
				String splits[]=w.split( ":" );
				String key=splits[0].trim();
				
				if (key.equals("rotate")){
					rotate=false;
					if (splits[1].trim().equals("true")) rotate=true;
					continue;
				}
				if (key.equals("xy")){
					
					String vals[]=splits[1].trim().split(",");
					
					x=Integer.parseInt(vals[0].trim());
					y=Integer.parseInt(vals[1].trim());
					continue;
				}
				if (key.equals("size")){
					
					String vals[]=splits[1].trim().split(",");
					
					sizex=Integer.parseInt(vals[0].trim());
					sizey=Integer.parseInt(vals[1].trim());
					continue;
				}
				if (key.equals("orig")){
					
					String vals[]=splits[1].trim().split(",");
					
					origx=Integer.parseInt(vals[0].trim());
					origy=Integer.parseInt(vals[1].trim());
					continue;
				}

				if (key.equals("offset")){
					
					String vals[]=splits[1].trim().split(",");
					
					offsetx=Integer.parseInt(vals[0].trim());
					offsety=Integer.parseInt(vals[1].trim());
					continue;
				}
				if (key.equals("index")){
					index=Integer.parseInt(splits[1].trim());
					continue;
				}
			}
		}
		
		// Stores the last region, which has no later name line to trigger it.
		addRegion(actTexture,x,y,sizex,sizey,actName,rotate,index,origx,origy,offsetx,offsety);
		
	}
}
