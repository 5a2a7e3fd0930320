/*
 * Physics element with two velocity vectors, origspeed and speed, which none of these constructors
 * set.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class MaPhysMoving extends MaPhysElement{
	
	public Vector2 origspeed,speed;
	
	public MaPhysMoving(Texture t){
		super(t);
	}
	
	public MaPhysMoving(TextureRegion t){
		super(t);
	}
	
	public MaPhysMoving(){
		super();
	}
	
}
