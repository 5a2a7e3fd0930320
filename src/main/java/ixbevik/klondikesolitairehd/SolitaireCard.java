package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.Preferences;

import java.util.HashMap;

public class SolitaireCard {

	/** Card element in solitaire */
	SolElement element;
	
	/** Every card has different id */
	int id;
	
	/** Card value, -1 when unset */
	public int value = -1;
	
	/** 0 - hearts, 1 - spades, 2 - clubs, 3 - diamonds **/
	public int colour = -1;
	
	/**
	 * Saved and restored together with value and colour.
	 */
	public String vc = "empty";
	
	/** Whether the card shows its back */
	public boolean back = false;
	
	public boolean requiresAnimating = false;
	public int delay = 0;
	public int speed= 8;
	
	
	public String deck;
	
	public boolean isRed(){
		return colour==0||colour==3;
	}
	
	public boolean isBlack(){
		return colour==1||colour==2;
	}

	/**
	 * The key number nr must be unique across all saved cards or they overwrite each other.
	 */
	public void saveState(HashMap<String, Object> arr, Integer nr) {
		arr.put("card"+nr,id);
		arr.put("c"+nr+"value",value);
		arr.put("c"+nr+"colour",colour);
		arr.put("c"+nr+"vc",vc);
		arr.put("c"+nr+"back",back);
		arr.put("c"+nr+"deck",deck);
	}

	/**
	 * Each field keeps its current value when its key is missing.
	 */
	public void loadState(Preferences prefs, Integer nr) {
		id = prefs.getInteger("card"+nr,id);
		value = prefs.getInteger("c"+nr+"value",value);
		colour = prefs.getInteger("c"+nr+"colour",colour);
		vc = prefs.getString("c"+nr+"vc",vc);
		back = prefs.getBoolean("c"+nr+"back",back);
		deck = prefs.getString("c"+nr+"deck",deck);
		
	}
	
	
}
