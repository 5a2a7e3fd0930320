/*
 * After a delay, replaces an Image target's texture region and resizes the image to that region's
 * pixel size, firing the listener once. Pooled instances are configured by $, bound by setTarget
 * (which zeroes elapsed time), advanced by act and returned by finish.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxActionSwapWH extends Action {

	static final ActionResetingPool<MaGdxActionSwapWH> pool = new ActionResetingPool<MaGdxActionSwapWH>(4,100)
	{
		 @Override
		 protected MaGdxActionSwapWH newObject()
		 {
		         return new MaGdxActionSwapWH();
		 }
	};
	
	protected Actor actor;
	protected float duration;
	protected float taken;
	protected boolean listenerFired = false;
	
	protected TextureRegion newRegion;
	
	public MaGdxActionSwapWH(){}
	
	public static MaGdxActionSwapWH $(TextureRegion region, float duration){
		MaGdxActionSwapWH action = pool.obtain();
		action.duration = duration;
		action.newRegion = region;
		return action;
	}

	@Override
	public void reset () {
		listenerFired = false;
		super.reset();
	}

	@Override
	public void setTarget (Actor actor) {
		this.actor = actor;
		taken = 0;
	}

	@Override
	public void act (float delta) {
		taken += delta;
		if (taken > duration) {
			if (!listenerFired && listener != null) {
				listener.completed(this);
				listenerFired = true;
			}
			
			Image b = (Image)getTarget();
			b.region = newRegion;
			// Size follows the new region: a 64 by 32 region makes the image 64 wide and 32 high,
			// replacing whatever width and height it had before; the target must be an Image or
			// the cast above throws.
			b.width = newRegion.getRegionWidth();
			b.height = newRegion.getRegionHeight();
				
		}
	}

	@Override
	public boolean isDone () {
		return taken > duration;
	}

	@Override
	public void finish () {
		pool.free(this);
		if (!listenerFired) //Do not fire twice
			super.finish();
	}
	
	@Override
	public Action copy () {
		return $(newRegion, duration);
	}
	
	@Override
	public Actor getTarget () {
		return actor;
	}

}
