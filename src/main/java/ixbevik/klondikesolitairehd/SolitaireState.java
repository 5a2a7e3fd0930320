/*
 * Holds the full state of a card game that a script file drives. load() reads a ".solitaire" file
 * into typed variable maps, place definitions and labelled command lists in subs, and doLabel then
 * runs those commands to deal, move, flip and test cards. A move uses the shared movingCard,
 * movingPlace and movingPlaceName fields: moveCards picks cards up and dropCards puts them down,
 * and the onmove, ondrop and ontake handlers that places name are themselves labels. Undo entries
 * go onto undoStack between startUndo and endUndo, separated by varstackend markers. Game state
 * and timers persist in the "state" preferences, and statistics persist in "stats2".
 */
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Stack;

public class SolitaireState
{
	/**
	 * When true, load gives places marked "tinyleft" or "tinyright" half scale, and halves the x
	 * position of "tinyleft" ones.
	 */
	public boolean tabletInt=false;
	public int startcardwi=128;
	public int startcardhe=179;
	public boolean debug = false;
	/**
	 * Saved and restored under the key "started2"; newGame counts an unfinished game as lost only
	 * when this is above 10.
	 */
	public int started=0;
	float version = 0.9f;
	public boolean loadedState = false;
        /**
         * Maps each label or section name to its script lines, each already split into tokens on
         * spaces. load fills it and doLabel runs it.
         */
        public HashMap<String,ArrayList<String[]>> subs = new HashMap<String,ArrayList<String[]>>();
	/**
	 * Variable names flagged "noundable" in the .variables section; the addUndoVar overloads
	 * record no undo entry for these.
	 */
	public HashSet<String> varNoUndable = new HashSet<String>();
	public int margin = 10;
	public boolean order=false;
	public String tail = "";
	/**
	 * Scratch counter reused by the move commands and by dropCards to count cards as they are
	 * moved.
	 */
	int countcards = 0;
	/**
	 * Grows by addMovingDelay for each animated card and is copied into card.delay, so cards in
	 * one action animate one after another; startUndo resets it to 0.
	 */
	int movedelay=0;
	/**
	 * Set by moveCards and changecard, and cleared by dropCards. Probes such as hasmovable, "is
	 * movable" and trydroping read it to learn whether an onmove handler picked a card up.
	 */
	boolean moving=false;
	boolean timeOn = false;
	/**
	 * Timer fields hold Unix seconds from getUnixtime; -1 means not set.
	 */
	long timestart = -1;
	long timefinish = -1;
	long timeresume = -1;
	boolean finished = false;
	/**
	 * The card being moved and the place it targets, shared by the script commands, checkIf and
	 * the move helpers.
	 */
	SolitaireCard movingCard = null;
	SolitairePlace oldMovingPlace = null;
	SolitairePlace movingPlace = null;
	String movingPlaceName="";
	String oldMovingPlaceName="";
	SolitaireCard lastCard=null;
	SolitairePlace lastPlace = null;
	String lastPlaceName="";
	int movingIndex=0;
	public String movedfrom;
	public String movedto;
	/**
	 * Id-to-card snapshot written by saveCards and read and then emptied by restoreCards.
	 */
	HashMap<Integer,SolitaireCard> cardcache;
	/**
	 * Only while this is true do the addUndo helpers push entries; startUndo sets it and endUndo
	 * clears it.
	 */
	boolean undoTakingRequests = false;
	public boolean reanimate=false;
	
	public String gametype="";
	public String game="";
	public String regrev = "r0";
	
	/**
	 * Entries of the current and earlier moves; each move starts with a varstackend marker pushed
	 * by startUndo.
	 */
	public Stack<UndoStack> undoStack = new Stack<UndoStack>();
	
	public HashMap<String,Integer> varInt = new HashMap<String,Integer>();
	public HashMap<String,String> varString = new HashMap<String,String>();
	public HashMap<String,Boolean> varBoolean = new HashMap<String,Boolean>();
	public HashMap<String,Float> varFloat = new HashMap<String,Float>();
	public HashMap<String,SolitairePlace> places = new HashMap<String,SolitairePlace>();
	/**
	 * Maps the order in which places appear in the .places section (0, 1, 2, ...) to place names.
	 */
	public HashMap<Integer,String> placesInt = new HashMap<Integer,String>();
	
	/**
	 * Every card of the current deal. getValue counts face-down cards here for "backcards.count".
	 */
	ArrayList<SolitaireCard> fulldeck = new ArrayList<SolitaireCard>();
	
	String param0="";
	String param1="";
	String param2="";
	String param3="";
	
	/**
	 * Set when a script jumps to the label NOMOREMOVES.
	 */
	boolean nomoves=false;
	/**
	 * labeljumps is the current nesting depth of doLabel and is capped at 36. labelgotos is a
	 * running total capped at 600 that this class only increments.
	 */
	public int labeljumps=0;
	public int labelgotos=0;
	public int bgInt = 0;
	/**
	 * Writes timers, the game identity, every script variable and every place into the "state"
	 * preferences. Each place adds its own keys through its saveState.
	 */
	public void saveState(GameAppKlondikeSolitaire app){
		
		
		// Stamped at or above 1.0 so that loadState takes the branch that restores variables and
		// cards.
		version = 1.1f;
		HashMap<String,Object> keys = new HashMap<String,Object>();
		
		// Clearing first drops keys left by an earlier, larger game. loadState reads card entries
		// until one is missing, so leftover entries would be read back as extra cards.
		Preferences p = Gdx.app.getPreferences("state");
		p.clear();
		
		p.putInteger("started2",started);
		p.putLong("timestart",timestart);
		p.putLong("timefinish",timefinish);
		// Stores the moment of saving, so a later load can move timestart forward by the time the
		// game was closed.
		p.putLong("timeresume",getUnixtime());

		keys.put("gametype",gametype);
		keys.put("game",game);
		keys.put("regrev",regrev);
		
		p.flush();
		
		// The prefixes viZ, vfZ, vbZ and vsZ keep the four variable maps apart when a name occurs
		// in more than one.
		for (String s: varInt.keySet()){
			keys.put("viZ"+s, varInt.get(s));
		}
		for (String s: varFloat.keySet()){
			keys.put("vfZ"+s, varFloat.get(s));
		}
		for (String s: varBoolean.keySet()){
			keys.put("vbZ"+s, varBoolean.get(s));
		}
		for (String s: varString.keySet()){
			keys.put("vsZ"+s, varString.get(s));
		}
		// Running card number handed to each place's saveState and taken back from it, so
		// numbering continues across places.
		int i=0;
				
		
		for (String s: places.keySet()){
			SolitairePlace pl = places.get(s);
			i = pl.saveState(keys, s, i);
		}
		
		keys.put("version",version);
		
		p = Gdx.app.getPreferences("state");
		
		
		// Each value is written with the put that matches its runtime type; a value of any other
		// type is not written.
		for (Map.Entry<String,?> e: keys.entrySet()){
			if (e.getValue() instanceof Boolean){
				p.putBoolean(e.getKey(), (Boolean) e.getValue());
			}
			if (e.getValue() instanceof Integer){
				p.putInteger(e.getKey(), (Integer) e.getValue());
			}
			if (e.getValue() instanceof Float){
				p.putFloat(e.getKey(), (Float) e.getValue());
			}
			if (e.getValue() instanceof String){
				p.putString(e.getKey(), (String) e.getValue());
			}
		}
		p.flush();
		
	}
	
	/**
	 * Used when the app comes back without a full reload. If the game is not finished, timestart
	 * moves forward by the time since the last save: started at 1000, saved at 1300 and resumed at
	 * 1500 gives 1200, so 300 seconds count as played.
	 */
	public void partialResume(){
	       Preferences p = Gdx.app.getPreferences("state");
	       timeresume=p.getLong("timeresume", -1);
	       if (timeresume!=-1 && timefinish==-1){
	    	   timestart=timestart+(getUnixtime()-timeresume);
	       }
	}
	
	/**
	 * Rebuilds the game from its script file, runs :start to get the layout, then overlays the
	 * saved variables and cards. Any exception during the overlay is swallowed, and the game is
	 * built again from the script and started fresh.
	 */
	public void loadState(){
		// Becomes true once the restored variables include both "size" and "left"; without them
		// the saved data is discarded.
		boolean test=false;
		Preferences prefs = Gdx.app.getPreferences("pref");
		bgInt = prefs.getInteger("bgInt",0);
        timeOn = prefs.getBoolean("timeOn", false);
        
	       Preferences p = Gdx.app.getPreferences("state");
	       gametype = p.getString("gametype", gametype);
	       game = p.getString("game", game);
	       
	       // Builds subs, the variables and the places from the script before anything is read
	       // back, because restoring only looks up names that the script defines.
	       this.load();
	       started = p.getInteger("started2", started);
	       timestart=p.getLong("timestart", -1);
	       timefinish=p.getLong("timefinish", -1);
	       timeresume=p.getLong("timeresume", -1);
	       if (timeresume!=-1 && timefinish==-1){
	    	   timestart=timestart+(getUnixtime()-timeresume);
	       }
	       version = p.getFloat("version", version);
	       
	       // Runs :start, which lays out places and deals a fresh deck; the saved values below
	       // then overwrite that deal.
	       doStart();
	       
	       // States saved below version 1.0 keep the fresh deal, and :everymove and :resume are
	       // not run for them.
	       if (version<1.0f){
	       
		       
		    }
		    else {
		    	try{
		    		// Drops the undo entries produced by the fresh deal in :start.
		    		undoStack.clear();
			    	regrev = p.getString("regrev", regrev);
				       // Each variable defined in the script takes its saved value and keeps its
				       // script default when no value was saved. Saved names that the script does
				       // not define are ignored.
				       for (String s: varInt.keySet()){
				    	   varInt.put(s, p.getInteger("viZ"+s, varInt.get(s)));
				       }
				       for (String s: varFloat.keySet()){
				    	   varFloat.put(s, p.getFloat("vfZ"+s, varFloat.get(s)));
				       }
				       for (String s: varBoolean.keySet()){
				    	   varBoolean.put(s, p.getBoolean("vbZ"+s, varBoolean.get(s)));
				       }
				       for (String s: varString.keySet()){
				    	   varString.put(s, p.getString("vsZ"+s, varString.get(s)));
				       }
				       
				  
				       if (varInt.containsKey("size") && varFloat.containsKey("left")){
				    	   test=true;
				       }
				       
				       if (!test){
				    	   this.load();
					       this.doStart();
					       return;
				       }
				      
					   // Each place restores its own saved settings. Its cards are then emptied so
					   // that the saved card entries alone decide what each place holds.
					   for (String s: places.keySet()){
						   SolitairePlace pp = places.get(s);
						   pp.loadState(p, s);
						   pp.cards.clear();
					   }
					   
					   boolean done=false;
					   int i=0;
					   fulldeck.clear();
					   // Reads card0, card1 and so on, stopping at the first index whose key is
					   // missing (-1). Each card is appended to the place named by its deck, so
					   // pile order follows card number.
					   while (!done && p.getInteger("card"+i, -1)!=-1){
						   SolitaireCard card = new SolitaireCard();
						   card.loadState(p, i);
						   
						   // card.deck must name an existing place, or the lookup fails and the
						   // exception handler starts the game fresh.
						   places.get(card.deck).cards.add(card);
						   fulldeck.add(card);
						   i++;
					   }
					   
		    	}
		    	catch(Exception e){
		    		this.load();
		    		this.doStart();
		    	}
		// Runs after a restored load and also after a fallback rebuild; :resume runs only when the
		// script defines it.
		doLabel(":everymove");
		       doOptionalLabel(":resume");
	       }
	}
	
	
	/**
	 * Builds decks × colours × decksize cards, with value index z and colour index j, then adds
	 * the jokers. For example, colour 3 and value 12 give vc "kh". Ids are renumbered after the
	 * shuffle, so each id equals the card's position in the returned list. fulldeck receives every
	 * card.
	 */
	public ArrayList<SolitaireCard> newDeck(String deckname, int decks, int colours, int decksize, int jokersred, int jokersblack){
		int nr=0;
		fulldeck.clear();
		
		ArrayList<SolitaireCard> deck = new ArrayList<SolitaireCard>();
		for (int i=0; i < decks; i++){
			for (int j=0; j < colours; j++){
				for (int z=0; z < decksize; z++){
					SolitaireCard card = new SolitaireCard();
					card.id = nr;
					nr++;
					card.colour = j;
					card.value = z;
					card.back = false;
					card.deck=deckname;
					card.vc=""+getValue(z)+getColour(j);
					deck.add(card);
					fulldeck.add(card);
				}
			}
		}
		// Jokers take colour 4 (red) or 5 (black) with value 10, so their vc is "jr" or "jb".
		for (int i=0; i < jokersred; i++){
			SolitaireCard card = new SolitaireCard();
			card.id = nr;
			nr++;
			card.colour = 4;
			card.value = 10;
			card.back = false;
			card.deck=deckname;
			card.vc=""+getValue(card.value)+getColour(card.colour);
			deck.add(card);
			fulldeck.add(card);
		}
		for (int i=0; i < jokersblack; i++){
			SolitaireCard card = new SolitaireCard();
			card.id = nr;
			nr++;
			card.colour = 5;
			card.value = 10;
			card.back = false;
			card.deck=deckname;
			card.vc=""+getValue(card.value)+getColour(card.colour);
			deck.add(card);
			fulldeck.add(card);
		}
		Collections.shuffle(deck);
		
		int id = 0;
		for (SolitaireCard card: deck){
			card.id=id;
			id++;
		}
		return deck;
	}
	
	/**
	 * Takes up to count cards from the front of the "deck" place into a list for deckname. If card
	 * is given, only cards whose vc matches are taken and the rest are skipped. The caller stores
	 * the returned list.
	 */
	public ArrayList<SolitaireCard> fromDeck(String deckname, int count, String type, String card){
		
		ArrayList<SolitaireCard> deck = new ArrayList<SolitaireCard>();
		int poz=0;
		
		for (int i=0; i < count; i++){
			// Stops early when the deck runs out, so fewer than count cards may come back.
			if (poz==places.get("deck").cards.size()) break;
			SolitaireCard c = places.get("deck").cards.get(poz);
			// For a non-matching card, poz moves on and i is stepped back, so skipped cards do not
			// use up the count.
			if (card!=null && !c.vc.equals(card)){
				i--;
				poz++;
				continue;
			}
			// The undo entry records the card's old place before deck is changed below.
			addUndoMoveCards(c.id, c.deck, deckname,c.back);
			if (type.equals("shown")){
				c.back = false;
			}
			else if (type.equals("hidden")){
				c.back = true;
			}
			else if (type.equals("lastshown")){
				// With "lastshown", only the card taken as number count is face up. If the deck
				// runs out first, every card taken stays face down.
				if (i==count-1) c.back = false;
				else c.back=true;
			}
			
			c.deck=deckname;
			deck.add(c);
			// Removing the taken card shifts the next one into poz, so poz advances only on skips.
			places.get("deck").cards.remove(poz);
		}
		
		return deck;
	}

	
	
	/**
	 * Maps a colour index to its one-letter code; any other index gives 'd'.
	 */
	public char getColour(int c){
		
		 switch(c){
		 case 0: return 'd';
		 case 1: return 'c';
		 case 2: return 's';
		 case 3: return 'h';
		 case 4: return 'r';
		 case 5: return 'b';
		
		 default: return 'd';	 	 
		 }		 
	}
	
	/**
	 * Maps a value index to its one-letter code, with '0' standing for ten; indexes outside 0–12
	 * give '2'.
	 */
	public char getValue(int v){
		
		 switch(v){
		 case 0: return 'a';
		 case 1: return '2';
		 case 2: return '3';
		 case 3: return '4';
		 case 4: return '5';
		 case 5: return '6';
		 case 6: return '7';
		 case 7: return '8';
		 case 8: return '9';
		 case 9: return '0';
		 
		 case 10: return 'j';
		 case 11: return 'q';
		 case 12: return 'k';
		
		 default: return '2';	 	 
		 }		 
	}
	
	/**
	 * Inverse of the int overload. The result is a char holding a small number that callers use as
	 * an int, and unknown letters give 0.
	 */
	public char getColour(char c){
		
		 switch(c){
		 case 'd': return 0;
		 case 'c': return 1;
		 case 's': return 2;
		 case 'h': return 3;
		 case 'r': return 4;
		 case 'b': return 5;
		
		 default: return 0;	 	 
		 }		 
	}
	
	/**
	 * Inverse of getValue(int), for example 'q' gives 11 and '0' gives 9. Unknown characters give
	 * 0.
	 */
	public char getValue(char v){
		
		 switch(v){
		 case 'a': return 0;
		 case '2': return 1;
		 case '3': return 2;
		 case '4': return 3;
		 case '5': return 4;
		 case '6': return 5;
		 case '7': return 6;
		 case '8': return 7;
		 case '9': return 8;
		 case '0': return 9;
		 case 'j': return 10;
		 case 'q': return 11;
		 case 'k': return 12;
		
		 default: return 0;	 	 
		 }		 
	}
	
	public void debugLog(String s){
		if (debug)
		Gdx.app.log("test",s);
	}


	public String getQuickValueAndReplace(String s, int hash, boolean replace){
    	return getQuickValue(s).replace("#",""+hash);
	}
	public String getQuickValue(String s){
		if (s.length()>=2 && s.charAt(0)=='@'){
			if (s.equals("@0")) s = param0;
			else if (s.equals("@1")) s = param1;
			else if (s.equals("@2")) s = param2;
			else if (s.equals("@3")) s = param3;
			
			
		}
		return s;
	}
	
	/**
	 * Tests the three tokens at ind, ind+1 and ind+2 against the current moving card and place. If
	 * the test passes and the next token is "AND", the chain continues four tokens on; a failed
	 * test stops evaluation there.
	 */
	public boolean checkIf(int ind, String[] v){
        String ll1 = getQuickValue(v[ind+0]);
        String ll2 = getQuickValue(v[ind+1]);
        String ll3 = getQuickValue(v[ind+2]);
		
		
		boolean val=checkIf(ll1,ll2,ll3,movingCard,movingPlace,movingPlaceName);
    	if (val && v.length>ind+3 && v[ind+3].equals("AND")){
    		
    		val=checkIf(ind+4,v);
    	}
    	return val;
	}
	
    /**
     * Resolves a script token to an int, in this order: integer literal, "backcards.count",
     * boolean variable (1 or 0), int variable, "true"/"false", "X.count", "X:color", "X:value".
     * Anything else gives 0.
     */
    public int getValue(String str, SolitaireCard card, SolitairePlace place, String placename){
    	int i=1;
    	if (isParsableToInt(str)){
    		i=new Integer(str);
    	}
    	else if (str.equals("backcards.count")){
    		i=0;
    		for (SolitaireCard card1: this.fulldeck){
    			if (card1.back) i++;
    		}
    	}
    	else if (this.varBoolean.containsKey(str)){
    		i=this.varBoolean.get(str)?1:0 ;
    	}
    	else if (this.varInt.containsKey(str)){
    		i = this.varInt.get(str);
    	}
    	else if (str.equals("true")){
    		i=1;
    	}
    	else if (str.equals("false")){
    		i=0;
    	}
    	else if (str.indexOf(".count")>0){
    		String[] tab = str.split("\\.");
    		if (tab[0].equals("deck") && place!=null && place.cards!=null){
    			return place.cards.size();
    		}
    		else if (tab[0].equals("moving") && card!=null){
    			SolitairePlace place1=places.get(card.deck);
    			int i1 = place1.cards.indexOf(card);
    			return (place1.cards.size()-i1);
    		}
    		else{
	    		tab[0] = getQuickValue(tab[0]);
	    		if (places.containsKey(tab[0].trim())){
	    			return places.get(tab[0]).cards.size();
	    		}
    		}
    		i=0;
    	}
    	else if (str.indexOf(":color")>0){
    		// Card expressions such as "deck.last:color" are resolved by getCardValue after the
    		// suffix is removed.
    		SolitaireCard c = getCardValue(str.replace(":color", ""), card, place, placename);
    		debugLog("str:"+str+", "+str.replace(":color", "")+","+c.colour);
    		return c.colour;
    	}
    	else if (str.indexOf(":value")>0){
    		SolitaireCard c = getCardValue(str.replace(":value", ""), card, place, placename);
    		debugLog("str:"+str+", "+str.replace(":value", "")+","+c.value);
    		return c.value;
    	}
    	else {
    		i=0;
    	}
	
    	return i;
    }
    
    /**
     * Compares the two resolved ints with the given operator; an operator not listed here leaves
     * the result true.
     */
    public boolean compareValues(String v1, String operation, String v2,SolitaireCard card,SolitairePlace place, String placename){
    	int value1 = getValue(v1,card,place,placename) ;
    	int value2 = getValue(v2,card,place,placename);
    	boolean isTrue=true;
    	if (operation.equals(">")){
    		if (value1>value2){
    			isTrue=true;
    		}
    		else{
    			isTrue=false;
    		}
    	}
    	else if (operation.equals("<")){
    		if (value1<value2){
    			isTrue=true;
    		}
    		else{
    			isTrue=false;
    		}
    		
    	}
    	else if (operation.equals("=")){
    		if (value1==value2){
    			isTrue=true;
    		}
    		else{
    			isTrue=false;
    		}
    		
    	}
    	else if (operation.equals("<=")){
    		if (value1<=value2){
    			isTrue=true;
    		}
    		else{
    			isTrue=false;
    		}
    	}
    	else if (operation.equals(">=")){
    		if (value1>=value2){
    			isTrue=true;
    		}
    		else{
    			isTrue=false;
    		}
    	}
    	else if (operation.equals("!=")){
    		if (value1!=value2){
    			isTrue=true;
    		}
    		else{
    			isTrue=false;
    		}
    	}
    	return isTrue;
    }
    
    /**
     * Checks whether card2, the card directly above testcard in a pile, may follow it under the
     * named rule. The result is false as soon as a rule rejects the pair and true when none does,
     * which includes unknown rule names. Red and black come from isRed and isBlack, while the
     * "thesame" rules compare the exact colour index.
     */
    public boolean compareCards(SolitaireCard testcard, String operation, SolitaireCard card2){
    	
    	
    	boolean isTrue=false;
    	
    	// The placeholder returned for an empty place never matches any rule.
    	if (testcard.vc.equals("empty") || card2.vc.equals("empty")){
    		return isTrue;
    	}
    	else{
    		// Passes only for opposite colours with card2 exactly one value higher, for example a
    		// red 5 (value 4) under a black 6 (value 5).
    		if (operation.equals("alternateandlower")){			
				if (testcard.isRed() && card2.isRed() ||  testcard.isBlack() && card2.isBlack()){
					return isTrue;
				}
				else{
					if (testcard.value+1!=card2.value){
						return isTrue;
					}
				}
				
    		}
    		else if (operation.equals("alternateandlower_flip")){
    			if (testcard.isRed() && card2.isRed() ||  testcard.isBlack() && card2.isBlack()){
					return isTrue;
				}
				else{
					// The _flip rules also allow the wrap from king to ace, so the sequence is
					// circular.
					if (testcard.value+1!=card2.value && (testcard.value!=12 || card2.value!=0) ){
						return isTrue;
					}
				}
    		}
			else if (operation.equals("samecolourandlower")){
				if (testcard.isRed() && card2.isBlack() || testcard.isBlack() && card2.isRed() ){
					return isTrue;
				}
				else {
					if (testcard.value+1!=card2.value){
						return isTrue;
					}
				}
				
			}
			else if (operation.equals("thesameandlower")){
				if (! (testcard.colour==card2.colour) ){					
					return isTrue;
				}
				else {
					if (testcard.value+1!=card2.value){
						return isTrue;
					}
				}
				
			}
			else if (operation.equals("alternateandhigher")){
				if (testcard.isRed() && card2.isRed() ||  testcard.isBlack() && card2.isBlack()){
					return isTrue;
				}
				else{
					if (testcard.value-1!=card2.value){
						return isTrue;
					}
				}
				
			}
			else if (operation.equals("alternateandhigher_flip")){
				if (testcard.isRed() && card2.isRed() ||  testcard.isBlack() && card2.isBlack()){
					return isTrue;
				}
				else{
					if (testcard.value-1!=card2.value && (testcard.value!=0 || card2.value!=12) ){
						return isTrue;
					}
				}
			}
			else if (operation.equals("highergolf")){
				// jokers match anything, and an ace goes on a king
				if (!(testcard.colour>3 || card2.colour>3)){
					if (!(testcard.value==0 && card2.value==12)){
						if (testcard.value-1!=card2.value){
							return isTrue;
						}
					}
				}
			}
			else if (operation.equals("lowergolf")){
				// Mirror of highergolf: king on ace passes, otherwise card2 must be one value
				// higher.
				if (!(testcard.colour>3 || card2.colour>3)){
					if (!(testcard.value==12 && card2.value==0)){
						if (testcard.value+1!=card2.value){
							return isTrue;
						}
					}
				}
			}
			else if (operation.equals("higher")){
				// Value only: card2 must be one lower than testcard, whatever its colour.
				if (testcard.value-1!=card2.value){
					return isTrue;
				}
				
			}
			else if (operation.equals("lower")){
				if (testcard.value+1!=card2.value){
					return isTrue;
				}
				
			}
			else if (operation.equals("thesameandhigher")){
				if (! (testcard.colour==card2.colour) ){
					return isTrue;
				}
				else {
					if (testcard.value-1!=card2.value){
						return isTrue;
					}
				}
				
			}
			else if (operation.equals("thesameandhigher_flip")){
				// Same suit with card2 one lower, or an ace under a king.
				if (! (testcard.colour==card2.colour) ){
					return isTrue;
				}
				else {
					if (testcard.value-1!=card2.value){
						if (!(testcard.value==0 && card2.value==12)){
							return isTrue;
						}
					}
				}
			}
			else if (operation.equals("thesameandlowerflip")){
				// Same suit with card2 one higher, or a king under an ace.
				if (! (testcard.colour==card2.colour) ){
					return isTrue;
				}
				else {
					if (testcard.value+1!=card2.value){
						if (!(testcard.value==12 && card2.value==0)){
							return isTrue;
						}
					}
				}
			}
			
			else if (operation.equals("samecolourandhigher")){
				if (testcard.isRed() && card2.isBlack() || testcard.isBlack() && card2.isRed() ){
					return isTrue;
				}
				else {
					if (testcard.value-1!=card2.value){
						return isTrue;
					}
				}
				
			}
			else if (operation.equals("thesame")){
				if (!(testcard.vc.equals(card2.vc) )){
					return isTrue;
				}

				
			}
			
			else if (operation.equals("thesamecolour")){
				if (!(testcard.colour==card2.colour)){
					return isTrue;
				}

				
			}
			else if (operation.equals("samecolour")){
				if (testcard.isRed() && card2.isBlack() ||  testcard.isBlack() && card2.isRed()){
					return isTrue;
				}

				
			}
			else if (operation.equals("thesamevalue")){
				if (!(testcard.value==card2.value)){
					return isTrue;
				}

				
			}
				
    	}
    	
	
		// No rule rejected the pair.
		isTrue=true;

		return isTrue;
    }

    /**
     * Evaluates one condition with v1, operation and v2. Numeric operators go to compareValues,
     * and "hasmovable", "above", "named" and "is" have their own handling. Any other operation
     * compares the two resolved cards with compareCards.
     */
    public boolean checkIf(String v1, String operation, String v2,SolitaireCard card,SolitairePlace place, String placename){
		
        int moveindex=1;
    	
		debugLog(v1+operation+v2);
		
    	SolitaireCard testcard = card;
    	if (operation.equals("=") || operation.equals("<") || operation.equals(">") || operation.equals(">=") || operation.equals("<=") || operation.equals("!=")){
    		return compareValues(v1, operation, v2,testcard,place,placename);
    	 }
		else if (operation.equals("hasmovable")){
			debugLog(v1+" hasmovable " +v2);
			SolitairePlace p = places.get(v1);
			
			int val=getValue(v2,testcard,p,placename);
			debugLog(p.onmove+" : "+val);
			
			// A pile with fewer than val cards cannot supply that card.
			if (p.cards.size()<val){
				// not enough cards
				return false;
    		}
    		else{
    			if (p.onmove.equals("")){
    				return false;
    			}
    			movingCard = p.cards.get(p.cards.size()-val); 
    			moving = false;
    			doLabel(p.onmove);
    			if (moving && movingCard==p.cards.get(p.cards.size()-val)){
    				// Clears moving so the probe leaves no pick-up pending.
    				moving = false;
    				return true;
    			}
    			else{
    				return false;
    			}
    			
    		}
			
		}
        else if (operation.equals("above")){
        	
        	if (v1.equals("card")){
        		testcard=card;
        	}
        	SolitairePlace p = places.get(testcard.deck);
        	int i = p.cards.indexOf(testcard);
        	
			
			if (v2.equals("nothing")){
        		return (p.cards.size()==i+1);
        	}
			// No card above means nothing left to reject.
			if (i+moveindex>=p.cards.size() || i+moveindex<0){
				return true;
			}
			
			
			SolitaireCard card2 = p.cards.get(i+moveindex);

			if (!compareCards(testcard,v2,card2)){
				return false;
			}
			else{
				// Recurse from card2 so every pair up to the top must pass.
				return checkIf(v1,operation,v2,card2,null,"");
			}
        }
        else if (operation.equals("named")){
            String s1=this.getStringValue(v1, card, place, placename);
            String s2=this.getStringValue(v2, card, place, placename);
			int poz=0;
			if (s2.indexOf("*")>0){
				poz=s2.indexOf("*");
			}
			if (poz>0){
				s1=s1.substring(0,Math.min(poz,s1.length()));
				s2=s2.substring(0,poz);
			}
			
        	return s1.equals(s2);
			
		}
		else if (operation.equals("is")){
        	// A place with fewer than two cards counts as movable. Otherwise its bottom card is
        	// offered to the place's onmove handler, and the test passes only if that handler
        	// picks the same card up.
        	if (v2.equals("movable")){
        		SolitairePlace p = places.get(v1);
        		if (p.cards!=null){
        			int count = p.cards.size();
        			
        			if (count<2){
        				return true;
        			}
        			movingCard = p.cards.get(0); 
        			movingPlace = p;
        			movingPlaceName = p.cards.get(0).deck;
        			moving = false;
        			doLabel(p.onmove);
        			if (moving && movingCard!=null && movingCard==p.cards.get(0)){
        				moving = false;
        				movingCard=null;
        				return true;
        			}
        			else{
        				return false;
        			}
        		}
        		else{
        			return false;
        		}
        	}
        	else{
        		// Any other v2 tests the face or emptiness of the card v1 resolves to; unknown
        		// states give false.
        		SolitaireCard card1 = getCardValue(v1,card,place,placename);	        		
        		
        		if (v2.equals("hidden") && card1.back){
        			return true;
        		}
        		else if (v2.equals("empty") && card1.vc.equals("empty")){
        			return true;
        		}
        		else if (v2.equals("shown") && !card1.back){
        			return true;
        		}        		
        		else{
        			return false;
        		}
        	}
		}
        else{  
			SolitaireCard card1 = getCardValue(v1,card,place,placename);    		
    		SolitaireCard card2 = getCardValue(v2,card,place,placename);
    		
    		return compareCards(card1,operation,card2);
		}
		

		
    }
    
    public String getStringValue(String type, SolitaireCard card, SolitairePlace place, String placename){
    	if (type.equals("@0")){
    		type = getStringValue(this.param0, card, place, placename);
    	}
    	else if (type.equals("@1")){
    		type = getStringValue(this.param1, card, place, placename);
    	}
    	else if (type.equals("@2")){
    		type = getStringValue(this.param2, card, place, placename);
    	}
    	else if (type.equals("@3")){
    		type = getStringValue(this.param3, card, place, placename);
    	}
    	else if (type.equals("movedfrom")){
    		type = this.movedfrom;
    	}
    	else if (type.equals("movedto")){
    		type=this.movedto;
    	}
    	else if (type.equals("moving.source")){
    		type=card.deck;
    	}
    	else if (type.equals("deck")){
    		type=placename;
		}
    	return type;
    }
    public SolitaireCard getCardValue(String type,SolitaireCard card,SolitairePlace place, String placename){
    	SolitaireCard newcard;
    	if (type.equals("@0")){
    		
    		newcard=getCardValue(this.param0,card,place,placename);
    	}
    	else if (type.equals("@1")){
    		newcard=getCardValue(this.param1,card,place,placename);
    	}
    	else if (type.equals("@2")){
    		newcard=getCardValue(this.param2,card,place,placename);
    	}
    	else if (type.equals("@3")){
    		newcard=getCardValue(this.param3,card,place,placename);
    	}
    	else if (type.equals("deck.first")){
			
    		if (place.cards.size()==0){
    			newcard = new SolitaireCard();
    			newcard.vc="empty";
    			
    		}
    		else{
    			newcard = place.cards.get(0);
    		}
    	}
    	else if (type.equals("deck.last")){
    		if (place.cards.size()==0){
    			newcard = new SolitaireCard();
    			newcard.vc="empty";
    		}
    		else{
    			newcard = place.cards.get(place.cards.size()-1);
    		}
    	}
    	else if (type.equals("moving.first") || type.equals("card")){
			
    		newcard = card;
			
    	}
    	else if (type.contains(".first")){
    		
    		String n = type.substring(0,type.length()-6);
    		if (n.equals("@0")){
    			n = param0;
    		}
    		if (n.equals("@1")){
    			n = param1;
    		}
    		if (n.equals("@2")){
    			n = param2;
    		}
    		if (n.equals("@3")){
    			n = param3;
    		}
    		
    		SolitairePlace p = places.get(n); 
    		if (p.cards.size()>0){
    			newcard = p.cards.get(0);
    		}
    		else{
    			newcard = new SolitaireCard();
    			newcard.vc="empty";
    		}
    	}
    	else if (type.contains(".last")){
    		// Drops the five-character ".last" suffix. An empty or unknown place gives value and
    		// colour -1 so numeric comparisons against it fail.
    		String n = type.substring(0,type.length()-5);
    		if (n.equals("@0")){
    			n = param0;
    		}
    		if (n.equals("@1")){
    			n = param1;
    		}
    		if (n.equals("@2")){
    			n = param2;
    		}
    		if (n.equals("@3")){
    			n = param3;
    		}
    		
    		SolitairePlace p = places.get(n);
    		if (p!=null && p.cards!=null && p.cards.size()>0){
    			newcard = p.cards.get(p.cards.size()-1);
    		}
    		else{
    			newcard = new SolitaireCard();
    			newcard.vc="empty";
    			newcard.value=-1;
    			newcard.colour=-1;
    		}
    	}
    	else{
			// a literal card code such as "kh": value char followed by colour char
			newcard = new SolitaireCard();
    		newcard.vc=type;
    		newcard.value = this.getValue(type.charAt(0));
    		if (type.length()>1){
    			newcard.colour = this.getColour(type.charAt(1));
    		}
    	}
    	return newcard;
    }
    /**
     * The older form of the "above" test. The rules are checked pair by pair up the pile, and it
     * is true when the top card is reached; "nothing" holds only for the top card.
     */
    public boolean checkIfCardIs(int moveindex,String line,SolitaireCard card){
		
			SolitairePlace p = places.get(card.deck);
			int i = p.cards.indexOf(card);
			
			
			// The top card passes only "nothing", and every lower card fails it. For any other
			// rule, reaching the top card ends the walk with success.
			if (p.cards.size()==i+1){
				if (line.equals("nothing")){
					return true;
				}
			}
			
			if (line.equals("nothing")) return false;
			if (p.cards.size()==i+1) return true;
			
			SolitaireCard card2 = p.cards.get(i+moveindex);
			
			if (line.equals("alternateandlower")){
				
				if (card.isRed() && card2.isRed() ||  card.isBlack() && card2.isBlack()){
					return false;
				}
				else{
					if (card.value+1!=card2.value){
						return false;
					}
				}
				
			}
			else if (line.equals("thesameandlower")){
				if (card.colour!=card2.colour){					
					return false;
				}
				else if (card.value+1!=card2.value){
					return false;
				}
			}
			else if (line.equals("alternateandhigher")){
				if (card.isRed() && card2.isRed() ||  card.isBlack() && card2.isBlack()){
					return false;
				}
				else{
					if (card.value-1!=card2.value){
						return false;
					}
				}
				
			}
			else if (line.equals("thesameandhigher")){
				if (card.colour!=card2.colour){
					return false;
				}
				else if (card.value-1!=card2.value){
					return false;
				}
			}
			else if (line.equals("samecolour")){
				if (card.isRed() && card2.isRed() ||  card.isBlack() && card2.isBlack()){
					return false;
				}
			}
			else if (line.equals("samevalue")){
				if (!(card.value==card2.value)){
					return false;
				}
			}
			
			
			// Each passing pair continues one card higher until the top is reached.
			if (!checkIfCardIs(moveindex,line,card2)){
				return false;
			}
			
			return true;
		}
	
	/**
	 * doLabel raises labeljumps before it looks the label up and lowers it only after running a
	 * found label. Checking first keeps the counter unchanged when the script lacks this label.
	 */
	public void doOptionalLabel(String label){
		if (subs.containsKey(label)){
			doLabel(label);
		}
	}
	
	/**
	 * Runs the script lines stored under label in order. FOR loops, condition commands, nested
	 * labels and card and variable commands all share the moving fields. Jumps through goto, do
	 * and handlers nest, and this call ends when the depth passes 36 or the total number of calls
	 * passes 600.
	 */
	public void doLabel(String label){
		this.labelgotos++;
		
		this.labeljumps++;
		if (labeljumps>36) return;
		if (labelgotos>600) return;
		if (label.equals("")){
			debugLog("empty");
			labeljumps--;
			return;
		}
		// END marks the game finished and empties undo; NOMOREMOVES only raises the nomoves flag.
		if (label.equals("END")){
			finished=true;
			undoStack.clear();
			labeljumps--;
			return;
		}
		if (label.equals("NOMOREMOVES")){
			nomoves=true;
			labeljumps--;
			return;
		}
		
                ArrayList<String[]> start = subs.get(label);
		if (start!=null){
                    // The first token is the command, unless it is FOR, in which case the command
                    // is the fourth token and jump shifts all argument indexes by 3.
                    for (String[] line:start){
                        if (line.length<1) continue;
                        // "FOR from to cmd ..." repeats cmd, replacing # in its arguments with the loop value
                        int for_from=1;
                        int for_to=1;
                        int jump=0;
                        // For example, "FOR 1 7 puton pile# 1 hidden" runs puton seven times, with
                        // value1 becoming pile1 to pile7. A line without FOR runs once, and its
                        // '#' becomes 1.
                        if (line[0].equals("FOR")){
                        for_from = new Integer(line[1]);
                        for_to = new Integer(line[2]);
                        jump=3;
                        }
                        
                        for (int forValue = for_from; forValue <= for_to; forValue++ ){
                            
                            String value1 = null;
                            String value2 = null;
                            String value3 = null;
                            String value4 = null;
                            String value5 = null;
                            // value1 to value5 are the up to five tokens after the command,
                            // resolved as @n parameters with '#' replaced; missing tokens stay
                            // null.
                            if (line.length>jump+1)value1 = getQuickValueAndReplace(line[jump+1], forValue,jump!=3);
                            if (line.length>jump+2)value2 = getQuickValueAndReplace(line[jump+2], forValue,jump!=3);                
                            if (line.length>jump+3)value3 = getQuickValueAndReplace(line[jump+3], forValue,jump!=3);
                            if (line.length>jump+4)	value4 = getQuickValueAndReplace(line[jump+4], forValue,jump!=3);
                            if (line.length>jump+5)	value5 = getQuickValueAndReplace(line[jump+5], forValue,jump!=3);
                            
                            // "shuffle decks colours size [jokersred jokersblack]" replaces the
                            // deck's cards with a new shuffled deck; the five-argument form needs
                            // both joker counts.
                            if (line[jump+0].equals("shuffle")){
                                if (value4!=null) {
                                    places.get("deck").cards = this.newDeck("deck", new Integer(value1), new Integer(value2), new Integer(value3), new Integer(value4), new Integer(value5));
                                }
                                else {
                                    places.get("deck").cards = this.newDeck("deck", new Integer(value1), new Integer(value2), new Integer(value3),0,0);
                                }

                            }
                            else if (line[jump+0].equals("puton")){
                                    // "puton place count type [card]" deals from the deck onto
                                    // place, appending to any cards already there.
                                    ArrayList<SolitaireCard> c = this.fromDeck(value1, new Integer(value2), value3,value4);
                                    if (places.get(value1).cards==null || places.get(value1).cards.size()==0){
                                            places.get(value1).cards = c;
                                    }
                                    else{
                                            for (SolitaireCard card:c){
                                                    places.get(value1).cards.add(card);
                                            }
                                    }
                            }
                            
                            else if (line[jump+0].equals("puton")){
                                    places.get(value1).cards = this.fromDeck(value1, new Integer(value2), value3,value4);
                            }
                            else if (line[jump+0].equals("setback")){
                                    places.get(value1).back = value2;

                            }
                            
                            else if (line[jump+0].equals("goto")){
                                // Nested labels count toward the depth and total limits.
                                doLabel(value1);
                            }
                            
                            else if (line[jump+0].equals("reshuffle")){
                                    Collections.shuffle(places.get(value1).cards);

                            }
                            
                            else if (line[jump+0].equals("miny")){
                                    places.get(value1).miny = new Float(value2);

                            }
                            
                            else if (line[jump+0].equals("onmove")){
                                    places.get(value1).onmove = value2;

                            }
                            else if (line[jump+0].equals("onclick")){
				// The token "empty" clears the click handler instead of naming a label.
				if (!value2.equals("empty")){
					places.get(value1).onclick = value2;
				}
				else{
					places.get(value1).onclick = "";
					Gdx.app.log("test","onclickpusty"+value1);
				}

                            }
                            else if (line[jump+0].equals("ondoubleclick")){
                                    places.get(value1).ondoubleclick = value2;

                            }

                            else if (line[jump+0].equals("ondrop")){
                                    places.get(value1).ondrop = value2;

                            }

                            else if (line[jump+0].equals("ontake")){
                                    places.get(value1).ontake = value2;

                            }
                            
                            else if (line[jump+0].equals("@0")){
                                    // Parameters stay set for the remaining lines and for any
                                    // label called later, until reassigned.
                                    param0 = value1;

                            }
                            
                            else if (line[jump+0].equals("@1")){
                                    param1 = value1;

                            }
                            
                            else if (line[jump+0].equals("@2")){
                                    param2 = value1;

                            }
                            
                            else if (line[jump+0].equals("@3")){
                                    param3 = value1;

                            }
                            
                                        
                            else if (line[jump+0].equals("endifnotlast")){
                                    // ignored
                            }
                            else if (line[jump+0].equals("trydroping")){
                                
				// First offers the moving card to its own place's onmove handler. If that picks it
				// up, the handler's moveCards has replaced movingPlace with the source, so the
				// earlier destination is restored before its ondrop handler runs.
				if (!movingCard.vc.equals("empty")){
					oldMovingPlace = movingPlace;
					oldMovingPlaceName = movingPlaceName;
					moving = false;
					doLabel(places.get(movingCard.deck).onmove);
					if (moving){
						movingPlace = oldMovingPlace;
						movingPlaceName = oldMovingPlaceName;
						debugLog(movingPlaceName);
						debugLog(movingPlace.ondrop);
						doLabel(movingPlace.ondrop);
					}
				}
				
                         
                            }
                            
                            else if (line[jump+0].equals("showall")){
                                	// Each card gets the next animation delay, and an undo entry
                                	// with its previous face, before it is turned up.
                                	if (places.containsKey(value1)){
					for (SolitaireCard card: places.get(value1).cards){

							addMovingDelay();
							addUndoBack(card.id,card.back);
							card.requiresAnimating=true;
							reanimate=true;
							card.delay=movedelay;
						card.back=false;
					}
				}
                            
                            }
                            
                            else if (line[jump+0].equals("show")){
				
				// Acts on the top card of value1. The token "deck", or a name that is not a place,
				// means the current moving place.
				SolitairePlace place = movingPlace;				
				
				if (value1.equals("deck")){
					place =  movingPlace;
				}
				else if (places.containsKey(value1)){
					place =  places.get(value1);
				}
				
				if (place.cards.size()>0){

					addMovingDelay();
					SolitaireCard card = place.cards.get(place.cards.size()-1);
					addUndoBack(card.id,card.back);
					card.requiresAnimating=true;
					reanimate=true;
					card.delay=movedelay;
					card.back=false;
				}
                            
                            }
                            else if (line[jump+0].equals("hide")){
                                	SolitairePlace place = movingPlace;
				if (value1.equals("deck")){
					place =  movingPlace;
				}
				else if (places.containsKey(value1)){
					place =  places.get(value1);
				}
				
				if (place.cards.size()>0){

					addMovingDelay();
					SolitaireCard card = place.cards.get(place.cards.size()-1);
					addUndoBack(card.id,card.back);
					card.requiresAnimating=true;
					reanimate=true;
					card.delay=movedelay;
					card.back=true;
				}
                            
                            
                            }
                            
                            else if (line[jump+0].equals("hideall")){
                                    
				if (places.containsKey(value1)){
					for (SolitaireCard card: places.get(value1).cards){
								addMovingDelay();
								addUndoBack(card.id,card.back);
								card.requiresAnimating=true;
								reanimate=true;
								card.delay=movedelay;
						card.back=true;
					}
				}
                            }
                            
                            else if (line[jump+0].equals("movereverse")){
				
				// Takes cards from top to bottom, so they land on value2 in reverse order.
				if (places.containsKey(value1) && places.containsKey(value2)){
					int s = places.get(value1).cards.size();
					countcards = 0;
					for (int j=s-1;j>=0;j--){
							addMovingDelay();
							SolitaireCard card = places.get(value1).cards.get(j);	
							addUndoMoveCards(card.id,card.deck,value2,card.back);
							card.deck=value2;
							card.requiresAnimating=true;
							reanimate=true;
							card.delay=movedelay;
							places.get(value2).cards.add(card);
							countcards++;
					}
					places.get(value1).cards.clear();
                                }
                                
                            }
                            
                            else if (line[jump+0].equals("puttail")){
				// Keeps the line's tokens after the first, separated by spaces, in tail.
				order=true;
				tail="";
				for (String s :line){
					
				
					if (s!=line[0]){
						tail+=s+" ";
					}
				}
                            }
                            
                            else if (line[jump+0].equals("move")){
				// Undo entries are pushed first, top card first. The cards are then appended in
				// their existing order, so the pile keeps its order on value2.
				if (places.containsKey(value1) && places.containsKey(value2)){
					int s = places.get(value1).cards.size();
					for (int j=s-1;j>=0;j--){
						SolitaireCard card = places.get(value1).cards.get(j);
						addUndoMoveCards(card.id,card.deck,value2,card.back);
					}
					countcards = 0;
					
					for (SolitaireCard card: places.get(value1).cards){
								addMovingDelay();
								
								card.deck=value2;
								card.requiresAnimating=true;
								reanimate=true;
								card.delay=movedelay;
								
								places.get(value2).cards.add(card);
								countcards++;
							}
					places.get(value1).cards.clear();
				}
				
				
                            }
                            
                            else if (line[jump+0].equals("movelastcards")){
				
					// value3 gives how many times the top card moves. Moving one card at a time
					// reverses them: A then B with B on top arrive as B then A. The loop stops
					// moving once the source is empty.
					int i = Integer.parseInt(value3);
					for (int j=0;j<i;j++){
						if (places.containsKey(value1) && places.containsKey(value2) && places.get(value1).cards.size()>0){
							addMovingDelay();
							SolitaireCard card = places.get(value1).cards.get(places.get(value1).cards.size()-1);
							
							addUndoMoveCards(card.id,card.deck,value2,card.back);
							
							card.deck=value2;
							card.requiresAnimating=true;
							reanimate=true;
							card.delay=movedelay;
							
							places.get(value2).cards.add(card);
							places.get(value1).cards.remove(places.get(value1).cards.size()-1);
						}
					}
				
                            }
                            
                            else if (line[jump+0].equals("movelast")){
				if (places.containsKey(value1) && places.containsKey(value2) && places.get(value1).cards.size()>0){
					addMovingDelay();
					SolitaireCard card = places.get(value1).cards.get(places.get(value1).cards.size()-1);
					addUndoMoveCards(card.id,card.deck,value2,card.back);
					card.deck=value2;
					card.requiresAnimating=true;
					reanimate=true;
					card.delay=movedelay;
					places.get(value2).cards.add(card);
					places.get(value1).cards.remove(places.get(value1).cards.size()-1);
				}
                            }
                            
                            else if (line[jump+0].equals("movelasttoback")){
				if (places.containsKey(value1) && places.containsKey(value2) && places.get(value1).cards.size()>0){
					addMovingDelay();
					SolitaireCard card = places.get(value1).cards.get(places.get(value1).cards.size()-1);
					addUndoMoveCards(card.id,card.deck,value2,card.back);
					card.deck=value2;
					card.requiresAnimating=true;
					reanimate=true;
					card.delay=movedelay;
					// Inserts at index 0, the bottom of the destination.
					places.get(value2).cards.add(0,card);
					places.get(value1).cards.remove(places.get(value1).cards.size()-1);
				}
                            }
                            
                            else if (line[jump+0].equals("moverandomtoback")){
				if (places.containsKey(value1) && places.containsKey(value2) && places.get(value1).cards.size()>0){
					double d = Math.random();
					// Math.random is below 1, so poz ranges from 0 to size-1. This command does
					// not advance movedelay.
					int poz = (int)(places.get(value1).cards.size()*d);
					SolitaireCard card = places.get(value1).cards.get(poz);
					addUndoMoveCards(card.id,card.deck,value2,card.back);
					card.deck=value2;
					card.requiresAnimating=true;
					reanimate=true;
					card.delay=movedelay;
					places.get(value2).cards.add(0,card);
					places.get(value1).cards.remove(poz);
				}
                            }
                            
                            else if (line[jump+0].equals("showall")){
				
				if (places.containsKey(value1)){
					for (SolitaireCard card: places.get(value1).cards){
						card.back=false;
					}
				}	
                            }
                            
                            else if (line[jump+0].equals("clearundo")){
				undoStack.clear();
                            }
                            
                            else if (line[0].equals("do")){
				
				boolean isTrue = checkIf(3,line);
				
				if (isTrue){
					doLabel(value1);
				}
			}
                            else if (line[jump+0].equals("endif")){
				
				// Ends this label early when the condition in tokens 1–3, chained with AND, holds.
				boolean isTrue = checkIf(1,line);
				
				if (isTrue){
					labeljumps--;
					return;
				}
				
			}
                            else if (line[jump+0].equals("endifnot")){
				
				boolean isTrue = checkIf(1,line);
				
				if (!isTrue){
					labeljumps--;
					return;
				}
				
			}
			
                            else if (line[jump+0].equals("stopif")){
				
				boolean isTrue = checkIf(1,line);
				
				if (isTrue){
					labeljumps--;
					return;
				}
				
			}
			else if (line[jump+0].equals("doend")){
				// Runs value1 when the condition holds, then ends this label.
				boolean isTrue = checkIf(3,line);

				if (isTrue){
					doLabel(value1);
					labeljumps--;
					return;
				}
			}
			else if (line[jump+0].equals("setint")){
					// The old value goes onto undo before the variable is set to the resolved
					// value2.
					addUndoVar(value1,varInt.get(value1));
					varInt.put(value1, this.getValue(value2, movingCard,movingPlace,movingPlaceName));


				}
			
			else if (line[jump+0].equals("addint")){
					addUndoVar(value1,varInt.get(value1));
					// value2 is added as a variable when one has that name, or otherwise parsed as
					// a number.
					if (varInt.containsKey(value2)){
						this.varInt.put(value1, this.varInt.get(value1)+this.varInt.get(value2));
					}
					else{
						this.varInt.put(value1, this.varInt.get(value1)+new Integer(value2));
					}
				
			}
			
			else if (line[jump+0].equals("endifcardback")){
				
				if (movingCard.back){
					labeljumps--;
					return;
					}	
                            
			}
			
			else if (line[jump+0].equals("changedestination")){				
				
				movingPlaceName = value1;
				movingPlace = places.get(movingPlaceName);
			}
			
			else if (line[jump+0].equals("changecard")){				
				
				// Marks a move in progress and swaps the moving card for the card value1 resolves
				// to.
				moving=true;
				movingCard = this.getCardValue(value1,movingCard,movingPlace,movingPlaceName);
			}
			
			else if (line[jump+0].equals("endifmoving")){
				if (moving){
					labeljumps--;
					return;
				}
			}
			
			else if (line[jump+0].equals("endifnotmoving")){
				if (!moving){
					labeljumps--;
					return;
				}
			}
			else if (line[jump+0].equals("moveif")){
					// Picks the moving card up only when nothing is already moving and a face-up
					// card is selected, and only if the condition holds.
					if (moving){
						
					}
					else if (movingCard==null){
						
					}
					else if (movingCard.back){
						
					}
					else{
						boolean execute=checkIf(1,line);		
						
						if (execute){
							moveCards();						
						}
					}
                            
                            }
			else if (line[jump+0].equals("dropif")){
					// Puts the held cards down only while moving, and only when the card is not
					// already on the destination and the condition holds.
					if (moving){
						if (movingCard==null || movingCard.vc.equals("empty") || !movingCard.deck.equals(movingPlaceName)){
                                                    boolean isif = checkIf(1,line);
                                                    							
							if (isif){
								dropCards();									
							}
						}
					}
			}
                        }
                    }
                    // Restores the depth after a label runs to the end.
                    labeljumps--;
		}
	}

	/**
	 * Opens an undo group for one player action. Any group still open is closed first, and a
	 * varstackend marker is pushed to divide this action from the previous one.
	 */
	public void startUndo(){
		movedelay=0;
		if (undoTakingRequests){
			endUndo();
		}
		undoTakingRequests=true;
		UndoStack us = new UndoStack();
		us.type=UndoType.varstackend;
		undoStack.add(us);
		
		
	}
	
	/**
	 * Undoes the most recent action. Entries are popped and applied in reverse order until the
	 * marker that opened that action is reached. For example, with [M, e1, M, e2] on the stack, e2
	 * is undone and the second M is popped, and e1 stays.
	 */
	public void doUndo(){
		boolean second=false;
		boolean u=false;;
		if (undoStack.size()==0){
			return;
		}
		// pops entries until the marker that closes the previous move
		while (!u){
			if (undoStack.size()==0){
				break;
			}
			UndoStack us = undoStack.pop();

			if (us==null){
				break;
			}
			switch (us.type){
			case varstackend:
				// second turns true after the first real entry is applied, so leading markers from
				// empty groups are skipped rather than ending the undo.
				if (second){
					u=true;
					debugLog("vsend");
				}
				debugLog("vs");
				break;
			
				
			case varint:
				UndoVarInt i = (UndoVarInt) us;
				varInt.put(i.var,i.val);
				debugLog("int"+i.var+" "+i.val);
				break;
			case varboolean:
				UndoVarBoolean b = (UndoVarBoolean) us;
				varBoolean.put(b.var,b.val);
				debugLog("bool");
				break;
			case varstring:
				UndoVarString s = (UndoVarString) us;
				varString.put(s.var,s.val);
				debugLog("str");
				break;
			case varfloat:
				UndoVarFloat f = (UndoVarFloat) us;
				varFloat.put(f.var,f.val);
				debugLog("float");
				break;
			case varback:
			{
				UndoBack bc = (UndoBack) us;
				SolitaireCard card1 = getCard(bc.card);
				card1.back=bc.back;
				card1.requiresAnimating=true;
			
				debugLog("back");
				break;
			}
			// Moves the card from wherever it is now to the end of its former place.
			case varmove:
				UndoMove m = (UndoMove) us;
				
				SolitaireCard card = getCard(m.card);
				places.get(card.deck).cards.remove(card);
				this.addMovingDelay();
				card.deck=m.olddeck;
				card.requiresAnimating=true;
				card.delay=movedelay;
				places.get(m.olddeck).cards.add(card);
				
				debugLog("move");
				break;
			default:
				break;
			
			}
			if (us.type!=UndoType.varstackend){
				second=true;
			}
		}
		// Lets the script react to the undo, for example to update its variables.
		doLabel(":undo");
		reanimate=true;
	}
	
	/**
	 * Linear search over every place; returns null when no card has that id.
	 */
	public SolitaireCard getCard(int id){

		if (places==null) return null;
		for (String label:places.keySet()){
			if (places.get(label).cards!=null && places.get(label).cards.size()>0){
				for (SolitaireCard card:places.get(label).cards){
					if (card.id==id){
						return card;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Pops trailing markers, so an action that recorded no changes leaves nothing behind, then
	 * stops recording.
	 */
	public void endUndo(){
		while (undoStack.size()>0 && undoStack.lastElement().type==UndoType.varstackend){
			undoStack.pop();			
		}
		undoTakingRequests=false;
	}
	
	/**
	 * Records only the card id and the place it came from, which is all doUndo needs to move it
	 * back.
	 */
	private void addUndoMoveCards(int id,String d1,String d2, boolean back){
		if (undoTakingRequests){
			UndoMove us = new UndoMove();
			us.type=UndoType.varmove;
			us.card = id;
			us.olddeck=d1;
			undoStack.add(us);
		}
	}
	
	private void addUndoBack(int id,boolean back){
		if (undoTakingRequests){
			
			UndoBack us = new UndoBack();
			us.type=UndoType.varback;
			us.back=back;
			us.card=id;
			
			undoStack.add(us);
		}
	}
	
	/**
	 * Each overload stores the variable's previous value for doUndo, unless the variable is
	 * flagged noundable.
	 */
	private void addUndoVar(String varname, int oldvalue){
		if (undoTakingRequests && !this.varNoUndable.contains(varname)){
			UndoVarInt us = new UndoVarInt();
			us.type=UndoType.varint;
			us.val = oldvalue;
			us.var=varname;
			undoStack.add(us);
		}
	}
	
	private void addUndoVar(String varname, float oldvalue){
		if (undoTakingRequests && !this.varNoUndable.contains(varname)){
			UndoVarFloat us = new UndoVarFloat();
			us.type=UndoType.varfloat;
			us.val = oldvalue;
			us.var=varname;
			undoStack.add(us);
		}
	}
	
	private void addUndoVar(String varname, boolean oldvalue){
		if (undoTakingRequests && !this.varNoUndable.contains(varname)){
			UndoVarBoolean us = new UndoVarBoolean();
			us.type=UndoType.varboolean;
			us.val = oldvalue;
			us.var=varname;
			undoStack.add(us);
		}
	}
	
	private void addUndoVar(String varname, String oldvalue){
		if (undoTakingRequests && !this.varNoUndable.contains(varname)){
			UndoVarString us = new UndoVarString();
			us.type=UndoType.varstring;
			us.val = oldvalue;
			us.var=varname;
			undoStack.add(us);
		}
	}
		
	
	/**
	 * Steps the delay by the script's "movedelay" variable when defined, otherwise by 1.
	 */
	public void addMovingDelay(){
		if (this.varInt.containsKey("movedelay")){
			movedelay += this.varInt.get("movedelay");
		}
		else{
			movedelay++;
		}
	}
	
	/**
	 * Moves movingCard and every card above it from the card's place onto movingPlaceName, keeping
	 * their order. It then runs the source place's ontake handler. Nothing happens if either place
	 * is unknown.
	 */
	public void dropCards(){
		
		if (!places.containsKey(movingCard.deck) || !places.containsKey(movingPlaceName)){
			return;
		}
		
		addMovingDelay();
		
		// i is the moving card's position, so cards from index i to the top go.
		int i = places.get(movingCard.deck).cards.indexOf(movingCard);
		
		movedfrom=movingCard.deck;
		movedto=movingPlaceName;
		
		
		countcards=0;
		if (true){
		
			int s = places.get(movedfrom).cards.size();
		
		
			if (s<=0){
				moving=false;
				return;
			}
			// Undo entries are pushed top card first, so doUndo puts the lowest moved card back
			// last and the original order returns.
			for (int j=s-1;j>=0;j--){
				
				if (j<i) continue;
				
	
				SolitaireCard card = places.get(movedfrom).cards.get(j);
	
				this.addUndoMoveCards(card.id,card.deck,movingPlaceName,card.back);
	
			}
	
			countcards = 0;
			for (SolitaireCard card: places.get(movedfrom).cards){
	
				if (countcards >= i){
	
					card.deck=movingPlaceName;
					card.requiresAnimating=true;
					reanimate=true;
					card.delay=movedelay;
					places.get(movingPlaceName).cards.add(card);
	
				}
				countcards++;
			}
			// For example, with 5 cards and i = 2, index 2 is removed 3 times, and the cards that
			// were at 2, 3 and 4 are taken off the source.
			for (int j=0; j < countcards - i; j++){
				if (i<places.get(movedfrom).cards.size())
				places.get(movedfrom).cards.remove(i);
			}
			
			moving = false;
			
			// The handler sees the source as the moving place, so commands such as "show deck" act
			// on the pile just emptied.
			if (!places.get(movedfrom).ontake.equals("")){
				movingPlace = places.get(movedfrom);
				movingPlaceName = movedfrom;
				doLabel(places.get(movedfrom).ontake);
			}
			
		}
		
	}
	
	/**
	 * Picks up movingCard: marks the move and records its source place and index. dropCards
	 * completes the move later.
	 */
	public void moveCards(){
		
		moving = true;
		
		movingPlace = places.get(movingCard.deck);
		
		movingPlaceName = movingCard.deck;
		
		movingIndex = movingPlace.cards.indexOf(movingCard);
		
	}
	
	
	public boolean isParsableToInt(String i) {
	    boolean un = false;
	   
	    try {
	        Integer.parseInt(i);
	        un = true;
	    } catch(NumberFormatException e) {
	
	    }
	    return un;
	}
	
	public void doStart(){
		doLabel(":start");
	}
	
		
	/**
	 * Snapshots every card by id; restoreCards must follow, because it reads and then clears this
	 * map.
	 */
	public void saveCards(){
		 cardcache = new HashMap<Integer,SolitaireCard>();
		
		if (places==null) return;
		for (String label:places.keySet()){
			if (places.get(label).cards!=null){
				for (SolitaireCard card:places.get(label).cards){
					cardcache.put(card.id, card);
				}
			}
		}
	}
	
	/**
	 * For each card whose id is in the snapshot, copies the snapshot's code, value and colour back
	 * onto it.
	 */
	public void restoreCards(){
		
		if (places!=null){
		for (String label:places.keySet()){
			if (places.get(label).cards!=null){
			
				for (SolitaireCard card:places.get(label).cards){
	
					if (cardcache.containsKey(card.id)){
						SolitaireCard card2 = cardcache.get(card.id);
						card.vc=card2.vc;
						card.value=card2.value;
						card.colour=card2.colour;
					}
					
				}
			}
		}
		}
		
		cardcache.clear();
	}
	
	
	public void clearStats(){
		Preferences p = Gdx.app.getPreferences("stats2");
		p.clear();
		p.flush();
		
	}
	
	/**
	 * Keys are game, name and type number joined, with -1 used for global stats. For example, game
	 * "g", name "won" and type 1 give "gwon1".
	 */
	public void saveStat(String name, long value, boolean global){
		
		int nr = getGameTypeNr();
		
		if (global) nr=-1;
		Preferences p = Gdx.app.getPreferences("stats2");
		p.putLong(game+name+nr, value);
		Gdx.app.log("test",game+name+nr+" : "+p.getLong(game+name+nr, -100));
		p.flush();
	}
	
	public long getStat(String name, boolean global){
		
		int nr = getGameTypeNr();
			if (global) nr=-1;
		Preferences p = Gdx.app.getPreferences("stats2");
		return p.getLong(game+name+nr, 0);
	}

	/**
	 * Records the end of a game. "lost" and "won" update counts and streaks through incStat, and
	 * "won" and "time" also update best values and running averages.
	 */
	public void putStat(String name, long value){
		
		if (name.equals("lost")){
			incStat("lost",1,false);
		}
		else if (name.equals("won")){
			//best score
			if (getStat("score", false)<value) saveStat("score",value,false);
			if (getStat("score",true)<value) saveStat("score",value,true);
			
			incStat("cumscore", value, false);
			incStat("cumscore", value, true);
			
			this.incStat("won", 1,false);
			//modify av.score
			double played =  getStat("won",false)-1;
			double playednow = played+1;
			double avescore = getStat("avescore",false);
			double score = (value/playednow + (played/playednow)*avescore);
			saveStat("avescore", (int)(0.5+score),false);
			
			//global av.score
			played =  getStat("won",true)-1;
			playednow = played+1;
			avescore = getStat("avescore",true);
			score = (value/playednow + (played/playednow)*avescore);
			saveStat("avescore", (int)(0.5+score),true);
			
		}
		else if (name.equals("time")){
			
			
			// The best time is the lowest one; a stored 0 means no time yet.
			if (getStat("time", false)>value || getStat("time", false)==0) saveStat("time",value,false);
			if (getStat("time",true)>value || getStat("time",true)==0) saveStat("time",value,true);
			
			//modify av.time
			double played =  getStat("played",false)-1;
			double playednow = played+1;
			double avescore = getStat("avetime",false);
			double score = (value/playednow + (played/playednow)*avescore);
			saveStat("avetime", (int)(0.5+score),false);
			
			//global av.time
			played =  getStat("played",true)-1;
			playednow = played+1;
			avescore = getStat("avetime",true);
			score = (value/playednow + (played/playednow)*avescore);
			saveStat("avetime", (int)(0.5+score),true);
		}
	}
	
	/**
	 * Adds value to the stat, then applies follow-ups. A positive "streak" counts consecutive wins
	 * and a negative one consecutive losses, with the extremes kept in winstreak and losestreak.
	 * For example, a win after a streak of -3 sets the streak to 1.
	 */
	public void incStat(String name, long value, boolean global){
		
		
		int nr = getGameTypeNr();
		if (global) nr=-1;
		Preferences p = Gdx.app.getPreferences("stats2");
		p.putLong(game+name+nr, p.getLong(game+name+nr, 0)+value);
		p.flush();
		Gdx.app.log("test",game+name+nr+" : "+p.getLong(game+name+nr, -100));
		
		
		if (name.equals("streak")){
			long v = getStat("streak",global);
			long lose = getStat("losestreak",global);
			long win = getStat("winstreak",global);
				if (v>0){
					
					if (v>win){
						saveStat("winstreak",v,global);
					}
				}
				else if (v<0){
					
					if (v<lose){
						saveStat("losestreak",v,global);
					}
				}
		}
		else if (name.equals("won")){
			// The nested streak update runs the streak branch above, which may raise winstreak.
			if (getStat("streak",global)>=0){
				incStat("streak",1,global);
			}
			else{
				saveStat("streak",1,global);
			}
			// Only the local call also counts played, both local and global, sets "last", and
			// repeats the win for the global stats, which then update the global streak.
			if (!global) {incStat("played",value,false);
                        incStat("played",value,true);
      saveStat("last", 1, false);
			saveStat("last", 1, true);
                        }
			
			if (!global) incStat(name,value,true);
				
		}
		else if (name.equals("lost")){
			if (getStat("streak",global)<=0){
				incStat("streak",-1,global);
			}
			else{
				saveStat("streak",-1,global);
			}
			if (!global) {incStat("played",value,false); incStat("played",value,true);
			saveStat("last", -1, false);
			saveStat("last", -1, true);
			}
			if (!global) incStat(name,value,true);
		
		}
	}
	
	
	/**
	 * Starts a fresh game. Leaving an unfinished one that was started more than 10 times counts as
	 * a loss. The timers then restart from now, and the script is reloaded and :start is run.
	 */
	public void newGame(String thegame,String name){

		
		if (!this.finished && started>10){			
			putStat("lost", 0);
		}
		started=0;
	
		movingCard=null;
		movingPlace=null;
		oldMovingPlace=null;
		
		finished=false;
		
		gametype=name;
		game = thegame;
		this.load();
		timeresume = -1;
		
		timefinish = -1;		
		timestart = getUnixtime();
		
		this.doStart();
		bgInt = Gdx.app.getPreferences("pref").getInteger("bgInt",0);
	}
	
	public long getUnixtime(){
		
		// Whole seconds since the Unix epoch, the unit used by every timer field.
		return System.currentTimeMillis()/1000L;
	}
	
	/**
	 * Resets all script data and parses the game file. Lines split on newlines or ';', and tokens
	 * within a line split on single spaces. Lines starting with '.', ':' or '_' open a section;
	 * .variables and .places are parsed directly, and the lines of any other section are stored in
	 * subs for doLabel.
	 */
	public void load(){
		
		subs.clear();    
		undoStack.clear();
		varInt.clear();
		varString.clear();
		varBoolean.clear();
		varFloat.clear();
		places.clear();
		undoStack.clear();
		varNoUndable.clear();
		
		placesInt.clear();

		SolitairePlace place = new SolitairePlace();
		FileHandle sol;
		// With no game set, a file named after gametype at the asset root is used. Failing that,
		// the game becomes "spider" and its folder is used.
		if (this.game.equals("") ){
			sol = Gdx.files.internal(gametype+".solitaire");
			if (!sol.exists()){
				game="spider";
				sol = Gdx.files.internal("games/"+game+"/"+gametype+".solitaire");
			}
		}
		else{
			sol = Gdx.files.internal("games/"+game+"/"+gametype+".solitaire");
		}
		String c = sol.readString();
		
		String[] tab = c.split("[\n;]");
		
		place.posx=0f;
		place.posy=0f;
		place.type="hidden";
		place.back="empty";
		
		// Every game has an implicit hidden place "deck" at 0,0, which shuffle fills and fromDeck
		// draws from.
		places.put("deck", place);
		
		String label = "";
		int ind=0;
		for (String line: tab){
                    line=line.trim();
                    if (line.equals("")) continue;
                    // lines starting with '.', ':' or '_' open a new section or label
                    if (line.charAt(0)=='.' || line.charAt(0)==':' || line.charAt(0)=='_'){
                                label=line;
                            subs.put(line, new ArrayList<String[]>() );
                                continue;
                    }
                    String ln[]=line.split(" ");
                    if (ln.length==0) continue;
                    if (label.equals(".variables")){
                            // Format: "type name value [noundable]", where boolean values are true
                            // only for the literal "true".
                            if (ln[0].equals("int")){
                                    varInt.put(ln[1], new Integer(ln[2]));

                            }
                            else if (ln[0].equals("float")){
                                    varFloat.put(ln[1], new Float(ln[2]));

                            }
                            else if (ln[0].equals("string")){
                                    varString.put(ln[1], ln[2]);

                            }
                            else if (ln[0].equals("boolean")){
                                    varBoolean.put(ln[1], ln[2].equals("true"));

                            }	

                            if (ln.length>3){
                                    if (ln[3].equals("noundable")){
                                            varNoUndable.add(ln[1]);
                                    }
                            }
                    }
                    else if (label.equals(".places")){
                            // Format: "name x y type [w h | tinyleft | tinyright] [xm ym | :
                            // miny]", with indexes counted in placesInt in file order.
                            place = new SolitairePlace();
                            place.posx=new Float(ln[1]);
                            place.posy=new Float(ln[2]);
                            place.type=ln[3];
                            place.back="e0";
                            
                            placesInt.put(ind,ln[0]);
                            ind++;

                            places.put(ln[0], place);
                            if (ln.length>4){
                                    if (ln[4].equals("tinyleft")){
                                            if (tabletInt){
                                                    place.scale=0.5f;
                                                    place.posx=place.posx/2;
                                            }
                                    }
                                    else if (ln[4].equals("tinyright")){
                                            if (tabletInt){
                                                    place.scale=0.5f;

                                            }

                                    }
                                    else{					
                                            place.poswidth=new Integer(ln[4]);
                                            place.posheight=new Integer(ln[5]);
                                    }
                            }
                            if (ln.length>6){
                                    if (!ln[6].equals(":")){
                                            place.xm = new Float(ln[6]);
                                            place.ym = new Float(ln[7]);
                                    }
                                    else{
                                            place.miny= new Float(ln[7]);
                                    }
                            }

                            
                    }
                    else{
                            subs.get(label).add(ln);
                    }
		}
	}
	
	/**
	 * The four klondike types map to 0–3. Any other type gives -1, the same number saveStat uses
	 * for global stats.
	 */
	public int getGameTypeNr(){
		
			if (this.gametype.equals("klondikeeasy"))
			 return 0;
			if (this.gametype.equals("klondikemedium"))
				 return 1;
			if (this.gametype.equals("klondikehard"))
				 return 2;
			if (this.gametype.equals("klondikevery"))
				 return 3;
			else 
				return -1;
	}
	
	
}
