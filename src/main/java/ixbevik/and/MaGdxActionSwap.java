/*
 * After a delay, replaces the texture region of an Image target with the region given to $, firing
 * the listener once. $ takes an instance from the pool and sets region and duration; setTarget
 * binds the actor and zeroes elapsed time; act accumulates deltas and applies the swap once time
 * exceeds the duration; finish returns it to the pool.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxActionSwap extends Action {

	static final ActionResetingPool<MaGdxActionSwap> pool = new ActionResetingPool<MaGdxActionSwap>(4,100)
	{
		 @Override
		 protected MaGdxActionSwap newObject()
		 {
		         return new MaGdxActionSwap();
		 }
	};
	
	protected Actor actor;
	protected float duration;
	protected float taken;
	protected boolean listenerFired = false;
	
	protected TextureRegion newRegion;
	
	public MaGdxActionSwap(){}
	
	public static MaGdxActionSwap $(TextureRegion region, float duration){
		MaGdxActionSwap action = pool.obtain();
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
			
			// The target must be an Image or this cast throws; width and height keep whatever
			// values they had.
			Image b = (Image)getTarget();
			b.region = newRegion;
				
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
