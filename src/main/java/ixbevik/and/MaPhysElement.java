/*
 * Ties an element to a Box2D body, converting between stage pixels and world units by a
 * multiplier: physPredate copies the element's centre and rotation onto the body, and physUpdate
 * copies them back. Both are skipped when there is no body, the body is inactive or the element is
 * fully transparent.
 */
package ixbevik.and;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class MaPhysElement extends MaElement{

	public Body body = null;
	
	public float moveX=0,moveY=0;
	
	public MaPhysElement(){
		super();
		
	}

	public MaPhysElement(Texture txt){
		super(txt);
	}

	public MaPhysElement(Texture txt, String name){
		super(txt,name);
	}
	
	public MaPhysElement(TextureRegion tr){
		super(tr);
	}
	
	public MaPhysElement(TextureRegion tr, String name){
		super(tr,name);
	}
	
	public void physPredate(float multiplier){
		if (body!=null && body.isActive() && color.a>0){
			// With multiplier 32, x 100 and width 64, the body is placed at 132/32 = 4.125;
			// physUpdate maps this back to 4.125*32 - 32 = 100.
			body.setTransform((x+this.width/2)/multiplier,(y+this.height/2)/multiplier,(float) Math.toRadians(this.rotation));
		}
	}
	
	public void physUpdate(float multiplier){
		if (body!=null && body.isActive() && color.a>0){
			
			Vector2 pos=body.getPosition();
			x = pos.x * multiplier - this.width / 2;
			y = pos.y * multiplier - this.height / 2;
			
			rotation = (float) Math.toDegrees(body.getAngle());
		}
	}
	
	@Override
	public void saveState(String root, Preferences prefs){
		super.saveState(root,prefs);
	}
	
	@Override
	public void loadState(String root, Preferences prefs){
		super.loadState(root,prefs);
	}
}
