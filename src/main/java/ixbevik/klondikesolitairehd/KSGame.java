/*
 * Runs one solitaire table screen on top of MaLevel. It lays out a SolitaireState's places and
 * cards on the game stage and draws them each frame over a tiled background, with a second stage
 * on top holding the menu, the toolbar buttons and the score and time labels. Game rules live in
 * script labels stored on each place (onclick, ondoubleclick, onmove, ondrop), which render runs
 * through state.doLabel inside startUndo/endUndo so undo and the hint search can roll changes
 * back. refresh rebuilds the stage and sets state.reanimate, which update turns into per-card move
 * actions through animCardMovement. Menu buttons are recognised by their label text, so setButton
 * and hitButton must use identical gl strings; options persist in the "pref" preferences and best
 * results in "best".
 */
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;

import ixbevik.and.GameApp;
import ixbevik.and.MaElement;
import ixbevik.and.MaGdxActionColorTo;
import ixbevik.and.MaGdxActionSwap;
import ixbevik.and.MaGdxActionVisible;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.libese.App;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.Stage;
import ixbevik.oldscene2d.actions.Delay;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.Forever;
import ixbevik.oldscene2d.actions.MoveBy;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.actions.Parallel;
import ixbevik.oldscene2d.actions.Repeat;
import ixbevik.oldscene2d.actions.RotateBy;
import ixbevik.oldscene2d.actions.RotateTo;
import ixbevik.oldscene2d.actions.ScaleTo;
import ixbevik.oldscene2d.actions.Sequence;
import ixbevik.oldscene2d.ui.Label;

/**
 * Combines the layout values computed in refresh (card size, grid cell, pile offsets) with the
 * interface elements built in drawInterface. render, update and the menu handlers read both, so
 * refresh, which ends by calling drawInterface, has to run before any touch or menu handling
 * touches these fields.
 */
public class KSGame extends MaLevel {
	
	MaElement buttonhint;
	MaElement buttongplay;
	/**
	 * grInterface holds the toolbar buttons, the labels and grSubInterface. grSubInterface holds
	 * the menu, and a nonzero alpha on it is what back, toggleInterface and render treat as "menu
	 * open", so fading it to exactly 0 is what closes the menu for input purposes.
	 */
	Group grInterface=new Group(), grSubInterface=new Group(), grLabels=new Group(), grMenuname=new Group();
	Label score, time, moregames, congratulations, pleaseReview, menuname;
	MaElement menuBackground,next,prev;
	MaElement getpremium,more;
	TextureAtlas.AtlasRegion backreg;
	
	/**
	 * Set in initialise. An empty premiumUrl makes drawInterface skip creating the getpremium
	 * element, which is why the touch and menu code checks getpremium for null or compares against
	 * it by identity.
	 */
	String marketUrlSelf="",marketUrlIxbevik="",premiumUrl="";
	
	boolean isInitialised=false;
	boolean defaultTabletInt;
	
	/**
	 * Regions from gfx/interface.atlas. They are kept apart from the inherited regions map, which
	 * holds the card atlas and is disposed and replaced every time loadCards runs.
	 */
	public HashMap<String,TextureAtlas.AtlasRegion> regionsinterface = null; 
	
	public SolitaireState state;
	
	float firstZoom;
	/**
	 * zzx and zzy count background tiles per axis; render recomputes them with Math.ceil when it
	 * first fetches a background region. przesx and przesy hold the offset from the touch point to
	 * the picked-up card, stored at pickup so the card keeps its place under the finger while
	 * dragged.
	 */
	float zzx, zzy, przesx, przesy;
	public MaElement buttonzoomin, buttonzoomout;
	
	MaElement buttoninterface,buttonback,buttonstats;
	BitmapFont smallfont, bigfont;
	
	Vector2 touch;
	boolean backpressed;
	/**
	 * Frame number at which update calls finishAnimation; -1 means nothing is scheduled. render
	 * sets it to the current frame plus 100 when a win is detected, and every new game or restart
	 * resets it to -1.
	 */
	long finishAnimationFrame;
	int windowX,windowY;
	
	boolean isLoggedIn=false;
	
	String times="00:00:00";
	long oldtimesec=0,timesec=0,timemin=0;
	
	/**
	 * hintCount is the number of possible moves found by the last counting pass of hintExecute.
	 * hintLast grows by one per hint request, and hintLast modulo hintCount selects which of those
	 * moves is highlighted.
	 */
	int hintCount=0, hintLast=0;
	
	boolean mainpage=false;
	boolean firstTime=true;
	
	/**
	 * Layout values in stage units, derived in refresh from the 1280-wide virtual screen. cardwi
	 * and cardhe are the card size, wid and hei one grid cell, and the jump fields are pile
	 * offsets in pixels.
	 */
	int cardwi,cardhe,wid,hei,jumpx,jumpy,jumpxback,jumpyback,left,top,marginx,marginy;
	
	/**
	 * The four menu slots. buttontype keeps each slot's current label, and hitButton compares it
	 * against the same gl strings to decide what a press does.
	 */
	MaElement[] button=new MaElement[4];
	String[] buttontype=new String[4];
	Label[] text=new Label[4];
	String currentmenu="main";
	String newgame="";
	boolean showHint=true;
	public boolean textureBack=true;
	public MaLabel solitaireName=null, solitaireNameShadow=null;
	public MaLabel bestTimeName=null, bestTimeShadow=null;
	public MaLabel bestScoreName=null, bestScoreShadow=null;
	int bestScore=0, bestTime=0;
	boolean tabletInt=true;
	boolean finishReported=false;
	/**
	 * Stage position of the previous tap. Its distance to the next tap drives double-click
	 * detection, and on release it decides whether the card was dragged (more than 10 units) or
	 * only tapped.
	 */
	Vector2 lastclick=new Vector2();
	boolean closetouch=false;
	TextureRegion texBack=null, texBack2=null;
	int page=0, lastpage=0, maxpage=0;
	String paging="";
	boolean lefthanded=false;
	boolean menu=false;
	
	public GameAppKlondikeSolitaire ap;
	Stage stInterface;
	InputMultiplexer multiplexer;
	
	public KSGame(ApplicationListener app, int quality) {
		super(app, -10);
		ap=(GameAppKlondikeSolitaire) app;
		
		// Premium builds start with newgame set to "spider", the game name that the difficulty
		// buttons pass to state.newGame.
		if(ap.premium==true){
			newgame="spider";
		}
				
		state= new SolitaireState();
		
		state.regrev=((GameAppKlondikeSolitaire) app).regrev;
		touch = new Vector2();
		firstZoom=1;
		zzx=1;
		zzy=1;
		
		turnOffBackKey();
	    nextlevel="start";
	    finished=false;	        
	    smallfont=bigfont=null;
	    backpressed=false;
	    textureBack=true;
	    finishAnimationFrame=-1;
	    windowX=windowY=-1;
	    
		// regions is cleared right after its contents move to regionsinterface. The dispose loop
		// in loadCards walks regions, so this keeps the interface textures out of it.
		loadAtlas("gfx/interface.atlas");
		regionsinterface=regions;
		regions=null;
	    loadCards(false);
	    		
	    state.gametype="klondikemedium";
	    reloadBigFont();
	    initialise();
	    
	    // Number of background tiles per axis: the visible size inside the App.px/App.py margins,
	    // scaled by scaleTextures, divided by the 512×256 tile, plus one spare.
	    zzx=(App.realwi-App.px*2)*scaleTextures/512+1;
		zzy=(App.realhe-App.py*2)*scaleTextures/256+1;
		
	    // The interface stage's camera is shifted by the same margins the game stage uses, so
	    // interface positions written in the 1280×800 space line up with the table.
	    stInterface=new Stage(App.width, App.height, false);
	    stInterface.getCamera().translate(App.px,App.py, 0);
	    		
		// stInterface is added to the multiplexer first, so it sees every touch before the game
		// stage.
		multiplexer = new InputMultiplexer();
	    multiplexer.addProcessor(stInterface);
	    multiplexer.addProcessor(stage);
		
	    Gdx.input.setInputProcessor(multiplexer);
	    
	    firstZoom=((OrthographicCamera) stInterface.getCamera()).zoom;
	    ap.order("init");	    
	}
	
	/**
	 * Screen diagonal in inches: each dimension is divided by its own dpi and the two are combined
	 * with Pythagoras. Example: 1280×800 pixels at 320 dpi gives 4 by 2.5 inches, sqrt(16+6.25) ≈
	 * 4.72, which is at least 4, so drawInterface defaults to big buttons.
	 */
	public float calculateInches(){
        return (float)Math.sqrt(ap.realwi*ap.realwi/ap.xdpi/ap.xdpi+ap.realhe*ap.realhe/ap.ydpi/ap.ydpi);
	}
	
	/**
	 * When ap.amazon is set, premiumUrl stays empty, so no getpremium element is created.
	 */
	public void initialise(){
		marketUrlIxbevik=ap.getMarketUrlIxbevik();  		 
		marketUrlSelf=ap.getMarketUrlSelf();
        if(!ap.amazon){
        	premiumUrl="https://play.google.com/store/apps/details?id=ixbevik.solitaires";
        } else {
        	premiumUrl="";
        }        			
	}	
	
	/**
	 * Reads the saved card style and forces style 0 outside premium. It disposes the textures
	 * behind the current card regions before loading the new atlas, and with refresh set it
	 * rebuilds the table so every card element picks up the new regions.
	 */
	public void loadCards(boolean refresh){
		Preferences p=Gdx.app.getPreferences("pref");
		ap.cardsType=p.getInteger("cardsType",ap.cardsType);
		
		if(ap.premium==false){
			ap.cardsType=0;
		}		
	
		if(regions!=null&&regions.size()>0){
			for (String k : regions.keySet())
			{  
				if(regions.get(k).getTexture()!=null) {					
					regions.get(k).getTexture().dispose();
				}
			}
		}
		
		// startcardwi and startcardhe give the source card aspect that refresh uses to derive card
		// height. Style 0 uses 128×179, so a 150-wide card becomes (150/128)·179 ≈ 209 high;
		// styles 1 and 2 use 128×160, which gives 187 for the same width.
		if(ap.cardsType==1){
			state.startcardwi=128;
			state.startcardhe=160;			
			loadAtlas("gfx/pack");
		} else if(ap.cardsType==2){
			state.startcardwi=128;
			state.startcardhe=160;			
			loadAtlas("gfx/packhd");
		} else if(ap.cardsType==0){       
            state.startcardwi=128;
			state.startcardhe=179;
			loadAtlas("gfx/cardspack");
		}
		
		if(refresh){
			refresh();
		}
	}
	
	/**
	 * On a cold start it loads the saved state, rebuilds the table, and restores the win or
	 * no-moves banner with a 20-frame fade. Only the win case shows the review label and sets
	 * finishReported, which keeps render from scoring the restored win a second time.
	 */
	public void resume(){
		if(isInitialised==false){
			state.debugLog("resume");
			state.tabletInt=tabletInt;
			state.loadState();
			refresh(); 
			if(state.finished){
				congratulations.setText("Congratulations!");
				congratulations.visible=true;
		       	congratulations.action(FadeTo.$(1, 20));
		       	setCont(20);
		       	finishReported=true;
		       	pleaseReview.visible=true;
			} else if(state.nomoves){
	       		congratulations.setText(gl("No more moves!"));
				congratulations.visible=true;
		       	congratulations.action(FadeTo.$(1, 20));
		       	setCont(20);
		       	pleaseReview.visible=false;
			} else if(congratulations.visible){
	       		congratulations.visible=false;
	       		pleaseReview.visible=false;	       		
	        }
		} else {
			state.partialResume();
		}
	}
	
	public void partialResume(){
		state.partialResume();
	}
	
	public void reloadSmallFont(){
		if(smallfont==null){
			smallfont = new BitmapFont(Gdx.files.internal("fonts/roboto18.fnt"),false );			
			smallfont.getRegion().getTexture().setFilter(tfImportant,tfImportant);
			fonts.add(smallfont);
		}
	}
	
	public void reloadBigFont(){			
		if(bigfont==null){
			bigfont = new BitmapFont(Gdx.files.internal("fonts/roboto70full.fnt"),false );			
			bigfont.getRegion().getTexture().setFilter(tfImportant,tfImportant);
			fonts.add(bigfont);
		}
	}
	
	/**
	 * Saves the game state after the base class has paused.
	 */
	public void pause(){
		super.pause();
		state.saveState(ap);
	}
	
	/**
	 * hintShowed is also set by showStats and by the rules view, so this one call closes whichever
	 * of those panels is open.
	 */
	public void hideHint(){
		if(hintShowed){
			hintShowed=false;
			ap.order("hideHint");
		}
	}
	
	/**
	 * Decides what a back press means, in priority order: close an open panel; with the menu open,
	 * exit from the main page (where prev is hidden) or return to the main page from a sub-page;
	 * otherwise undo one move.
	 */
	public void back(){
		
		if(hintShowed){
			hideHint();
			backpressed=false;
		} else if(grSubInterface.color.a!=0){
			if(!this.prev.visible){
				Gdx.app.exit();
			} else {
				showInterface(true);
			}
		} else { 
			state.doUndo();
		}
	}
				
	/**
	 * Runs once per frame. It advances both stages by one step and starts the scheduled finish
	 * animation. It then lays out any cards that need it and refreshes the time label.
	 */
	public void update(long frame){
		this.frame=frame;
		super.update(frame);
		
		if(finishAnimationFrame==frame){
			finishAnimation();
		}
		// Sends "adRefresh" once every 2600 frames, on frames 2599, 5199 and so on.
		if(frame%2600==2599){
			ap.order("adRefresh");
		}
		
		stage.act(1);
		stInterface.act(1);
		
		// The script counters and the move delay are zeroed before animCardMovement, as is done
		// before every doLabel call in this class.
		state.labeljumps=0;
		state.labelgotos=0;
		state.movedelay=0;
		
		animCardMovement();
    	
		// timestart is stamped lazily on the first timed frame. After a win, timefinish freezes
		// the elapsed value so the label stops counting.
		if(state.timeOn){
			if(state.timestart==-1){
				state.timestart=state.getUnixtime();				
	    	}
			if(state.timefinish!=-1){
				timesec=state.timefinish-state.timestart;
			} else {
				timesec=state.getUnixtime()-state.timestart;
			}
			if(timesec!=oldtimesec){				
				times=this.getReadableTime(timesec);
				time.setText(times);
				Gdx.graphics.requestRendering();
			}
		}

	}	
	
	/**
	 * Resets the tint left by hintExecute, which only changes r, g and b, on every card and every
	 * place background. Alpha is left untouched.
	 */
	public void clearCards(){
		if(state.places!=null) {
            for (String key:state.places.keySet()){
                SolitairePlace place=state.places.get(key);
                for(SolitaireCard card:place.cards){
                	card.element.color.r=1;
                	card.element.color.g=1;
                	card.element.color.b=1;
                }
                if(place.placeback!=null){
                	place.placeback.color.r=1;
                	place.placeback.color.g=1;
                	place.placeback.color.b=1;
                }
                
            }
		}		
	}
	
	/**
	 * Finds legal moves by trial. For each card of each place with an onmove script, the script is
	 * run to see whether it would pick the card up. Each other place's ondrop script is then tried
	 * inside an undo group, and a successful drop is undone at once. With onlyCount it only counts
	 * moves into hintCount; otherwise it stops at move number hintLast % hintCount, tints the card
	 * green and the target top card (or empty slot) yellow, and returns. Example: three moves and
	 * hintLast 4 highlight the second move found.
	 */
	public void hintExecute(boolean onlyCount){
	
		if(!onlyCount) clearCards();
		int i=0;
		// With no moves counted, the "no more moves" order is sent and nothing is tinted.
		if(!onlyCount&&hintCount==0) ap.order(":No more moves.");
		else {
			state.labeljumps=0;
			state.labelgotos=0;
			state.moving=false;
			for(String key:state.places.keySet()){
				SolitairePlace place=state.places.get(key);					
				if(!place.onmove.equals("")&&place.cards.size()>0){
					for(int j=place.cards.size()-1;j>=0;j--){
						SolitaireCard card=place.cards.get(j);
						state.movingCard=card;				
						state.moving=false;
						state.labeljumps=0;
						state.labelgotos=0;
						// Running the onmove script here only probes it: state.moving becomes true
						// when the script would pick this card up.
						state.doLabel(place.onmove);
						if(state.moving){
							for(String key2:state.places.keySet()){
								SolitairePlace place2=state.places.get(key2);
								// The source place is skipped so a card is never reported as a
								// move onto its own pile.
								if(key2==key) continue;
								if(!place2.ondrop.equals("")){
									state.oldMovingPlace=place;
									state.movingPlace=place2;
									state.movingPlaceName=key2;
									state.startUndo();
									state.labeljumps=0;
									state.labelgotos=0;
									state.doLabel(place2.ondrop);
									state.endUndo();
									// A drop script that succeeded leaves moving false. The move
									// is always undone afterwards and moving set back to true so
									// the next target can be tried from the same starting point.
									if(!state.moving){
										// hintLast modulo the move count picks a different
										// possible move on each hint request; the chosen move is
										// undone before its cards are highlighted.
										if(!onlyCount&&(hintLast%hintCount)==i){
											state.doUndo(); 
											card.element.color.r=0.5f;
											card.element.color.g=1f;
											card.element.color.b=0.5f;
											if(place2.cards.size()>0){										
												SolitaireCard card2=place2.cards.get(place2.cards.size()-1);	
												card2.element.color.r=1;
												card2.element.color.g=1;
												card2.element.color.b=0.5f;
											} else {
												if(place2.placeback!=null){
													place2.placeback.color.r=1;
													place2.placeback.color.g=1;
													place2.placeback.color.b=0.5f;
												}
											}
											return;
										}
										i++;
										state.doUndo();
										state.moving=true;
									} 										
								}
							}
						}
					}
					// moving is cleared after each source place so the next place starts from a
					// clean state.
					state.moving=false;
				}
			}
			// Reached only when no move was highlighted; the count of moves found becomes the
			// divisor for the next request.
			hintCount=i;
		}
	}
	
	/**
	 * Counts first and then highlights, so the modulo in hintExecute always uses an up-to-date
	 * count. It does nothing while a card is held.
	 */
	public void doHint(){
		if(!state.moving){
			hintExecute(true);
			hintExecute(false);
			hintLast++;
		}
	}
	
	/**
	 * Every place hit at (x, y) that has an ondrop script gets its script run inside an undo
	 * group. The previous movingPlace is kept in oldMovingPlace, which the release loop in render
	 * uses to put it back when the drop fails.
	 */
	public void onDrop(float x, float y){	
		state.movedelay=0;
		for(String key:state.places.keySet()){
			state.movedelay=0;
			SolitairePlace place=state.places.get(key);
			if(place.hit(x,y)){
				if(!place.ondrop.equals("")){
					state.oldMovingPlace=state.movingPlace;
					state.movingPlace=place;
					state.movingPlaceName=key;
					state.startUndo();
					state.labeljumps=0;
					state.labelgotos=0;
					state.doLabel(place.ondrop);
					state.endUndo();
				}
			}
		}
	}
	
	/**
	 * Returns the menu to its main page with paging off. The fourth slot reads Exit in premium
	 * builds and Select Game otherwise.
	 */
	public void resetInterface(){
		page=0;
		maxpage=0;
		paging="";
		mainpage=true;
		setButton(0,true,gl("New Game"));
		setButton(1,true,gl("Continue"));
		setButton(2,true,gl("Options"));
		if(ap.premium){
			setButton(3,true,gl("Exit"));
		} else {
			setButton(3,true,gl("Select Game"));
		}
	}
	
	/**
	 * The label names the current card back: r0 is A, r1 is B, r2 is C. hitButton moves A to r1, B
	 * to r2 and C to r0, so repeated presses cycle through the three backs.
	 */
	public void setCardsButton(){
		if(state.regrev.equals("r0")){
			setButton(1,true,gl("Card back A"));
		} else if(state.regrev.equals("r1")){
			setButton(1,true,gl("Card back B"));
		} else if(state.regrev.equals("r2")){
			setButton(1,true,gl("Card back C"));
		}
	}
	
	/**
	 * Label names the current card style: 0 Classic, 1 Modern, 2 FullHD. hitButton advances the
	 * style to the next one on each press.
	 */
	public void setCards2Button(){
		if(ap.cardsType==0){
			setButton(2,true,gl("Cards Classic"));
		} else if(ap.cardsType==1){
			setButton(2,true,gl("Cards Modern"));
		} else if(ap.cardsType==2){
			setButton(2,true,gl("Cards FullHD"));
		}			
	}
	
	/**
	 * The label offers the opposite of the saved setting: while hints are shown, the slot reads
	 * "Hide Hint".
	 */
	public void setHintButton(){		    
		
		Preferences pref=Gdx.app.getPreferences("pref");
		boolean showHint=pref.getBoolean("showHint",true);						           		
		if(showHint){
			setButton(3,true,gl("Hide Hint"));
		} else {
			setButton(3,true,gl("Show Hint"));
		}
		
	}
	
	/**
	 * Same scheme for the undo button, using the saved showBack flag.
	 */
	public void setBackButton(){
		Preferences pref=Gdx.app.getPreferences("pref");
		boolean showBack=pref.getBoolean("showBack",true);						           		
		if(showBack){
			setButton(0,true,gl("Hide Undo"));
		} else {
			setButton(0,true,gl("Show Undo"));
		}
	}
	
	
	/**
	 * The saved tabletInt choice falls back to defaultTabletInt, which drawInterface sets from the
	 * screen diagonal.
	 */
	public void setInterfaceButton(){
		Preferences pref=Gdx.app.getPreferences("pref");
		boolean bigButtons=pref.getBoolean("tabletInt",defaultTabletInt);						           		
		if(bigButtons){
			setButton(3,true,gl("Small Buttons"));
		} else {
			setButton(3,true,gl("Big Buttons"));
		}
	}
	
	/**
	 * Saves the background index, labels slot 0 with the current background, and replays the menu
	 * backdrop fade.
	 */
	public void setBgButton(){
    	
    	Preferences p=Gdx.app.getPreferences("pref");
		p.putInteger("bgInt",state.bgInt);
		p.flush();
		
		if(state.bgInt==0){
			setButton(0,true,gl("Background A"));
		} else if(state.bgInt==1){
			setButton(0,true,gl("Background B"));
		} else if(state.bgInt==2){
			setButton(0,true,gl("Background C"));
		}
		
		// act(100) runs any earlier fade on the backdrop to its end before the new sequence
		// starts. The sequence is 0 over 10 frames, held at 0 for 30, then back to 0.6 over 10.
		menuBackground.act(100);
		menuBackground.action(
				Sequence.$(
				FadeTo.$(0, 10),
				FadeTo.$(0, 30),
				FadeTo.$(0.6f, 10)
				)
				);
		
		
    }
	
	/**
	 * Opens the menu on its main page. The onlyrefresh parameter is not read here.
	 */
	public void showInterface(boolean onlyrefresh){
		if(!ap.hasBannerAds) ap.order("ads:show");
		
		// The "ads:interstitial:show" order is skipped only on the very first opening.
		if(!firstTime) ap.order("ads:interstitial:show");
		firstTime=false;
		
		setMoreGames();
		
		resetInterface();
		grSubInterface.action(FadeTo.$(1, 10));
		setCont(10);
		
		showNextPrev();
		
		// While the menu is open, the back button shows the "exit" image; hideInterface swaps it
		// back to "back".
		buttonback.region.setRegion(getRegion("exit"));
		buttonback.color.a=1;
		
		if(buttonhint!=null){
			Preferences pref=Gdx.app.getPreferences("pref");
			// The hint button shows only when the saved preference, the current game's showHint
			// and ap.showHint all allow it.
			buttonhint.visible=pref.getBoolean("showHint",true)&&showHint&&ap.showHint;
		}		
		menuBackground.action(FadeTo.$(0.6f, 10));
		if(buttonstats!=null) buttonstats.action(FadeTo.$(1, 10));
		if(buttongplay!=null&&ap.gplay) buttongplay.action(FadeTo.$(0.8f, 10));
		
		
	}
	
	/**
	 * Closes the menu over 10 frames and blinks the options button (1, 0.4, 1, then 0.8 over four
	 * 10-frame fades), and setCont gets the total of 40 frames. It uses buttonstats and
	 * buttongplay without null checks, so drawInterface must have created them first.
	 */
	public void hideInterface(){
      	if(!ap.hasBannerAds) ap.order("ads:hide");
      	setPoints();
      	grSubInterface.action(FadeTo.$(0, 10));
      	buttoninterface.action(
    			Sequence.$(
    					FadeTo.$(1, 10),
    					FadeTo.$(0.4f, 10),
    					FadeTo.$(1, 10),
    					FadeTo.$(0.8f, 10)    					
    			)
    		);    	
      	buttonback.region.setRegion(getRegion("back"));
      	buttonback.color.a=0.8f;
      	setCont(40);	
      	menuBackground.action(FadeTo.$(0, 10));
      	buttonstats.action(FadeTo.$(0, 10));
      	buttongplay.action(FadeTo.$(0, 10));
	}
	
	/**
	 * The menu's alpha decides the direction: anything nonzero counts as open, even in the middle
	 * of a fade.
	 */
	public void toggleInterface(){
		if(grSubInterface.color.a!=0){			
			hideInterface();
		} else {
			showInterface(false);
		}
	}
	
	/**
	 * Saves the time switch and shows or hides the time label to match. The button label states
	 * the current setting.
	 */
	public void setTimeButton(){		    
		
		if(state.timeOn){
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("timeOn",state.timeOn);p.flush();
			time.visible=true;
			setButton(2,true,gl("Time: on"));
		} else {
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("timeOn",state.timeOn);p.flush();
			this.time.visible=false;
			setButton(2,true,gl("Time: off"));			
		}
		
	}
	
	public String gl(String s){
		return ((GameAppKlondikeSolitaire)app).gl(s);
	}
	
	/**
	 * Shows the stats text by sending its content with a "*" prefix. Setting hintShowed lets the
	 * next back press or tap close it.
	 */
	public void showStats(){
		String file="games/stats.html";
		if(!ap.premium){
			file="stats.html";
		}
		
		FileHandle rulesFile = Gdx.files.internal(file);
        
        if (rulesFile.exists ()){

            ((GameApp)app).order("*"+rulesFile.readString());
            this.hintShowed=true;
        }
	}
	
	boolean hintShowed=false;
	
	/**
	 * Dispatches on the slot's current label text. The fixed labels are checked before the
	 * difficulty labels held on the app object, so if a difficulty label matched an earlier label,
	 * the earlier branch would run instead. The call to showNextPrev at the end brings paging,
	 * arrows and page content up to date after any branch.
	 */
	public void hitButton(int nr){
				
		String s=this.buttontype[nr];

		if(s.equals(gl("Continue"))){
			hideInterface();
			ap.order("ads:interstitial:show");
		} else if(s.equals(gl("New Game"))){
			mainpage=false;
			if(!ap.premium){				
				setButton(0,true,((GameAppKlondikeSolitaire) this.app).easy);
				setButton(1,true,((GameAppKlondikeSolitaire) this.app).medium);
				setButton(2,true,((GameAppKlondikeSolitaire) this.app).hard);				
				setButton(3,true,gl("Restart"));				
			} else {
				page=0;
				maxpage=2;
				paging="Games";
				showNewPage();				
			}
		} else if(s.equals(gl("Select Game"))){
			mainpage=false;
			page=0;
			maxpage=2;
			paging="Select Game";
		} else if(s.equals(gl("Options"))){
			mainpage=false;
			page=0;
			maxpage=2;
			paging="Options";
			showNewPage();
		} else if(s.equals(gl("Exit"))){
			ap.order("isend");
			Gdx.app.exit();
		} else if(s.equals(gl("Time: on"))){
			state.timeOn=false;
			setTimeButton();
		} else if(s.equals(gl("Time: off"))){
			state.timeOn=true;
			setTimeButton();
		} else if(s.equals(gl("Background A"))){
			state.bgInt=1;
			textureBack=true;
			setBgButton();
		} else if(s.equals(gl("Background B"))){
			state.bgInt=2;
			textureBack=true;
			setBgButton();
		} else if(s.equals(gl("Background C"))){
			state.bgInt=0;
			textureBack=true;
			setBgButton();
		} else if(s.equals(gl("Card back A"))){
			state.regrev="r1";
			state.reanimate=true;
			setCardsButton();
		} else if(s.equals(gl("Card back B"))){
			state.regrev="r2";
			state.reanimate=true;
			setCardsButton();
		} else if(s.equals(gl("Card back C"))){
			state.regrev="r0";
			state.reanimate=true;
			setCardsButton();
		} else if(s.equals(gl("Cards Classic"))){
			if(ap.premium==false){
				ap.order(":Get Solitaires Premium for modern and fullHD cards.");
				if (getpremium!=null) {
					getpremium.act(100);
					getpremium.action(Sequence.$(FadeTo.$(1, 10), ScaleTo.$(1.5f, 1.5f, 20),Delay.$(200), ScaleTo.$(1, 1, 50), FadeTo.$(0, 10)));
					getpremium.action(Sequence.$(MoveTo.$((1280-getpremium.width)/2,(1280-getpremium.height)/2, 20),Delay.$(200),MoveTo.$(getpremium.x,getpremium.y, 50)));
				}
			} else {			
				Preferences p=Gdx.app.getPreferences("pref");
				ap.cardsType=1;
				p.putInteger("cardsType",ap.cardsType);p.flush();
				loadCards(true);
				mainpage=false;
				page=0;
				maxpage=1;
				paging="Options";
				this.showNewPage();
			}
		} else if(s.equals(gl("Cards Modern"))){
			Preferences p=Gdx.app.getPreferences("pref");
			ap.cardsType=2;
			// Style 2 falls back to style 0 unless ap.good7 is set or the screen is at least 1280
			// wide with scaleTextures not above 1.
			if(ap.good7==false){
				if(ap.realwi<1280||this.scaleTextures>1){
					ap.cardsType=0;
				}
			}
			p.putInteger("cardsType",ap.cardsType);p.flush();
			loadCards(true);
			mainpage=false;
			page=0;
			maxpage=1;
			paging="Options";
			this.showNewPage();
		} else if(s.equals(gl("Cards FullHD"))){
			Preferences p=Gdx.app.getPreferences("pref");
			ap.cardsType=0;
			p.putInteger("cardsType",ap.cardsType);p.flush();
			loadCards(true);
			mainpage=false;
			page=0;
			maxpage=1;
			paging="Options";
			this.showNewPage();
		} else if(s.equals(gl("Show Hint"))){
			if(buttonhint!=null&&this.showHint) {
				buttonhint.visible=true;
			}
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("showHint",true);p.flush();
		} else if(s.equals(gl("Hide Hint"))){
			if(buttonhint!=null) buttonhint.visible=false;
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("showHint",false);p.flush();
		} else if(s.equals(gl("Show Undo"))){
			if(buttonback!=null) buttonback.visible=true;
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("showBack",true);p.flush();
		} else if(s.equals(gl("Small Buttons"))){
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("tabletInt",false);p.flush();
			refresh();
		} else if(s.equals(gl("Big Buttons"))){
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("tabletInt",true);p.flush();
			refresh();
		} else if(s.equals(gl("Hide Undo"))){
			if(buttonback!=null) buttonback.visible=false;
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("showBack",false);p.flush();
		} else if(s.equals(gl("Left handed"))){
			this.lefthanded=false;
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("lefthanded",lefthanded);p.flush();
			refresh();
		} else if(s.equals(gl("Right handed"))){
			this.lefthanded=true;
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("lefthanded",lefthanded);p.flush();
			refresh();
		} else if(s.equals(gl("Sound: off"))){
			App.isSoundOn=true;
			soundOn=true;
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("soundOn",true);p.flush();
			if(App.isSoundOn) setButton(2,true,gl("Sound: on"));
			else setButton(2,true,gl("Sound: off"));
		} else if(s.equals(gl("Sound: on"))){
			App.isSoundOn=false;
			soundOn=false;
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("soundOn",false);p.flush();
			
			if(App.isSoundOn) setButton(2,true,gl("Sound: on"));
			else setButton(2,true,gl("Sound: off"));
		} else if(s.equals(((GameAppKlondikeSolitaire) this.app).easy)){
			finishAnimationFrame=-1;
			state.newGame(newgame,"klondikeeasy");
			ap.order("ads:interstitial:show");
	       	refresh();
	       	hideInterface();
	       	state.reanimate=true;
	       	finishReported=false;
	    } else if(s.equals(((GameAppKlondikeSolitaire) this.app).medium)){
	    	finishAnimationFrame=-1;
	       	state.newGame(newgame,"klondikemedium");
	       	ap.order("ads:interstitial:show");
	       	refresh();
	       	hideInterface();
	       	state.reanimate=true;
	       	finishReported=false;
	    } else if(s.equals(((GameAppKlondikeSolitaire) this.app).hard)){
	    	finishAnimationFrame=-1;
	       	state.newGame(newgame,"klondikehard");
	       	ap.order("ads:interstitial:show");
	       	refresh();
	       	hideInterface();
	       	state.reanimate=true;
	       	finishReported=false;
	    } else if(!s.equals("")&&s.equals(((GameAppKlondikeSolitaire) this.app).vhard)){
	    	finishAnimationFrame=-1;
	    	state.newGame(newgame,"klondikevery");
	    	ap.order("ads:interstitial:show");
	       	refresh();
	       	hideInterface();
	       	state.reanimate=true;
	       	finishReported=false;	    	
	    } else if(s.equals(gl("Restart"))){
	    	finishAnimationFrame=-1;
	    	state.saveCards();
			state.newGame(state.game,state.gametype);
			ap.order("ads:interstitial:show");
			state.restoreCards();
	       	refresh();
	       	hideInterface();
	       	state.reanimate=true;
	       	finishReported=false;
	    } else if(s.equals(gl("Spider"))){
			openGame("ixbevik.spiderhd2","spider");
		} else if(s.equals(gl("FreeCell"))){
			openGame("ixbevik.freecellhd","freecell");
		} else if(s.equals(gl("Klondike"))){
			openGame("ixbevik.klondikesolitairehd","klondike");
		} else if(s.equals(gl("Golf"))){
			openGame("ixbevik.golfhd","golf");
		} else if(s.equals(gl("Forty Thieves"))){
			openGame("ixbevik.fortythieveshd","fortythieves");
		} else if(s.equals(gl("Spiderette"))){
			openGame("ixbevik.spiderettehd","spiderette");
		} else if(s.equals(gl("TriPeaks"))){
			openGame("ixbevik.tripeakshd","tripeaks");
		} else if(s.equals(gl("Russian"))){
			openGame("ixbevik.russiansolitairehd","russian");
		} else if(s.equals(gl("Yukon"))){
			openGame("ixbevik.yukonhd","yukon");
		} else if(s.equals(gl("Sultan"))){
			openGame("ixbevik.solitaires","sultan");
		} else if(s.equals(gl("Five Piles"))){
			openGame("ixbevik.solitaires","5piles");
		} else if(s.equals(gl("Pyramid"))){
			openGame("ixbevik.solitaires","pyramid");
		} else if(s.equals(gl("Pyramid Golf"))){
			openGame("ixbevik.solitaires","pyramidgolf");
		} else if(s.equals(gl("Aces Up"))){
			openGame("ixbevik.solitaires","acesup");
		} else if(s.equals(gl("Mahjong"))){
			openGame("ixbevik.mahjonghd","mahjong");
		} else if(s.equals(gl("BubbleShooter"))){
			openGame("ixbevik.spacebubbles","spacebubbles");
		} else if(s.equals(gl("BRIK"))){
			// After opening the package, the interface stage is sent touchDown events at (0,0) for
			// pointers 1, 0 and 2.
			openGame("ixbevik.brick","brick");
			stInterface.touchDown(0, 0, 1, 1);
			stInterface.touchDown(0, 0, 0, 0);
			stInterface.touchDown(0, 0, 2, 2);
		}
		
		showNextPrev();
		
	}
	
	/**
	 * In premium, fills the menu with the four difficulty labels of the chosen game from glName
	 * and turns paging off; hints stay off for golf, tri, sultan and 5pile games. Otherwise it
	 * returns to the menu if the package is already this app, or sends "^" plus the package and
	 * releases all touches.
	 */
	public void openGame(String url, String shortname){
		if(ap.premium){
			newgame=shortname;
			if(!newgame.startsWith("golf")&&!newgame.startsWith("tri")&&!newgame.startsWith("sultan")&&!newgame.startsWith("5pile") ) showHint=true; // show hint or not
			else showHint=false;
			mainpage=false;
			
			((GameAppKlondikeSolitaire)app).easy=glName(newgame,"klondikeeasy");
			((GameAppKlondikeSolitaire)app).medium=glName(newgame,"klondikemedium");
			((GameAppKlondikeSolitaire)app).hard=glName(newgame,"klondikehard");
			((GameAppKlondikeSolitaire)app).vhard=glName(newgame,"klondikevery");
			
			setButton(0,true,((GameAppKlondikeSolitaire) app).easy);
			setButton(1,true,((GameAppKlondikeSolitaire) app).medium);
			setButton(2,true,((GameAppKlondikeSolitaire) app).hard);
				
			if(ap.premium){
				if(!((GameAppKlondikeSolitaire) app).vhard.equals("")){
					setButton(3,true,((GameAppKlondikeSolitaire) app).vhard);
				} else {
					setButton(3,false,gl("More soon!"));
				}
			} else {
				setButton(3,true,gl("Restart"));
			}				
			page=0;
			maxpage=0;			
			showNextPrev();
			
		} else {
			if(((GameAppKlondikeSolitaire) app).gamePackage.equals(url)){
				showInterface(true);
			} else {
				((GameAppKlondikeSolitaire) app).order("^"+url);
				unTouch();		
			}
		}
	}
	
	/**
	 * Shortcut for a button that is not hidden.
	 */
	public void setButton(int nr, boolean shown, String value){
		setButton(nr,shown,value,false);
	}
	
	/**
	 * hidden sets alpha 0 at once, shown fades to 1 over 10 frames, and otherwise the slot fades
	 * to 0.5 as a disabled look. The label is stored in buttontype because hitButton dispatches on
	 * it.
	 */
	public void setButton(int nr, boolean shown, String value,boolean hidden){
		if(hidden){
			button[nr].action(FadeTo.$(0, 0));
	       	text[nr].action(FadeTo.$(0, 0));
		} else if(shown){
			button[nr].action(FadeTo.$(1, 10));
			text[nr].action(FadeTo.$(1, 10));
		} else {
			button[nr].action(FadeTo.$(0.5f, 10));
			text[nr].action(FadeTo.$(0.5f, 10));
		}
		text[nr].setText(value);
		this.buttontype[nr]=value;
		setCont(10);		
	}
	
	/**
	 * Formats seconds as two-digit seconds under a minute and as minutes:seconds above. Examples:
	 * 5 gives "05", 45 gives "45", 125 gives "2:05". Hours are not split out, so 3700 gives
	 * "61:40". It also writes the timemin field.
	 */
	public String getReadableTime(long timesec){
		String times="";		
		
		if(timesec<10){
			times="0"+timesec;
		} else if(timesec<60){
			times=""+timesec;
		} else {
			timemin=timesec/60;
			long sec=timesec-timemin*60;
			if(sec<10)
				times=timemin+":0"+sec;
			else
				times=timemin+":"+sec;
		}
		
		return times;
	}
	
	
	/**
	 * Premium only. It sets the title to "game - difficulty" and reads the best results saved
	 * under "bestScore"/"bestTime" plus the game and type, such as bestScorespiderklondikeeasy.
	 * The best time is shown only while the time label is visible and a time has been saved.
	 */
	public void refreshSolitaireName(){
		if(ap.premium&&solitaireName!=null){
	        solitaireName.setText(glName(state.game)+" - "+glName(state.game, state.gametype));
	        solitaireNameShadow.remove();
	        
	        Preferences p=Gdx.app.getPreferences("best");
	        bestScore=p.getInteger("bestScore"+state.game+state.gametype,0);
	        bestTime=p.getInteger("bestTime"+state.game+state.gametype, 0);
	        
	        if(time==null||!time.visible||bestTime==0){
	        	if(bestScore!=0) bestScoreName.setText("Best score: "+bestScore);
	        } else {
	        	bestScoreName.setText("Best score: "+bestScore+" Best time: "+getReadableTime(bestTime));
	        }
	        
		}	        
	}  
	
	/**
	 * Maps a short game name to its gl label, or to an empty string for names it does not list.
	 */
	public String glName(String game){
		return (game.equals("spider")?gl("Spider"):
			game.equals("freecell")?gl("FreeCell"):
			game.equals("klondike")?gl("Klondike"):
			game.equals("golf")?gl("Golf"):
			game.equals("fortythieves")?gl("Forty Thieves"):
			game.equals("spiderette")?gl("Spiderette"):
			game.equals("tripeaks")?gl("TriPeaks"):
			game.equals("russian")?gl("Russian"):
			game.equals("yukon")?gl("Yukon"):
			game.equals("sultan")?gl("Sultan"):
			game.equals("5piles")?gl("Five Piles"):
			game.equals("yukon")?gl("Yukon"):
			game.equals("yukon")?gl("Yukon"):
			game.equals("yukon")?gl("Yukon"):
		""
		);
	}
	
	/**
	 * Maps the four internal difficulty types to each game's labels. The "klondikevery" type maps
	 * to gl("") except for 5piles, the only game given four levels, and openGame uses that to
	 * disable the fourth slot.
	 */
	public String glName(String game, String type){
        
        if(game.equals("spider")){
        	return (type.equals("klondikeeasy")?gl("1 suit"):
                type.equals("klondikemedium")?gl("2 suits"):
                type.equals("klondikehard")?gl("4 suits"):
                type.equals("klondikevery")?gl(""):
                "");
        } else if(game.equals("freecell")){
        	return (type.equals("klondikeeasy")?gl("Easy"):
                type.equals("klondikemedium")?gl("Medium"):
                type.equals("klondikehard")?gl("Hard"):
                type.equals("klondikevery")?gl(""):
                "");
        } else if(game.equals("klondike")){
            return (type.equals("klondikeeasy")?gl("Easy"):
                type.equals("klondikemedium")?gl("Medium"):
                type.equals("klondikehard")?gl("Hard"):
                type.equals("klondikevery")?gl(""):
                "");
        } else if(game.equals("golf")){
        	return (type.equals("klondikeeasy")?gl("Easy"):
            type.equals("klondikemedium")?gl("Classic"):
            type.equals("klondikehard")?gl("Two decks"):
            type.equals("klondikevery")?gl(""):
            "");
        } else if(game.equals("fortythieves")){
        	return (type.equals("klondikeeasy")?gl("Easy"):
            type.equals("klondikemedium")?gl("Medium"):
            type.equals("klondikehard")?gl("Hard"):
            type.equals("klondikevery")?gl(""):
            "");
        } else if(game.equals("spiderette")){
        	return (type.equals("klondikeeasy")?gl("1 suit"):
            type.equals("klondikemedium")?gl("2 suits"):
            type.equals("klondikehard")?gl("4 suits"):
            type.equals("klondikevery")?gl(""):
            "");
        } else if(game.equals("tripeaks")){
        	return (type.equals("klondikeeasy")?gl("Easy"):
            type.equals("klondikemedium")?gl("Medium"):
            type.equals("klondikehard")?gl("Hard"):
            type.equals("klondikevery")?gl(""):
            "");
        } else if(game.equals("russian")){
        	return (type.equals("klondikeeasy")?gl("1 suit"):
            type.equals("klondikemedium")?gl("2 suits"):
            type.equals("klondikehard")?gl("4 suits"):
            type.equals("klondikevery")?gl(""):
            "");
        } else if(game.equals("yukon")){
        	return (type.equals("klondikeeasy")?gl("2 loose"):
            type.equals("klondikemedium")?gl("2 suits"):
            type.equals("klondikehard")?gl("4 suits"):
            type.equals("klondikevery")?gl(""):
            "");
        } else if(game.equals("sultan")){
        	return (type.equals("klondikeeasy")?gl("easy"):
            type.equals("klondikemedium")?gl("medium"):
            type.equals("klondikehard")?gl("hard"):
            type.equals("klondikevery")?gl(""):
            "");
        } else if(game.equals("5piles")){
        	return (type.equals("klondikeeasy")?gl("Very Easy"):
            type.equals("klondikemedium")?gl("Easy"):
            type.equals("klondikehard")?gl("Normal"):
            type.equals("klondikevery")?gl("Hard"):
            "");
        }
        return "";
    }
	
	/**
	 * Spreads the four toolbar buttons evenly in a column that ends at x. miny starts at 0 and
	 * maxy at 800, so with buttons inside that range the step is 800/5 = 160 and the buttons sit
	 * at y 160, 320, 480 and 640, bottom to top: hint, back, options, stats. Each button is
	 * centred in a column as wide as the widest one.
	 */
	public void centerButtonsX(float x){
		float miny=0;
		float maxy=800;
		float h=0;
		int count=4;
		MaElement[] buttons=new MaElement[count];
		buttons[3]=this.buttonstats;
		buttons[2]=this.buttoninterface;
		buttons[1]=this.buttonback;
		buttons[0]=this.buttonhint;
		for(int i=0;i<count;i++){
			if(buttons[i].y<miny) miny=buttons[i].y;
			if(buttons[i].y>maxy) maxy=buttons[i].y;
			if(buttons[i].width>h) h=buttons[i].width;
		}
		
		float heightDiff=(maxy-miny)/5;
		
		for(int i=0;i<count;i++){
			buttons[i].y=miny+(i+1)*heightDiff;
			buttons[i].x=x-h+(h-buttons[i].width)/2;
		}
	}
	
	/**
	 * Rebuilds every interface element from scratch. Both stages' groups are cleared first, so it
	 * may be called again, as refresh does. The toolbar layout depends on ap.buttonspos, tabletInt
	 * and lefthanded, in that order.
	 */
	public void drawInterface(){
		// Placeholder labels for the four slots. The label texts below are created from them, and
		// resetInterface or showNewPage relabels the slots afterwards.
		buttontype[0]=gl("Continue");
		buttontype[1]=gl("New Game");
		buttontype[2]=gl("Options");
		buttontype[3]=gl("Exit");
		stInterface.clear();
		grInterface.clear();
		grSubInterface.clear();
		grMenuname.clear();
		// Full-screen menu backdrop inside the margins, starting transparent. showInterface fades
		// it to 0.6.
		menuBackground=addElement(grInterface,getRegion("field"),0+App.px,0+App.py,true);
		menuBackground.width=1280-2*App.px;
		menuBackground.height=800-2*App.py;
		menuBackground.color.a=0;
		
		buttonback=addElement(grInterface,getRegion("back"),0+App.px+5,250,true);
		Preferences pref=Gdx.app.getPreferences("pref");
		if(!pref.getBoolean("showBack",true))
			buttonback.visible=false;
		
		// Big buttons are the default on screens with a diagonal of 4 inches or more; a saved
		// tabletInt choice overrides that.
		defaultTabletInt=false;
		if(calculateInches()>=4){
			defaultTabletInt=true;
		}
		
		tabletInt=pref.getBoolean("tabletInt", defaultTabletInt);
		state.tabletInt=this.tabletInt;
		
		buttoninterface=addElement(grInterface,getRegion("options"),0+App.px+5,400,true);
		buttonhint=addElement(grInterface,getRegion("hint"),0+App.px+5,650,true);
		if(!pref.getBoolean("showHint",true)||!showHint){
			buttonhint.visible=false;
		}	
		// The stats button is removed from its group in premium but still exists, so the later
		// code that resizes and positions it does not need null checks.
		buttonstats=addElement(grInterface,getRegion("stats"),0+App.px+5,500,true);
		if(ap.premium){
			buttonstats.remove();
		}
		// buttongplay is positioned from the top-right corner and then taken out of the group, so
		// it is not drawn; its alpha is 0 when ap.gplay is off.
		buttongplay=addElement(grInterface,getRegion("gplay"),1280-App.px,0+App.py+800,true);
		if(!ap.gplay) buttongplay.color.a=0;
		buttongplay.remove();
		buttongplay.x-=buttongplay.width;
		buttongplay.y-=buttongplay.height;
		
		buttonzoomin=addElement(grSubInterface,getRegion("zoomin"),980,350,true);
		buttonzoomout=addElement(grSubInterface,getRegion("zoomout"),980,150,true);
		buttonzoomin.y+=((GameAppKlondikeSolitaire)app).menujump;
		buttonzoomout.y+=((GameAppKlondikeSolitaire)app).menujump;
				
		// "modern" layout: the four buttons are scaled to a height of 90 (65 with big buttons) and
		// placed right to left along the top edge with 10-unit gaps.
		if(((GameAppKlondikeSolitaire) app).buttonspos.equals("modern")){
			float sp=90;
			if(tabletInt) sp=65;
			
			float scaleButtons=sp/buttoninterface.height;		
			
			buttoninterface.width*=scaleButtons;
			buttoninterface.height*=scaleButtons;
			buttonback.width*=scaleButtons;
			buttonback.height*=scaleButtons;
			buttonhint.width*=scaleButtons;
			buttonhint.height*=scaleButtons;
			buttonstats.width*=scaleButtons;
			buttonstats.height*=scaleButtons;
			
			buttoninterface.x=1280-App.px-buttoninterface.width;			
			buttonback.x=buttoninterface.x-10-buttonback.width;
			buttonhint.x=buttonback.x-10-buttonhint.width;
			buttonstats.x=buttonhint.x-10-buttonstats.width;			
			
			buttoninterface.y=800-App.py-buttoninterface.height-5;
			buttonback.y=buttoninterface.y;
			buttonhint.y=buttoninterface.y;
			buttonstats.y=buttoninterface.y;
		} else 	if(((GameAppKlondikeSolitaire) app).buttonspos.equals("right")){
			
			// "right" layout: a column at the right edge, evened out by centerButtonsX.
			buttonback.x=1280-App.px-buttonback.width-5;
			buttoninterface.x=1280-App.px-buttoninterface.width-5;
			buttonhint.x=1280-App.px-buttonhint.width-5;
			buttonstats.x=1280-App.px-buttonstats.width-5;			
			
			buttonback.y+=10;
			
			buttonhint.y=buttoninterface.height+App.py+5;
			buttonstats.y=buttoninterface.y+buttoninterface.height+10;			
			
			centerButtonsX(1280-App.px-5);
		} else if(((GameAppKlondikeSolitaire) app).buttonspos.equals("bottomleft2")){
			// "bottomleft2": the options button moves down two of its own heights plus 5 each
			// time, from its starting height of 400.
			buttonstats.x=0+App.px+5;
			buttoninterface.y-=buttoninterface.height+5;
			buttoninterface.y-=buttoninterface.height+5;
			buttonback.x+=15;
		} else if(ap.buttonspos.startsWith("bottomleft")||ap.buttonspos.startsWith("bottomleft3")||ap.buttonspos.startsWith("bottomleft4")){
			
			// Other bottomleft layouts: options and back side by side at the bottom, with hint and
			// stats one button height above them.
			buttonback.x=buttoninterface.x+buttoninterface.width+5;
			buttonback.y=0+App.py+5;						
			buttoninterface.y=0+App.py+5;
			if(buttonhint!=null){
				buttonhint.x=buttoninterface.x+10;
				buttonhint.y=buttoninterface.height+App.py+5;
			}
			buttonstats.x=buttonback.x;
			buttonstats.y=buttonhint.y;			
		} else if(((GameAppKlondikeSolitaire) app).buttonspos.equals("left")){
			
			// "left" layout: the buttons stack upward from the bottom and are lifted above the
			// banner (51 density-scaled units) when banner ads are on.
			float adHeight=(51*Gdx.graphics.getDensity());
			if(!ap.hasBannerAds) {
				adHeight=0;
			}			
			buttonback.y=0+App.py+5+buttoninterface.height+adHeight;
			buttoninterface.y=0+App.py+5+adHeight;
			if(buttonhint!=null){
				buttonhint.y=0+App.py+5+buttoninterface.height*2+5+adHeight;
				buttonhint.x=0+App.px+5;
			}
		}		
		
		// Buttons normally rest at alpha 0.8. With big buttons these fades are cancelled and alpha
		// is forced to 1.
		buttonback.action(FadeTo.$(0.8f, 0));
		buttoninterface.action(FadeTo.$(0.8f, 0));
		buttonhint.action(FadeTo.$(0.8f, 0));
		buttonstats.action(FadeTo.$(0.8f, 0));
		
		if(tabletInt){
			buttonback.clearActions();
			buttonback.color.a=1f;
			
			buttoninterface.clearActions();
			buttoninterface.color.a=1f;
						
			buttonhint.clearActions();
			buttonhint.color.a=1f;
			
			buttonstats.clearActions();
			buttonstats.color.a=1f;
			
			// With big buttons, most layouts halve the button sizes and then recompute positions
			// for the smaller size.
			if(ap.buttonspos.equals("right")){
								
				buttonback.width*=0.5f;
				buttonback.height*=0.5f;
				
				buttoninterface.width*=0.5f;
				buttoninterface.height*=0.5f;
								
				buttonhint.width*=0.5f;
				buttonhint.height*=0.5f;
				
				buttonstats.width*=0.5f;
				buttonstats.height*=0.5f;			
				
				centerButtonsX(1280-App.px-15);				
			} else if(ap.buttonspos.equals("bottomleft")||ap.buttonspos.equals("bottomleft4")){
				buttonback.width*=0.5f;
				buttonback.height*=0.5f;
				
				buttoninterface.width*=0.5f;
				buttoninterface.height*=0.5f;
								
				buttonhint.width*=0.5f;
				buttonhint.height*=0.5f;
				
				buttonstats.width*=0.5f;
				buttonstats.height*=0.5f;
				
				buttonback.x=0+App.px+5+8;
				buttoninterface.x=0+App.px+5;
				buttonhint.x=0+App.px+5+5;
				buttonstats.x=0+App.px+5+5;
				
				// The options button is centred vertically using a quarter of its width as the
				// height, with back 16 units above it and hint 16 units below.
				buttoninterface.y=(800-buttoninterface.width/4)/2+5;
				buttonback.y=buttoninterface.y+buttoninterface.height+16;
				buttonhint.y=buttoninterface.y-buttoninterface.height-16;
				buttonstats.y=(buttoninterface.y-buttoninterface.height-buttonhint.height-48);
				
			} else if(ap.buttonspos.equals("bottomleft3")){
				buttonback.width*=0.5f;
				buttonback.height*=0.5f;
				
				buttoninterface.width*=0.5f;
				buttoninterface.height*=0.5f;
								
				buttonhint.width*=0.5f;
				buttonhint.height*=0.5f;
				
				buttonstats.width*=0.5f;
				buttonstats.height*=0.5f;
				
				buttoninterface.x=0+App.px+5;
				buttonback.x=buttoninterface.x+buttoninterface.width+5;
				buttonhint.x=buttonback.x+buttonback.width+5;
				buttonstats.x=buttonhint.x+buttonhint.width+5;
				
				// Row placed just above a 51-unit density-scaled banner; every button gets the
				// same y.
				buttoninterface.y=(51*Gdx.graphics.getDensity())+5+buttoninterface.height;
				
				buttonback.y=(51*Gdx.graphics.getDensity())+5+buttoninterface.height;
				buttonhint.y=(51*Gdx.graphics.getDensity())+5+buttoninterface.height;
				buttonstats.y=(51*Gdx.graphics.getDensity())+5+buttoninterface.height;				
			} else if(ap.buttonspos.equals("bottomleft2")){
				buttonback.width*=0.5f;
				buttonback.height*=0.5f;
				
				buttoninterface.width*=0.5f;
				buttoninterface.height*=0.5f;
								
				buttonhint.width*=0.5f;
				buttonhint.height*=0.5f;
				
				buttonstats.width*=0.5f;
				buttonstats.height*=0.5f;
				
				buttonback.x=0+App.px+5+8;
				buttoninterface.x=0+App.px+5;
				buttonhint.x=0+App.px+5+5;
				buttonstats.x=0+App.px+5+5;
				
				// Same column as bottomleft, lowered by 200, with stats lifted 370 above its usual
				// spot.
				buttoninterface.y=(800-buttoninterface.width/4)/2+5-200;
				buttonback.y=buttoninterface.y+buttoninterface.height+16;
				buttonhint.y=buttoninterface.y-buttoninterface.height-16;
				buttonstats.y=(buttoninterface.y-buttoninterface.height-buttonhint.height-48)+370;
							
				if(ap.buttonspos.startsWith("bottomleft2")){					
					buttonstats.x=0+App.px+5+5;
				}
			} else if(ap.buttonspos.equals("bottomleftlarger")){
				
				// "bottomleftlarger" uses 0.7 scaling and leaves the stats button as it is.
				buttonback.width*=0.7f;
				buttonback.height*=0.7f;				
				buttoninterface.width*=0.7f;
				buttoninterface.height*=0.7f;								
				buttonhint.width*=0.7f;
				buttonhint.height*=0.7f;
				
				buttonback.x=0+App.px+5+8;
				buttoninterface.x=0+App.px+5;
				buttonhint.x=0+App.px+5+5;
				buttoninterface.y=(800-buttoninterface.width/4)/2+5;
				buttonback.y=buttoninterface.y+buttoninterface.height+16;
				buttonhint.y=buttoninterface.y-buttoninterface.height-16;
				
			} else if(((GameAppKlondikeSolitaire) app).buttonspos.equals("left")){
				buttonback.width*=0.9f;
				buttonback.height*=0.9f;
				
				buttoninterface.width*=0.9f;
				buttoninterface.height*=0.9f;
								
				buttonhint.width*=0.9f;
				buttonhint.height*=0.9f;				
				
				buttonback.x=0+App.px+5+8*1.8f;
				buttoninterface.x=0+App.px+5;
				buttonhint.x=0+App.px+5+5*1.8f;				
				
				buttoninterface.y=(800-buttoninterface.width/4)/2+5;
				buttonback.y=buttoninterface.y+buttoninterface.height;
				buttonhint.y=buttoninterface.y-buttoninterface.height;
			}
		}
		
		// Mirrors the toolbar for left-handed play: x becomes 1280 - x - width, so a button 100
		// wide at x = 5 moves to 1175.
		if(lefthanded){
			buttonback.x=1280-buttonback.x-buttonback.width;
			buttoninterface.x=1280-buttoninterface.x-buttoninterface.width;
			if(buttonhint!=null) buttonhint.x=1280-buttonhint.x-buttonhint.width;
			if(buttonstats!=null) buttonstats.x=1280-buttonstats.x-buttonstats.width;
		}
		
		
		MaElement e=addElement(grSubInterface,getRegion("logo"),400,ap.logotop+568,true);
		e.x=(1280-e.width)/2;
		
		// The four menu slots are stacked downward from y = 458 by ap.buttonjump, and the whole
		// stack is shifted by ap.menujump. All slots are centred with slot 0's width.
		button[0]=addElement(grSubInterface,getRegion("button"),400,458-ap.buttonjump*0,true);
       	button[0].x=(1280-button[0].width)/2;
       	button[1]=addElement(grSubInterface,getRegion("button"),400,458-ap.buttonjump*1,true);
       	button[1].x=(1280-button[0].width)/2;
       	button[2]=addElement(grSubInterface,getRegion("button"),400,458-ap.buttonjump*2,true);
       	button[2].x=(1280-button[0].width)/2;
       	button[3]=addElement(grSubInterface,getRegion("button"),400,458-ap.buttonjump*3,true);
       	button[3].x=(1280-button[0].width)/2;
       	button[0].y+=ap.menujump;
       	button[1].y+=ap.menujump;
       	button[2].y+=ap.menujump;
       	button[3].y+=ap.menujump;
       	
       	// Both paging arrows use the "back" image. next is turned 180° around its centre, taken
       	// from prev's size because the two share a region.
       	next=addElement(grSubInterface,getRegion("back"), 60+400+button[0].width,458-ap.buttonjump*1.5f,true);
       	prev=addElement(grSubInterface,getRegion("back"), 220,458-ap.buttonjump*1.5f,true);
       	next.originX=prev.width/2;
       	next.originY=prev.height/2;
       	next.action(RotateTo.$(180, 0));
       	next.y+=ap.menujump;
       	prev.y+=ap.menujump;
       	
       	// In premium the arrows start red and pulse forever between red and white, 50 frames each
       	// way.
       	if(ap.premium){
       		next.color.g=0;next.color.b=0;
       		prev.color.g=0;prev.color.b=0;
       		prev.action(Forever.$(Sequence.$(
       				MaGdxActionColorTo.$(1, 0, 0, 1, 50),
       				MaGdxActionColorTo.$(1, 1, 1, 1, 50)   				
       				)));
       		next.action(Forever.$(Sequence.$(
       				MaGdxActionColorTo.$(1, 0, 0, 1, 50),
       				MaGdxActionColorTo.$(1, 1, 1, 1, 50)   				
       				)));
       	}			
        
        // The app's text colour is used when ap.textr is not -1.
        Color c=new Color(1,1,1,1);
        if(ap.textr!=-1) c=new Color(ap.textr,ap.textg,ap.textb,1);
        
        // alignment 1 = center, 8 = left, 16 = right
        menuname=new Label("test", new Label.LabelStyle(bigfont,c));
        // The title label lives in grMenuname, which is scaled to half size.
        menuname.setAlignment(1);
        menuname.width=button[0].width;
        menuname.height=button[0].height;
        menuname.x=365;
        menuname.y=button[0].y+5+button[0].height;				
        menuname.touchable=false;
        
		grMenuname.addActor(menuname);
		grMenuname.scaleX=0.5f;
		grMenuname.scaleY=0.5f;
        
		// Each slot label lies over its button at x = 365 and is not touchable, so taps reach the
		// button underneath and render's identity checks see the button.
		text[0]=new Label(buttontype[0], new Label.LabelStyle(bigfont,c));
        text[0].setAlignment(1);
        text[0].width=button[0].width;
        text[0].height=button[0].height;
        text[0].x=365;
        text[0].y=button[0].y+5;
        text[0].touchable=false;
        
        text[1]=new Label(buttontype[1], new Label.LabelStyle(bigfont,c));
        text[1].setAlignment(1);
        text[1].setAlignment(1);
        text[1].width=button[1].width;
        text[1].height=button[1].height;
        text[1].x=365;
        text[1].y=button[1].y+5;
        text[1].touchable=false;
        
        text[2]=new Label(buttontype[2], new Label.LabelStyle(bigfont,c));
        text[2].setAlignment(1);
        text[2].setAlignment(1);
        text[2].width=button[2].width;
        text[2].height=button[2].height;
        text[2].x=365;
        text[2].y=button[2].y+5;
        text[2].touchable=false;
        
        text[3]=new Label(buttontype[3], new Label.LabelStyle(bigfont,c));
        text[3].setAlignment(1);
        text[3].setAlignment(1);
        text[3].width=button[3].width;
        text[3].height=button[3].height;
        text[3].x=365;
        text[3].y=button[3].y+5;
        text[3].touchable=false;
        // The menu group is raised by 40; getpremium and more subtract this to reach the top edge.
        grSubInterface.y=40.0f;
        grSubInterface.addActor(text[0]);
        grSubInterface.addActor(text[1]);
        grSubInterface.addActor(text[2]);
        grSubInterface.addActor(text[3]);
        grSubInterface.originX=grSubInterface.width/2;
        grSubInterface.originY=grSubInterface.height/2;
        
        stInterface.addActor(grInterface); 
        
        // The win banner is created visible and hidden again once added; resume and render show
        // it.
        congratulations=new Label("Congratulations!", new Label.LabelStyle(bigfont,new Color(1,1,1,1)));
        congratulations.visible=true;
        congratulations.width=500;
        congratulations.height=100;
        congratulations.setAlignment(1);
        congratulations.x=(1280-congratulations.width)/2;
        congratulations.y=400;
        congratulations.setText(gl("Congratulations!"));
        
        // The review prompt is touchable so render can detect taps on it.
        pleaseReview=new Label("Like it? Leave a review!", new Label.LabelStyle(bigfont,new Color(0.5f,0.5f,0.5f,1)));
        pleaseReview.visible=false;
        pleaseReview.width=500;
        pleaseReview.height=100;
        pleaseReview.touchable=true;
        pleaseReview.setAlignment(1);
        pleaseReview.x=(1280-pleaseReview.width)/2;
        pleaseReview.y=250;
        pleaseReview.scaleX=0.5f;
        pleaseReview.scaleY=0.5f;
        pleaseReview.setText(gl("Like it? Leave a review!"));      
        
        grInterface.addActor(congratulations);
        grInterface.addActor(pleaseReview);
        grInterface.addActor(grSubInterface);
        
        congratulations.visible=false;
        
        // Score and time labels are drawn at 0.3 scale and right-aligned (alignment 16).
        score=new Label("", new Label.LabelStyle(bigfont,new Color(1,1,1,1)));
        score.x=0;
        score.y=0;
        score.scaleX=0.3f;
        score.scaleY=0.3f;        
        score.width=190;
        score.height=100;
        score.setAlignment(16);
        
        time=new Label("", new Label.LabelStyle(bigfont,new Color(1,1,1,1)));
        time.x=0;
        time.y=60;
        time.scaleX=0.3f;
        time.scaleY=0.3f;        
        time.width=190;
        time.height=100;
        time.setAlignment(16);
        
        grLabels.clear();
    	
    	this.grLabels.x=1070-App.px;
    	// This y uses ap.adHeight as it stands before the recomputation just below.
    	this.grLabels.y=0+App.py+30+5-40+ap.adHeight;
    	this.grLabels.width=190;
    	this.grLabels.height=200;
    	
    	if(ap.hasBannerAds) {
        	ap.adHeight=(int) (50*Gdx.graphics.getDensity()+2);
        } else {
        	ap.adHeight=0;
        }
    	
    	if(ap.premium){
    		
    		if(ap.hasBannerAds) {
            	ap.adHeight=(int) (50*Gdx.graphics.getDensity()+2);
            } else {
            	ap.adHeight=0;
            }
    		
    		// In premium the labels sit at the bottom margin, and a game title with a shadow is
    		// added above the banner.
    		grLabels.y=0+App.py+5;
    		solitaireName=new MaLabel("Spider - Easy", new Label.LabelStyle(bigfont,new Color(1,1,1,1)));
    		solitaireName.width=400;
    		solitaireName.height=100;
    		solitaireName.x=440;
    		solitaireName.y=0+App.py+5+ap.adHeight;
            
    		// Each title gets a black copy 4 units lower, added to the group first so it is drawn
    		// behind the white text.
    		solitaireNameShadow=new MaLabel("Spider - Easy", new Label.LabelStyle(bigfont,new Color(0,0,0,1)));
    		solitaireName.label.setAlignment(1);
    		solitaireNameShadow.label.setAlignment(1);
            
            solitaireNameShadow.width=solitaireName.width;
            solitaireNameShadow.height=solitaireName.height;
    		solitaireNameShadow.x=solitaireName.x;
    		solitaireNameShadow.y=solitaireName.y-4;
            
            solitaireName.setup(0.5f, 0.5f);
    		solitaireNameShadow.setup(0.5f, 0.5f);
            solitaireName.originY=0;
            solitaireNameShadow.originY=0;
                        
    		grInterface.addActor(solitaireNameShadow);
    		grInterface.addActor(solitaireName);
    		
    		bestScoreName=new MaLabel("", new Label.LabelStyle(bigfont,new Color(1,1,1,1)));
    		bestScoreName.width=400;
    		bestScoreName.height=100;
    		
    		bestScoreName.x=440;
    		// The best-result line sits 40 units above the bottom margin.
    		bestScoreName.y=0+App.py+5+40;
            
    		bestScoreShadow=new MaLabel("", new Label.LabelStyle(bigfont,new Color(0,0,0,1)));
    		bestScoreName.label.setAlignment(1);
    		bestScoreShadow.label.setAlignment(1);            
            
            bestScoreShadow.width=bestScoreName.width;
            bestScoreShadow.height=bestScoreName.height;
    		bestScoreShadow.x=bestScoreName.x;
    		bestScoreShadow.y=bestScoreName.y-4;
            
            bestScoreName.setup(0.5f, 0.5f);
    		bestScoreShadow.setup(0.5f, 0.5f);
            bestScoreName.originY=0;
            bestScoreShadow.originY=0;
                        
    		grInterface.addActor(bestScoreShadow);
    		grInterface.addActor(bestScoreName);
            
    	} else {            	            	
    		// The premium link image is created only when a link exists, starting transparent at
    		// the top-left.
    		if(!premiumUrl.equals("")){
    			getpremium=addElement(grSubInterface,this.getRegion("getpremium"),0+App.px+5,0,true);
            	getpremium.y=800-getpremium.height+App.py-5-grSubInterface.y;
            	getpremium.color.a=0;
    		}
        }
		
    	// more is positioned and then removed from the group, so it is not drawn.
    	more=addElement(grSubInterface,this.getRegion("more"),0+App.px+5,0,true);
    	more.y=800-more.height+App.py-5-grSubInterface.y;
    	more.remove();
    	
    	// Left-handed play left-aligns the labels and moves them to the left margin.
    	if(this.lefthanded){
    		this.time.setAlignment(8);
            this.score.setAlignment(8);
    		this.grLabels.x=0+App.px;
    	}
    	
    	grLabels.originX=190;
    	grLabels.originY=0;
    	grLabels.scaleX=0.7f;
    	grLabels.scaleY=0.7f;
    	
    	if(!state.timeOn){
    		time.visible=false;
    	}
    	
    	// With big buttons, the labels get a dark panel (shorter when time is off), half scale,
    	// left alignment and a left-margin position. The earlier x is overwritten at once.
    	if(this.tabletInt){
    		
    		MaElement labelsBack=addElement(grLabels,getRegion("field"),0-5,0,true);
    		labelsBack.width=300;
    		labelsBack.height=150;
    		if(!state.timeOn){
    			labelsBack.height*=0.65f;
    		}
    		labelsBack.color.a=0.8f;
    		
    		this.grLabels.scaleX=0.5f;
        	this.grLabels.scaleY=0.5f;
    		
    		time.setAlignment(8);
            score.setAlignment(8);
    		this.grLabels.x=1070-App.px;
    		this.grLabels.x=0+App.px;
    		this.grLabels.y=0+App.py+30+5-40+ap.adHeight;
    		
    		this.grLabels.originX=120;
        	this.grLabels.originY=0;
    	}
    	
        grLabels.addActor(score);
        grLabels.addActor(time);
        grInterface.addActor(grLabels);
	}
	
	/**
	 * Empty; showInterface and animCardMovement call it.
	 */
	public void setMoreGames(){
	}
	
	/**
	 * Shows the "points" variable when the state has one.
	 */
	public void setPoints(){
		if(state.varInt.containsKey("points")){
			grLabels.touchable=false;
			score.setText(String.valueOf(state.varInt.get("points")));
		}		
	}
	
	/**
	 * Plays one of eleven card animations after a win. Premium picks one at random from 1 to 11,
	 * since (int)(random·11 + 1) spans that range; other builds use the preset ap.finishAnimation.
	 * Each branch gives every card element an action and passes setCont a frame count.
	 */
	public void finishAnimation(){
		if(ap.premium){
			ap.finishAnimation=(int) (Math.random()*(12-1)+1);
		}
		
		// act(1000) runs any unfinished card actions to their end before the new animations start.
		stage.act(1000);
		
		// Clearing the schedule keeps update from starting the animation a second time. Every
		// place's scale is reset to 1.
		finishAnimationFrame=-1;
		for (String key : state.places.keySet()) {
			SolitairePlace place = state.places.get(key);	
			place.scale=1f;
		}
		
		// Variant 1: each card fades in and out 20 times, each fade-in taking 10 to 19 frames at
		// random.
		if(ap.finishAnimation==1){
			for (String key : state.places.keySet()) {
				SolitairePlace place = state.places.get(key);	
				if(place.cards.size()>0){
					for(SolitaireCard c:place.cards){			
						if(c.element!=null){
							c.element.action(
									Repeat.$(
											Sequence.$(
													MaGdxActionVisible.$(true, 0),													
													FadeTo.$(1, (int) (Math.random() * 10)+10),
													FadeTo.$(0, 10)
													)
											,20)
									);			
						}					
					}	
				}						
			}		
			setCont(800);
		} else if(ap.finishAnimation==2){
			// Variant 2: each card pulses between half and 1.5 scale 20 times, then fades out.
			for (String key : state.places.keySet()) {
				SolitairePlace place = state.places.get(key);	
				if(place.cards.size()>0){
					for(SolitaireCard c:place.cards){			
						if(c.element!=null){
							c.element.action(
											Sequence.$(
													Repeat.$(
															Sequence.$(
																MaGdxActionVisible.$(true, 0),
																	ScaleTo.$(0.5f, 0.5f, (int) (Math.random() * 10)+10),
																	ScaleTo.$(1.5f, 1.5f, (int) (Math.random() * 10)+10),
																	FadeTo.$(0.5f, 10)
																	)
															,20),
														FadeTo.$(0, 10)
														)
									);			
						}					
					}	
				}						
			}		
			setCont(610);
		} else if(ap.finishAnimation==3){
			// j counts cards across all places, so the value j*2 handed to MaGdxActionVisible
			// grows by 2 for each card (2, 4, 6, ...).
			int j=0;
			for (String key : state.places.keySet()) {
				SolitairePlace place = state.places.get(key);	
				if(place.cards.size()>0){
					for(SolitaireCard c:place.cards){			
						if(c.element!=null){
							j++;
							c.element.action(
										Sequence.$(
											Repeat.$(
													Sequence.$(
															MaGdxActionVisible.$(true, j*2),
															MoveBy.$(-500, 0, 100),
															MoveBy.$(500, 0, 100)
															)
												,20),
											FadeTo.$(0, 10)
											)
									);			
						}					
					}	
				}						
			}
			setCont(6010);
		} else if(ap.finishAnimation==4){
			// Variant 4: each card travels a 800×600 rectangle ten times and ends back where it
			// started.
			int j=0;
			for (String key : state.places.keySet()) {
				SolitairePlace place = state.places.get(key);	
				if(place.cards.size()>0){
					for(SolitaireCard c:place.cards){			
						if(c.element!=null){
							j++;
							c.element.action(
										Sequence.$(
											Repeat.$(
													Sequence.$(
															MaGdxActionVisible.$(true, j*2),
															MoveBy.$(-800, 0, 100),
															MoveBy.$(0, -600, 100),															
															MoveBy.$(800, 0, 100),
															MoveBy.$(0, 600, 100)
															)
												,10),
												FadeTo.$(0, 10)
											)
									);			
						}					
					}	
				}						
			}
			setCont(5010);
		} else if(ap.finishAnimation==5){
			// Variant 5: each card spins 360° ten times, 400 frames per turn.
			int j=0;
			for (String key : state.places.keySet()) {
				SolitairePlace place = state.places.get(key);	
				if(place.cards.size()>0){
					for(SolitaireCard c:place.cards){			
						if(c.element!=null){
							j++;
							c.element.action(
										Sequence.$(
											Repeat.$(
													Sequence.$(
															MaGdxActionVisible.$(true, j*2),
															RotateBy.$(360, 400)
															)
												,10),
												FadeTo.$(0, 10)
											)
									);			
						}					
					}	
				}						
			}
			setCont(5010);
		} else if(ap.finishAnimation==6){
			int j=0;
			// x counts non-empty places; adding x*300 to the per-card value sets each pile 300
			// apart from the previous one.
			int x=0;
			for (String key : state.places.keySet()) {
				SolitairePlace place = state.places.get(key);	
				if(place.cards.size()>0){
					for(SolitaireCard c:place.cards){			
						if(c.element!=null){
							j++;
							c.element.action(
										Sequence.$(
											Repeat.$(
													Sequence.$(
															MaGdxActionVisible.$(true, j*2+x*300),
															MoveBy.$(-800, 0, 30),
															MoveBy.$(0, -600, 30),
															MoveBy.$(800, 0, 30),
															MoveBy.$(0, 600, 30)
															)
												,10),
												FadeTo.$(0, 10)	
												)
									);			
						}					
					}
					x++;
				}						
			}
			setCont(10010);
		} else if(ap.finishAnimation==7){
			// Variant 7: each card spins while drifting by a random offset, −150 to 149 across and
			// −100 to 199 up, ten times.
			int j=0;
			for (String key : state.places.keySet()) {
				SolitairePlace place = state.places.get(key);	
				if(place.cards.size()>0){
					for(SolitaireCard c:place.cards){			
						if(c.element!=null){
							j++;
							c.element.action(
										Sequence.$(
											Repeat.$(
													Sequence.$(
															MaGdxActionVisible.$(true, j*2),
																Parallel.$(RotateBy.$(360, 400),
																MoveBy.$((int) (Math.random() * 300)-150,
																		(int) (Math.random() * 300)-100, 400)
																)
															)
												,10),
												FadeTo.$(0, 10)	
												)
									);			
						}					
					}	
				}						
			}
			setCont(9010);
		} else if(ap.finishAnimation==8){
			// Variant 8: each card spins while tracing a four-leg path whose legs sum to zero.
			int j=0;
			for (String key : state.places.keySet()) {
				SolitairePlace place = state.places.get(key);	
				if(place.cards.size()>0){
					for(SolitaireCard c:place.cards){			
						if(c.element!=null){
							j++;
							c.element.action(
										Sequence.$(
											Repeat.$(
													Sequence.$(
															MaGdxActionVisible.$(true, j*2),															
																Parallel.$(RotateBy.$(360, 400),																	
																Sequence.$(
																		MoveBy.$(-600,600, 100),
																		MoveBy.$(600,0, 100),
																		MoveBy.$(600,0, 100),
																		MoveBy.$(-600,-600, 100)
																		))
															)
												,10),
												FadeTo.$(0, 10)	
												)
									);			
						}					
					}	
				}						
			}
			setCont(10010);
		}  else if(ap.finishAnimation==9){
			// Variant 9: each card slides 700 right and back, 20 times.
			int j=0;
			for (String key : state.places.keySet()) {
				SolitairePlace place = state.places.get(key);	
				if(place.cards.size()>0){
					for(SolitaireCard c:place.cards){			
						if(c.element!=null){
							j++;
							c.element.action(
										Sequence.$(
											Repeat.$(
													Sequence.$(
															MaGdxActionVisible.$(true, j*2),															
																MoveBy.$(700,0, 100),
																MoveBy.$(-700,0, 100)															
															)
												,20),
												FadeTo.$(0, 10)	
												)
									);			
						}					
					}	
				}						
			}
			setCont(6010);
		}  else if(ap.finishAnimation==10){
			// Variant 10: each card travels a 1000×400 rectangle ten times.
			int j=0;
			for (String key : state.places.keySet()) {
				SolitairePlace place = state.places.get(key);	
				if(place.cards.size()>0){
					for(SolitaireCard c:place.cards){			
						if(c.element!=null){
							j++;
							c.element.action(
										Sequence.$(
											Repeat.$(
													Sequence.$(
															MaGdxActionVisible.$(true, j*2),															
																MoveBy.$(-1000,0, 100),
																MoveBy.$(0,-400, 100),
																MoveBy.$(1000,0, 100),
																MoveBy.$(0,400, 100)															
															)
												,10),
												FadeTo.$(0, 10)	
												)
									);			
						}					
					}	
				}						
			}
			setCont(5010);
		} else if(ap.finishAnimation==11){
			int j=0;
			for (String key : state.places.keySet()) {
				SolitairePlace place = state.places.get(key);	
				if(place.cards.size()>0){
					for(SolitaireCard c:place.cards){			
						if(c.element!=null){
							j++;
							// Variant 11: the first three cards get their own triangle or
							// rectangle paths; every later card's rectangle grows 40 units wider
							// per card.
							if(j==1){
							c.element.action(
									Sequence.$(
										Repeat.$(
												Sequence.$(
														MaGdxActionVisible.$(true, j*2),															
														MoveBy.$(-1000,100, 100),
														MoveBy.$(-100,-500, 100),
														MoveBy.$(1100,400, 100)															
														)
											,10),
											FadeTo.$(0, 10)	
											)
							);			
							} else if(j==2){
								c.element.action(
										Sequence.$(
											Repeat.$(
													Sequence.$(
															MaGdxActionVisible.$(true, j*2),															
															MoveBy.$(-550,-300, 100),
															MoveBy.$(-550,400, 100),
															MoveBy.$(1100,-100, 100)															
															)
												,10),
												FadeTo.$(0, 10)	
												)
								);			
								} else if(j==3){
									c.element.action(
											Sequence.$(
												Repeat.$(
												Sequence.$(
														MaGdxActionVisible.$(true, j*2),															
														MoveBy.$(-1000,0, 100),
														MoveBy.$(0,-j*4, 100),
														MoveBy.$(1000,j*4, 100),
														MoveBy.$(0,400, 100)														
														)
												,10),
											FadeTo.$(0, 10)	
											)
								);			
								} else {
									c.element.action(
											Sequence.$(
												Repeat.$(
												Sequence.$(
														MaGdxActionVisible.$(true, j*2),															
														MoveBy.$(-j*40,0, 100),
														MoveBy.$(0,-400, 100),
														MoveBy.$(j*40,0, 100),
														MoveBy.$(0,400, 100)														
														)
												,10),
											FadeTo.$(0, 10)	
											)
								);			
								}
							}					
						}					
				}						
			}
			setCont(5010);
		}
	}
	
	/**
	 * With paging off (maxpage 0), the next arrow is hidden and prev shows only off the main page.
	 * With paging on, the zoom buttons hide, next hides on the last page, and prev stays visible
	 * on every page because on page 0 it leads back to the main menu. It ends by relabelling the
	 * slots through showNewPage.
	 */
	public void showNextPrev(){
		if(maxpage==0){
			next.visible=false;
			if(mainpage){
				prev.visible=false;
			}
			else {
				prev.visible=true;
			}
			this.buttonzoomin.visible=true;
			this.buttonzoomout.visible=true;
		} else {
			this.buttonzoomin.visible=false;
			this.buttonzoomout.visible=false;
			next.visible=true;
			prev.visible=true;
			if(this.page==maxpage) next.visible=false;
			if(this.page==0) prev.visible=false;			
			if(this.page==0&&maxpage!=0) prev.visible=true;
			this.showNewPage();
		}
			
	}
	
	/**
	 * Fills the four slots for the current page of the active paging mode. A page number the mode
	 * does not list leaves the slots unchanged.
	 */
	public void showNewPage(){
		if(paging.equals("Options")){
			if(page==0){
				setBgButton();
				setCardsButton();
				setCards2Button();
				setInterfaceButton();
			} else if(page==1){
	        	if(App.isSoundOn){
	        		setButton(0,true,gl("Sound: on"));
	        	} else {
	        		setButton(0,true,gl("Sound: off"));
	        	}
	        	if(this.lefthanded){
	        		setButton(1,true,gl("Left handed"));
	        	} else {
	        		setButton(1,true,gl("Right handed"));
	        	}        	
	        	// setTimeButton and setHintButton relabel slots 2 and 3 from the current settings.
	        	setTimeButton();
	        	setHintButton();
			} else if(page==2){				
		        setBackButton();	
	        	// Unused slots on a page are labelled with gl("") and set to the dimmed state.
	        	setButton(1,false,gl(""));
	        	setButton(2,false,gl(""));
	        	setButton(3,false,gl(""));	        	
			}
		} else if(paging.equals("Games")){			
			if(page==0){
				setButton(0,true,gl("Restart"));	        		
        		setButton(1,true,gl("Spider"));
        		setButton(2,true,gl("FreeCell"));
        		setButton(3,true,gl("Klondike"));
        	} else if(page==1){				
				setButton(0,true,gl("Golf"));
				setButton(1,true,gl("Forty Thieves"));
				setButton(2,true,gl("Spiderette"));					
				setButton(3,true,gl("TriPeaks"));					        	
        	} else if(page==2){
        		setButton(0,true,gl("Russian"));
        		setButton(1,true,gl("Yukon"));
        		setButton(2,true,gl("Sultan"));
        		setButton(3,true,gl("Five Piles"));
        	} else if(page==3){
				setButton(0,true,gl("Pyramid"));
				setButton(1,true,gl("Aces Up"));
				setButton(2,true,gl("Sultan"));
				setButton(3,true,gl("Pyramid Golf"));
			} else if(page==4){
				setButton(0,false,gl("More soon!"));
				setButton(1,false,gl(""));
				setButton(2,false,gl(""));
				setButton(3,false,gl(""));
			} 		
		} else if(paging.equals("Select Game")){          	
        	if(page==0){		
        		setButton(0,true,gl("Spider"));
        		setButton(1,true,gl("FreeCell"));
        		setButton(2,true,gl("Klondike"));
        		setButton(3,true,gl("Mahjong"));
        	} else if(page==1){
        		setButton(0,true,gl("Golf"));
        		setButton(1,true,gl("Forty Thieves"));
        		setButton(2,true,gl("Spiderette"));
        		setButton(3,true,gl("TriPeaks"));
        	} else if(page==2){
        		if(this.ap.amazon){
        			setButton(0,true,gl("BRIK"));
        			setButton(1,true,gl("BubbleShooter"));
        			setButton(2,false,gl(""));
        			setButton(3,false,gl(""));
        		} else {
        			setButton(0,true,gl("Russian"));
        			setButton(1,true,gl("Yukon"));
        			setButton(2,true,gl("BRIK"));
        			setButton(3,true,gl("BubbleShooter"));
        		}
        		
        	}
		}
	}	

	/**
	 * Sends touch-up for pointers 1 and 0 to the score label and both stages, releasing any touch
	 * state left over from the last press.
	 */
	@Override
	public void unTouch(){
		score.touchUp(0, 0, 1);
		stage.touchUp(0, 0, 1, 1);
		stInterface.touchUp(0, 0, 1, 1);
		score.touchUp(0, 0, 0);
		stage.touchUp(0, 0, 0, 0);
		stInterface.touchUp(0, 0, 0, 0);            
	}
	
	/**
	 * Looks up an interface region. A missing name logs and falls back to the "button" region;
	 * without an interface atlas it returns null.
	 */
	public TextureRegion getRegion(String name){
		TextureRegion r;
		if(regionsinterface==null){
			Gdx.app.log("test", "NULL:"+name);
			r=null;
		} else {
			r=regionsinterface.get(name);
			if(r==null) {
				Gdx.app.log("test", "Lacks:"+name);
				r=regionsinterface.get("button");
			} 
		}
		return r;
		
	}
	
	/**
	 * doubletouch marks a tap handled as a double click. doubletouchcount counts frames with no
	 * touch since the last tap. The -1000 x in lastTouched marks "no previous drag point".
	 */
	boolean doubletouch=false;
	int doubletouchcount=0;
	boolean touched=false;
	Vector2 touch2 = new Vector2();
	Vector2 nowTouched = new Vector2(-1000,-1000);
	Vector2 lastTouched = new Vector2(-1000,-1000);
	/**
	 * One frame of drawing and input. It handles the menu and back keys, draws the background and
	 * places, then the interface. After that it runs win reporting, card dragging and release,
	 * table panning, and finally the new-tap handling in which the interface claims touches before
	 * the table scripts see them.
	 */
	public void render(){
		
		// The menu flag turns the held MENU key into one toggle per press.
		if (Gdx.input.isKeyPressed(Keys.MENU)) {
			hideHint();
			if(!menu) toggleInterface();
			menu=true;
		} else {
			if(menu) {				
				menu=false;
			}
		}
		
		// Orders queued by the state's scripts are forwarded here, once per frame.
		if(state.order){
			((GameApp)app).order(state.tail);
			state.order=false;
		}
		
		// Clear colour per background index: black for 0, dark blue for 1, dark green for 2.
		if(state.bgInt==0){
			setClearColour(0,0,0, 1);
        } else if(state.bgInt==1){
        	setClearColour(0.011f, 0.14f, 0.187f, 1);
        } else if(state.bgInt==2){
        	setClearColour(0.0273f,0.2031f,0.011f,1);
        }
		
		renderClear();
		SpriteBatch batch=stage.getSpriteBatch();
		stage.getCamera().update();		
		batch.setProjectionMatrix(stage.getCamera().combined);		
		batch.begin();
		// Background tiles are drawn with blending off because they are opaque. If a background
		// region is missing, textureBack turns off and later frames skip the tiling.
		if(textureBack){
			batch.disableBlending();
			
			if(state.bgInt==0){			
	            if(texBack==null&&regionsinterface.containsKey("bg0")){
					texBack=getRegion("bg0");
					zzx=(float)Math.ceil((App.realwi-App.px*2)*this.scaleTextures/512+1);
					zzy=(float)Math.ceil((App.realhe-App.py*2)*this.scaleTextures/256+1);
				}
				if(texBack!=null){	            	
	            	// Inclusive loops draw (zzx+1)·(zzy+1) tiles, one more per axis than the
	            	// rounded-up count, so the screen edges stay covered.
	            	for(int i=0;i<=zzx;i++)
						for(int j=0;j<=zzy;j++){				
							batch.draw(texBack, i*512+App.px,j*256+App.py, 512,256);
						}
			    } else textureBack=false;
	        }
			
			if(state.bgInt==1){			
	            if(texBack2==null&&regionsinterface.containsKey("bg1")){
					texBack2=getRegion("bg1");
					zzx=(float)Math.ceil((App.realwi-App.px*2)*this.scaleTextures/512+1);
					zzy=(float)Math.ceil((App.realhe-App.py*2)*this.scaleTextures/512+1);
				}
				if(texBack2!=null){	            	
	            	for(int i=0;i<=zzx;i++)
						for(int j=0;j<=zzy;j++){				
							batch.draw(texBack2, i*512+App.px,j*512+App.py, 512,512);
						}
			    } else textureBack=false;
	        }
			
			batch.enableBlending();			
		}
		
		closetouch=false;
		
		// The batch colour is dimmed to 0.8 while the menu is open.
		if(grSubInterface.color.a!=0){
			batch.setColor(0.8f, 0.8f, 0.8f, 1);
		}
		if(state.places!=null) {
			// Places are drawn in placesInt order, and the place holding the dragged cards is
			// drawn last so they appear on top.
			for(int i=0;i<state.placesInt.size();i++){
				if(state.movingPlace==null||!state.places.get(state.placesInt.get(i)).equals(state.movingPlace)){
					state.places.get(state.placesInt.get(i)).draw(batch,false);
				}
			}
			if(state.movingPlace!=null) state.movingPlace.draw(batch,state.moving);
		}

		batch.end();
		
		stInterface.draw();
		
		// A back press is acted on when the key is released and only while finishIn is -1, so
		// holding the key fires back once.
		if(Gdx.input.isKeyPressed(Keys.BACK)&&this.finishIn==-1){
			backpressed=true;
		} else {
			if(this.backpressed){
				back();
			}	            
			backpressed=false;
		}
		
		// Runs once per win, guarded by finishReported. It runs the ":finish" script, freezes the
		// timer, and clears the undo stack so the win cannot be undone. It shows the banner,
		// schedules finishAnimation 100 frames later and saves best results.
		if(state.finished&&!finishReported){
			state.moving=false;
			touched=true;
			state.movingCard=null;        	
        	state.movingPlace=null;
        	
        	state.labeljumps=0;
    		state.labelgotos=0;
        	state.doLabel(":finish");
        	state.timefinish=state.getUnixtime();
			
			state.moving=false;
			touched=true;
			state.movingCard=null;        	
        	state.movingPlace=null;
			state.undoStack.clear();
			
			congratulations.visible=true;
			finishAnimationFrame=frame+100;
			congratulations.action(
					Sequence.$(
							FadeTo.$(0, 0),
							FadeTo.$(1, 20)
							)
					);
			
			((GameApp)app).order(":"+gl("Congratulations! Your final score: ")+String.valueOf(state.varInt.get("points")));
			
			Preferences p=Gdx.app.getPreferences("best");
			// The best score is overwritten when the new score is higher or no score is saved yet.
			if(state.varInt.get("points")>bestScore||bestScore==0)
				p.putInteger("bestScore"+state.game+state.gametype,state.varInt.get("points"));
			// A best time is saved only when it is under one hour and either beats the saved time
			// or none is saved yet.
			timesec=state.timefinish-state.timestart;
			if((timesec<bestTime||bestTime==0)&&timesec<60*60){
				p.putInteger("bestTime"+state.game+state.gametype,(int)timesec);
			}
			p.flush();
			
			pleaseReview.visible=true;
			pleaseReview.action(
					Sequence.$(
							FadeTo.$(0, 0),
							FadeTo.$(1, 60)
							)
					);
			
			finishReported=true;
			
			// Stats and achievement orders follow. "gplay:ach:5ws" is sent when either winstreak
			// statistic reaches 5, the second only for game type 2.
			state.putStat("won", state.varInt.get("points").intValue());
			state.putStat("time", timesec);
			
			ap.order("gplay:ach:win");
			if(state.getStat("winstreak", false)>=5){
				ap.order("gplay:ach:5ws");
			}
			if(state.getStat("winstreak", true)>=5&&state.getGameTypeNr()==2){
				ap.order("gplay:ach:5ws");
			}
			
			setCont(20+40);
			
		}
		
		// doubletouchcount grows on every frame without a touch; a new tap sets it back to 0 at
		// the end of render.
		if(!Gdx.input.isTouched()){
			lastTouched.x=-1000;
			doubletouchcount+=1;
		}
		// While a card is held, it follows the finger at the stored offset. Cards above it in the
		// same pile follow at xm/ym per position, so a pile keeps its fan while dragged.
		if (Gdx.input.isTouched()&&state.moving) {
			stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);
			state.movingCard.element.x =touch.x+przesx;
			state.movingCard.element.y =touch.y+przesy;
			for(int i=state.movingIndex+1;i<state.movingPlace.cards.size();i++){
				SolitaireCard card2=state.movingPlace.cards.get(i);
				card2.element.x =touch.x-state.movingPlace.xm*(state.movingIndex-i)+przesx;
				card2.element.y =touch.y+state.movingPlace.ym*(state.movingIndex-i)+przesy;
			}
		} else if(Gdx.input.isTouched()&&!state.moving){
			nowTouched.x=Gdx.input.getX();
			nowTouched.y=Gdx.input.getY();
			if(lastTouched.x!=-1000&&stage!=null&&stage.getCamera()!=null){
				// drag the table, kept inside the zoomed bounds
				float zoom=((OrthographicCamera) stage.getCamera()).zoom;
				stage.getCamera().translate(lastTouched.x-nowTouched.x, -lastTouched.y+nowTouched.y, 0);											
				// The camera centre is kept within the zoomed area: at zoom 0.5, x stays in
				// 320…960 and y in 200…600, and at zoom 1 it is pinned at (640, 400).
				if(((OrthographicCamera) stage.getCamera()).position.x<640*zoom) ((OrthographicCamera) stage.getCamera()).position.x=640*zoom;
				if(((OrthographicCamera) stage.getCamera()).position.y<400*zoom) ((OrthographicCamera) stage.getCamera()).position.y=400*zoom;
				if(((OrthographicCamera) stage.getCamera()).position.x>640+640*(1-zoom)) ((OrthographicCamera) stage.getCamera()).position.x=640+640*(1-zoom);
				if(((OrthographicCamera) stage.getCamera()).position.y>400+400*(1-zoom)) ((OrthographicCamera) stage.getCamera()).position.y=400+400*(1-zoom);
			}
			lastTouched.x=nowTouched.x;
			lastTouched.y=nowTouched.y;
		} else if (state.moving) {
			if(state.places!=null) {
				// Tries to drop the held card, and after a failed drop the next card above it in
				// the same source pile, until one drops or the pile runs out.
				while(state.moving){
					// The drop is tested at the card's horizontal centre and the release height.
					onDrop(state.movingCard.element.x+cardwi*0.5f,touch.y);
					// For a real drag (more than 10 units from the tap point), two more drops are
					// tried, half a card to the right and to the left, restoring movingPlace
					// before each because onDrop overwrites it.
					if(lastclick.dst(touch)>10){
						if(state.moving){
							state.movingPlace=state.oldMovingPlace;
							onDrop(state.movingCard.element.x+cardwi*0.5f+cardwi*0.5f,touch.y);
						}
						if(state.moving){
							state.movingPlace=state.oldMovingPlace;
							onDrop(state.movingCard.element.x+cardwi*0.5f-cardwi*0.5f,touch.y);
						}
					}
					
					// A drop succeeded: ":everymove" runs, and the loop ends because moving is now
					// false.
					if(!state.moving) {
						state.labeljumps=0;
						state.labelgotos=0;
						state.doLabel(":everymove");
						continue;
					}
					
					state.movedelay=0;
					
					// After a failed drop, the pile's next card up is marked to animate back and
					// becomes the one tried. The loop stops when the pile has no card left.
					state.movingPlace=state.oldMovingPlace;
					state.movingCard.requiresAnimating=true;
			    	state.reanimate=true;
					
					state.movingIndex++;
					if(state.movingPlace==null||state.movingPlace.cards.size()<=state.movingIndex) {
						state.moving=false;
					} else {
						state.movingCard=state.movingPlace.cards.get(state.movingIndex);
						state.movingPlaceName=state.movingCard.deck;
					}
				}
			}	
			// Reached with moving still set only when there were no places to drop on; the held
			// card and those above it are marked to animate back into their pile.
			if(state.moving) {
				state.movingCard.requiresAnimating=true;
		    	state.reanimate=true;
		    	
				for(int i=state.movingIndex+1;i<state.movingPlace.cards.size();i++){
						SolitaireCard card2=state.movingPlace.cards.get(i); 
						card2.requiresAnimating=true;
				    	state.reanimate=true;
			    }				
				
				state.moving=false;
			}
		}
		
		// New taps are handled only while finishIn is -1. clearCards and hideHint drop any hint
		// tint or open panel first.
		if(Gdx.input.justTouched()&&finishIn==-1){
			clearCards();
			hideHint();
			touched=false;
	        stInterface.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);
	
	        if(!state.moving){
		        Actor touchedActor = stInterface.getLastTouchedChild();
			   	// Menu slot taps count only while the menu group is visible and not fully faded.
			   	if(grSubInterface.visible&&grSubInterface.color.a>0){
		        	if(touchedActor!=null){	    		  
		        		if (touchedActor==button[0]) {
		        			hitButton(0);
		        			touched=true;
		        		} else if (touchedActor==button[1]) {
		        			hitButton(1);
		        			touched=true;
		        		} else if (touchedActor==button[2]) {
	        				hitButton(2);
		        			touched=true;
		        		} else if (touchedActor==button[3]) {
	        				hitButton(3);
		        			touched=true;
		        		}				    		  
		        	}
		        	if((!lefthanded&&touch.x>1000&&touch.y<200||lefthanded&&touch.x<200&&touch.y<200)&&!ap.premium){
		        	}
			   	}
			   	
			   	// A tap on the review prompt opens this app's store page and releases all touches
			   	// so the press does not linger.
			   	if(touchedActor==pleaseReview&&pleaseReview.visible){
			   		((GameApp)app).openUrl(marketUrlSelf);
			   		touched=true;
			   		score.touchUp(0, 0, 1);
					stage.touchUp(0, 0, 1, 1);
					stInterface.touchUp(0, 0, 1, 1);
					score.touchUp(0, 0, 0);
					stage.touchUp(0, 0, 0, 0);
					stInterface.touchUp(0, 0, 0, 0);
					stage.act(1);
					stInterface.act(1);
			   		this.unTouch();
			   	}
			   	
			   	if(touchedActor!=null){
			   		// The "more" image opens a listing page chosen by ap.amazon, with the premium
			   		// flag added to the query for the second link.
			   		if(touchedActor==more){
						ap.order("ads:hide");
						String system = "gplay";
						if(ap.amazon) system="amazon";
						String url;
						if(system.equals("gplay")){
							url="https://play.google.com/store/apps/developer?id=ExampleStudio";
						} else {
							if (ap.premium) {
								system+="&premium=true";
							} else {
								system+="&premium=false";
							}
							url="http://games.example/more/?type=" + system;
						}
							
						((GameApp) app).openUrl(url);

						score.touchUp(0, 0, 1);
						stage.touchUp(0, 0, 1, 1);
						stInterface.touchUp(0, 0, 1, 1);
						score.touchUp(0, 0, 0);
						stage.touchUp(0, 0, 1, 0);
						stInterface.touchUp(0, 0, 1, 0);
						score.touchUp(0, 0, 0);
						stage.touchUp(0, 0, 0, 0);
						stInterface.touchUp(0, 0, 0, 0);

						stage.act(1);
						stInterface.act(1);
			   			 
			   			touched=true;
			   		} else if(touchedActor==getpremium){
			   			((GameApp)app).openUrl(premiumUrl);
			   			score.touchUp(0, 0, 1);
			   			stage.touchUp(0, 0, 1, 1);
			   			stInterface.touchUp(0, 0, 1, 1);
			   			score.touchUp(0, 0, 0);
			   			stage.touchUp(0, 0, 1, 0);
			   			stInterface.touchUp(0, 0, 1, 0);
			   			score.touchUp(0, 0, 0);
			   			stage.touchUp(0, 0, 0, 0);
			   			stInterface.touchUp(0, 0, 0, 0);

			   			stage.act(1);
			   			stInterface.act(1);
			   			touched=true;
				   	} else if(touchedActor==buttonback){
				   		back();
				   		touched=true;
				   	} else if(touchedActor==buttoninterface){
				   		toggleInterface();
				   		touched=true;
				   	} else if(touchedActor==buttonstats){
				   		showStats();
				   		touched=true;
				   	} else if(touchedActor==buttongplay){
				   		ap.order("gplay");					   		
				   		this.unTouch();
				   		touched=true;
				   	} else if(touchedActor==buttonhint){
				   		// With the menu open, the hint button shows the game's rules (a web page
				   		// on desktop, otherwise the rules text); with the menu closed it asks for
				   		// a hint.
				   		if(grSubInterface.color.a!=0){
				   			String file="games/"+state.game+ ".rules";
				   			if(!ap.premium){
				   				file="game.rules";
				   			}
				   			FileHandle rulesFile = Gdx.files.internal(file);
				            
				            if (rulesFile.exists ()){
			                	if(this.ap.desktop){
			                		((GameApp)app).openUrl("http://games.example/solitaires/"+state.game+".html");
			                	} else {
			                		((GameApp)app).order("*"+rulesFile.readString());		                		
			                	}
				                this.hintShowed=true;
				            }
				            touched=true;
				   		} else {
				   			doHint();
				   		}
				   		
				   	} else if(touchedActor==prev){
				   		if(page==0) {
							resetInterface();
						}
						lastpage=page;
						page--;
						if(page<0) page=0;
						showNextPrev();							
				   		touched=true;
				   	} else if(touchedActor==next) {
				   		lastpage=page;
						page++;
						if(page>maxpage) page=maxpage;		 
						showNextPrev();
				   		touched=true;
				   	} else if(touchedActor==this.buttonzoomout){
			   			if(((OrthographicCamera) stage.getCamera()).zoom<1){
			   				((OrthographicCamera) stage.getCamera()).zoom+=0.1;
			   			}
			   			if(((OrthographicCamera) stage.getCamera()).zoom>1){
			   				((OrthographicCamera) stage.getCamera()).zoom=1;
			   			}	
			   			touched=true;
			   		} else if(touchedActor==this.buttonzoomin){
			   			if(((OrthographicCamera) stage.getCamera()).zoom>0.4){
			   				((OrthographicCamera) stage.getCamera()).zoom-=0.1;
			   			}
			   			if(((OrthographicCamera) stage.getCamera()).zoom<0.4){
			   				((OrthographicCamera) stage.getCamera()).zoom=0.4f;
			   			}	
			   			touched=true;
			   		}
				}
			   	
			   	// Any tap while the menu is open is consumed, so the table never reacts behind the
			   	// menu.
			   	if(grSubInterface.visible&&grSubInterface.color.a>0){
		        	touched=true;
		       	}
			   	
		        // Table scripts work in game-stage coordinates, so the touch is converted again
		        // for the table stage.
		        stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);
		        
		        if(state.places!=null&&!touched&&!state.finished){
		        	// second tap close to the previous one counts as a double click
		        	if(lastclick.dst(touch)<100&&doubletouchcount>2&&doubletouchcount<30){
		        		// A double click needs 3 to 29 untouched frames between the taps and a
		        		// distance under 100.
		        		doubletouchcount=0;
		        		closetouch=true;
		        		for(String key:state.places.keySet()){
		        			if(doubletouch) break;
		        			SolitairePlace place=state.places.get(key);
		        			if(place.hit(touch.x, touch.y)){
		        				if(!place.ondoubleclick.equals("")){
		        					state.started++;
		        					for(int j=place.cards.size()-1;j>=0;j--){
		        						SolitaireCard card=place.cards.get(j);
		        						if(card.element!=null&&card.element.checkHit(touch.x, touch.y)){
		        							state.movingCard=card;
		        							state.moving=false;
		        							// A change in undo-stack size tells whether the
		        							// double-click script made a move; only then does
		        							// ":everymove" run and the tap count as used.
		        							int u=state.undoStack.size();
		        							state.startUndo();
		        							state.labeljumps=0;
		        							state.labelgotos=0;
		        							state.doLabel(place.ondoubleclick);
		        							state.endUndo();
		        							if(u!=state.undoStack.size()){
		        								state.moving=false;
		        								doubletouch=true;
		        								touch.x=-200;
		        								touch.y=-200;
		        								touched=true;
		        								state.labeljumps=0;
		        								state.labelgotos=0;
		        								state.doLabel(":everymove");
		        								break;
		        							}
		        						}
		        					}
		        				}
		        				// The held card and place are cleared on each place hit here, so
		        				// the pickup loop below starts from scratch.
		        				state.movingPlace=null;
		        				state.movingCard=null;
		        				state.moving=false;
		        			}
		        		}
		        	}
		        	
		        	if(!touched&&state.places!=null){
		        		// Places are tried from the top of the draw order down, and only the first
		        		// hit place with an onclick script runs.
		        		for(int i=state.placesInt.size()-1;i>=0;i--){
		        			SolitairePlace place2=state.places.get(state.placesInt.get(i));
		        			if(place2.hit(touch.x, touch.y)&&!place2.onclick.equals("")){
		        				state.started++;
		        				int u=state.undoStack.size();
		        				state.startUndo();
		        				state.labeljumps=0;
		        				state.labelgotos=0;
		        				state.doLabel(place2.onclick);
		        				state.endUndo();
		        				if(u!=state.undoStack.size()){
		        					state.labeljumps=0;
		        					state.labelgotos=0;
		        					state.doLabel(":everymove");
		        				}
		        				break;
		        			}
		        		}
		        	}
		        }
		        
		        // Pickup: for every place with an onmove script, the cards are tested from the top
		        // of the pile down, and the first card whose script sets moving is picked up.
		        if(!touched&&!state.finished&&state.places!=null){
		        	for(String key2:state.places.keySet()){
		        		touch2.x=touch.x;
		        		touch2.y=touch.y;
		        		SolitairePlace place2=state.places.get(key2);
		        		if(!place2.onmove.equals("")){
		        			state.started++;
		        			boolean retry=true;
		        			while(retry){
		        				retry=false;
		        				for(int j=place2.cards.size()-1;j>=0;j--){
		        					SolitaireCard card=place2.cards.get(j);
		        					if(card.element!=null&&card.element.checkHit(touch2.x, touch2.y)){
		        						state.movingCard=card;
		        						state.labeljumps=0;
		        						state.labelgotos=0;
		        						state.doLabel(place2.onmove);
		        						if(state.moving){
		        							// The offset from the touch point to the card is
		        							// stored so the card does not jump to the finger.
		        							przesx=card.element.x-touch2.x;
		        							przesy=card.element.y-touch2.y;
		        							break;
		        						}
		        					}
		        				}
		        				// nothing picked up: try again a little lower, down to 50 below the touch
		        				if(!state.moving&&place2.hit(touch.x, touch.y)){
		        					// A miss on a hit place retries 10 units lower each time:
		        					// offsets 0, −10, −20, −30, −40 and −50 are tried, and the
		        					// loop stops once −60 is reached.
		        					touch2.y-=10;
		        					retry=!(touch2.y-touch.y<-50);
		        				}
		        			}
		        		}
		        	}
		        }
	        }
			
	        // After a double click, lastclick is moved off the table so a third tap cannot chain
	        // into another double click.
	        if (!doubletouch) {
	        	lastclick.x = touch.x;
	        	lastclick.y = touch.y;
	        } else {
	        	doubletouch = false;
	        	lastclick.x = -100;
	        	lastclick.y = -100;
	        }
		}
		
		if(Gdx.input.justTouched()){
			doubletouchcount=0;
		}

	}

	/**
	 * Creates a card element at (x, y), scales it by scaleTextures when that is not 1, and adds it
	 * to the stage; the overload below does the same for a group.
	 */
	public SolElement addSolElement(Stage group, TextureAtlas.AtlasRegion txt, float x, float y,boolean touchable) {
        SolElement element = new SolElement(txt);
        element.x = x;
        element.y = y;
        element.touchable = touchable;

        if(scaleTextures!=1){
        	element.width*=scaleTextures;
        	element.height*=scaleTextures;
        }
        
        group.addActor(element);
        return element;
    }
	
	public SolElement addSolElement(Group group, TextureAtlas.AtlasRegion txt, float x, float y,boolean touchable) {
        SolElement element = new SolElement(txt);
        element.x = x;
        element.y = y;
        element.touchable = touchable;

        if(scaleTextures!=1){
        	element.width*=scaleTextures;
        	element.height*=scaleTextures;
        }
        
        group.addActor(element);
        return element;
    }
	
	/**
	 * Per-pass working values for animCardMovement. showdelay is the frame count passed to each
	 * region swap.
	 */
	int cardcounter=0;
    int movedel=0;
    float animtox=0;
    float animtoy=0;
    boolean animshow=true;
    int showdelay=4;
	
    /**
     * When state.reanimate is set, every card gets a move action to its slot in its pile. Each
     * card's position is the previous one plus the back offsets if the previous card is face down,
     * or the face offsets times the place's divider if face up. Cards already in place move with
     * no delay, and the image is swapped to the back or face region after the move.
     */
    public void animCardMovement(){
    	if(state.reanimate) {
    		setPoints();
        	if(grSubInterface.visible&&grSubInterface.color.a>0){
	        	setMoreGames();
	       	}
    		boolean reanimateagain=false; 		
    		// Only the first card action in a pass plays a flick sound.
    		int countFlick1=0;
    		
			for (String key : state.places.keySet()) {
				SolitairePlace place = state.places.get(key);	
				if(place.cards!=null&&place.cards.size()>0){
					SolitaireCard lastcard = place.cards.get(place.cards.size()-1);					
					cardcounter = 0;
								
					animtox=place.px;
					animtoy=place.py;
					boolean lastcardback=true;
					boolean firstcard = true;
					boolean animfastshow=false;
							
					for(SolitaireCard card:place.cards) {
								
						if(!firstcard){
							if(lastcardback) {
								animtox+=place.xmback;
								animtoy-=place.ymback;
							} else {
								animtox+=place.xm*(place.divider);
								animtoy-=place.ym*(place.divider);
							}
						} else {
							firstcard=false;
						}
						lastcardback=card.back;
						
						// For "fall" places the last card is checked against the screen: past the
						// left edge or below miny·cardhe, the divider shrinks by 0.05 (1, 0.95,
						// 0.9, ...) and another pass is requested; with 100 units to spare on both
						// axes it goes back to 1.
						if(card==lastcard&&place.type.equals("fall")) {
							if(place.divider!=1&&animtox-100>0&&animtoy-100>(place.miny*cardhe)) {
								place.divider=1;
								reanimateagain=true;
							}
							if(animtox<0) {
								place.divider-=0.05f;
								reanimateagain=true;
							} else if(animtoy<(place.miny*cardhe)){
								place.divider-=0.05f;
								reanimateagain=true;
							}
						} 

						if(card.element!=null) {

							// Earlier actions are cleared so the new target replaces any movement
							// still in progress.
							card.element.clearActions();
							card.requiresAnimating=false;
							movedel=card.delay+1;
							// movedel is the card's delay plus one frame, or 0 when the card
							// already sits at its target.
							if(card.element.x==animtox&&card.element.y==animtoy){
								movedel=0;
							}
							// Cards in "hidden" places stay where they are and end invisible.
							if(place.type.equals("hidden")) {
								animtox=card.element.x;
								animtoy=card.element.y;
								movedel=1;
								animshow=false;
							} else {
								animshow=true;														
							}
							
							// In "stack" places only every tenth card and the top two are shown.
							// In a pile of 24, cards 0, 10, 20, 22 and 23 are visible; the shown
							// ones have their visibility set at once.
							if(place.type.equals("stack")) {
								if (cardcounter<place.cards.size()-2&&cardcounter%10!=0) {
									animshow=false;
								} else {
									animfastshow=true;
									animshow=true;
								}
							}
							
							if(animfastshow) {
								card.element.action(MaGdxActionVisible.$(animshow, 0));
								animfastshow=false;
							}
							
							// Face-down cards take the back region named by state.regrev, and
							// face-up cards take their own region name vc.
							if(card.back) {								
								card.element.action(Sequence.$(										
										Delay.$(
												MoveTo.$(animtox,animtoy, card.speed),movedel
										),
										MaGdxActionSwap.$(this.regions.get(state.regrev),showdelay),
										MaGdxActionVisible.$(animshow, 0)
								));						
								setCont(card.speed+showdelay+movedel);
								if(countFlick1<1){
									((GameAppKlondikeSolitaire)app).playSoundSolitaire("flick2");
									countFlick1++;
								}
																	
							} else if(!card.back) {
								card.element.action(Sequence.$(
										Delay.$(
												MoveTo.$(animtox,animtoy, card.speed),movedel
												),
												MaGdxActionSwap.$(this.regions.get(card.vc),showdelay),
												MaGdxActionVisible.$(animshow, 0)
								));
								setCont(card.speed+showdelay+movedel);
								if(countFlick1<1){
									((GameAppKlondikeSolitaire)app).playSoundSolitaire("flick1");
									countFlick1++;
								}
							} else {
								if(movedel!=0) {
									card.element.action(Sequence.$(										
											Delay.$(
												MoveTo.$(animtox,animtoy, card.speed),movedel
											),
										MaGdxActionVisible.$(animshow, 0)
									));
									setCont(card.speed+showdelay+movedel);
								}
							}
						} 
						// Each card's extra delay is used once per pass and then cleared.
						card.delay=0;
						cardcounter++;
					}					
				}
			}
					
			// reanimate stays set while a fall pile is still being compressed, so the next frame
			// runs another pass.
			if(!reanimateagain){
				state.reanimate=false;
			}		
		}
    }
    
    /**
     * Rebuilds the whole table. It computes card size and place positions from the state's layout
     * values, recreates all place backgrounds and card elements, rebuilds the interface, and sets
     * reanimate so update animates the cards into their slots.
     */
    public void refresh(){
    	state.reanimate=true;
    	stage.clear();
    	
    	Preferences p=Gdx.app.getPreferences("pref");
    	// The saved handedness is read here because place positions depend on it.
    	lefthanded=p.getBoolean("lefthanded", lefthanded);
    	marginx=state.margin;
	   	marginy=state.margin;
	   	int w= (int)(1280.0/(state.varInt.get("size")+state.varFloat.get("left")+state.varFloat.get("right")));//calculate so that card size is fitting the device width
	   	// Example: size 7 with left and right 0.5 gives w = 1280/8 = 160; with a margin of 10,
	   	// cards are 150 wide and, with the 128×179 style, 209 high.
	   	cardwi=w-state.margin;
	   	cardhe=(int) (((float)cardwi/state.startcardwi)*state.startcardhe);        	
	   	
       	// Pile offsets in pixels: face-up cards step 75 across or 45 down, face-down cards 15.
       	jumpx=75;
       	jumpy=45;
       	jumpxback=15;
       	jumpyback=15;
       	
       	wid=w;
       	hei=cardhe+state.margin;
	   	
	   	// The left margin is the layout's left fraction of one cell, plus 35 with big buttons when
	   	// App.px is negative (not added in left-handed mode).
	   	left=(int) (state.varFloat.get("left")*wid);
	   	if(tabletInt&&App.px<0){
	   		left+=35; if(lefthanded) left-=35;
	   	}   	
	   	if(App.realhe==0) App.realhe=ap.realhe;
	   	        
	   	for (String key : state.places.keySet()) {
	   		SolitairePlace place = state.places.get(key);
	   		int x=(int) (place.posx*wid);
	   		int y=(int) (place.posy*hei);
	   		
	   		place.px=left+x;
	   		// Place y is measured down from the top edge: 800 minus the margin, the place's row
	   		// offset, one card height and the gap.
	   		place.py=(int) (800-App.py-y-cardhe-state.margin);			
	   		place.width=place.poswidth*wid;
	   		place.height=place.posheight*hei;
	   		// Left-handed mode mirrors each place across the 1280-wide screen, using its width.
	   		if(lefthanded){
	   			place.px=1280-x-left-place.width;
	   		}	
	   		
	   		// A place whose back is "empty" gets no background element, so placeback stays as it
	   		// was and hintExecute skips tinting it.
	   		if(!place.back.equals("empty")){
				MaElement e=addElement(stage,regions.get(place.back),place.px,place.py,false);
				place.placeback=e;
				e.width=cardwi;
				e.height=cardhe;
				if(place.type.equals("hidden")) e.visible=false;
			}
	   		// Other place types stack with -0.2 per card, which lifts each card 0.2 units above
	   		// the one below it.
	   		float xm=0;
	   		float ym=-0.2f;
	   		float xmback=0;
	   		float ymback=-0.2f;
	   		
	   		if(place.type.equals("horizontalfall")){
	   			xmback=jumpxback;
	   			ymback=0;
	   			xm=jumpx;
	   			ym=0;
	   		} else if(place.type.equals("fall")){
	   			xmback=0;
	   			ymback=jumpyback;
	   			xm=0;
	   			ym=jumpy;
	   		} else if(place.type.equals("staticfall")){
	   			xmback=place.xm*cardwi;
	   			ymback=place.ym*cardhe;
	   			xm=place.xm*cardwi;
	   			ym=place.ym*cardhe;
	   		}
	   		backreg=regions.get(state.regrev);
	   		
	   		place.xm=xm;
	   		place.ym=ym;
	   		place.xmback=xmback;
	   		place.ymback=ymback;
	   		
	   		if(place.cards.size()>0){
	   			int j=0;
	        	for(SolitaireCard c:place.cards){
	        		String reg=c.vc;
	        		if(c.back) reg=state.regrev;
	        		
	        		// Cards are first placed with the face-down offsets; the animation pass then
	        		// moves each to its real slot.
	        		SolElement card=addSolElement(stage,regions.get(reg),j*xmback+place.px,place.py-j*ymback,true);
		        	card.width=cardwi;
		        	card.height=cardhe;
		        	c.element=card;
		        	card.card=c;
	        		if(place.type.equals("hidden")) card.visible=false;
		        	j++;
		        	c.requiresAnimating=true;
	        	}
	   		}        	
	   	}
        
	   	// The interface is rebuilt after the table so its stage and menu match the new settings.
	   	drawInterface();
	   	showInterface(false);
	   	showNextPrev();
	   	
	   	refreshSolitaireName();
	   	
	   	// Set again at the end so the first animation pass runs on the next update.
	   	state.reanimate=true;   	
    }
}
