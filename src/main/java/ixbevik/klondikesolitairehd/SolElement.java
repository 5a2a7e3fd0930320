/*
 * A drawable element linked to a SolitaireCard. checkHit tests a point against its box, with the
 * low edges excluded and the high edges included.
 */
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.and.MaElement;

public class SolElement extends MaElement {

	/** Links element to card */
	public SolitaireCard card;
	
	public SolElement(TextureRegion tr){
		super(tr);
	}
	
	public SolElement(Texture tr){
		super(tr);
	}
	
	public SolElement(){}
	
	public boolean checkHit(float tx,float ty){
		return tx>x&&tx<=x+width&&ty>y&&ty<=y+height;
	}
	public boolean checkHit(int tx,int ty){
		return checkHit((float)tx,(float)ty);
	}
	
}
