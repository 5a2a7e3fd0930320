/*
 * A board position that holds a list of cards and draws them. saveState writes the layout under a
 * prefix and each card under a running counter, then returns the next counter so places can be
 * saved one after another without key collisions. loadState restores only the layout fields and
 * does not read cards. draw shows the place background when the place is empty or during a drag,
 * and eases each card's scale toward the place scale.
 */
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.HashMap;

import ixbevik.and.MaElement;

public class SolitairePlace {

	public String type;
	
	/** Position, x and y - relative position on board */
	public Float posx,posy;
	public int px,py;
	public Float miny = 0f;
	public int poswidth=1, posheight = 1;
	/** Scale the cards on this place are drawn with */
	public Float scale = 1f;
	
	String onclick = "";
	String ondoubleclick = "";
	String onmove = "";
	String ondrop = "";
	String ontake = "";
	
	float divider = 1;
	
	public int width = 1,height = 1;
	public String back;
	MaElement placeback;
	public ArrayList<SolitaireCard> cards;
	
	float xm,ym,xmback,ymback;
	
	public SolitairePlace(){
		
		cards = new ArrayList<SolitaireCard>();
		
	}
	
	/**
	 * For example, a counter of 10 with three cards saves them as 10, 11 and 12 and returns 13.
	 */
	public int saveState(HashMap<String, Object> arr, String prefix, int counter) {
	
		arr.put(prefix+"Zpx",px); 
		arr.put(prefix+"Zpy",py); 
		arr.put(prefix+"Zwidth",width); 
		arr.put(prefix+"Zheight",height);
		arr.put(prefix+"Zminy",miny);
		
		for(SolitaireCard s:cards){
			s.saveState(arr,counter);
			counter++;
		}
		return counter;
	}
	
	public void loadState(Preferences prefs, String prefix){
		px = prefs.getInteger(prefix+"Zpx",px);
		py = prefs.getInteger(prefix+"Zpy",py);
		width = prefs.getInteger(prefix+"Zwidth",width);
		height = prefs.getInteger(prefix+"Zheight",height);
		miny = prefs.getFloat(prefix+"Zminy",miny);
		
	}
	
	
	public void draw(SpriteBatch sb,boolean dragging){
		
		if(placeback != null && (cards.size()<1||dragging) ) placeback.draw(sb,1);
		
		if(cards.size()>0){
			for(SolitaireCard tc:cards){
				if(tc.element != null){
					// ease the card scale towards the place scale
					if(tc.element.scaleX!=scale){
						// Closes a tenth of the gap each draw, e.g. from 0.5 toward 1 gives 0.55,
						// then 0.595.
						tc.element.scaleX += (scale-tc.element.scaleX)/10;
					}
					if(tc.element.scaleY!=scale){
						tc.element.scaleY += (scale-tc.element.scaleY)/10;
					}
					tc.element.draw(sb,1);
				}
			}
		}
	}
	
	public boolean hit(float x, float y) {
		// An empty "onecard" place is never hit.
		if(type.equals("onecard") && cards.size()==0) return false;
		// px itself is excluded and px + width included. Vertically, the point must lie strictly
		// between py - height + height/posheight and py + height/posheight. height/posheight is
		// integer division, so 100/3 gives 33.
		return (x>px&&(x<=px+width)&&(y<py+height/posheight)&&(y>py-height + height/posheight) );
	}
	public boolean hit(int x, int y) {
		return hit((float)x,(float)y);
	}
	
}
