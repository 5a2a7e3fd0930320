/*
 * After a delay, sets the target actor's touchable flag to the value given to $ and calls the
 * listener once. $ draws an instance from the pool and stores flag and duration; setTarget binds
 * the actor and zeroes elapsed time; act sums deltas until they exceed the duration; finish sends
 * it back to the pool.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxActionTouchable extends Action {
	
	static final ActionResetingPool<MaGdxActionTouchable> pool = new ActionResetingPool<MaGdxActionTouchable>(4,100)
	{
		 @Override
		 protected MaGdxActionTouchable newObject()
		 {
		         return new MaGdxActionTouchable();
		 }
	};
	
	protected Actor actor;
	protected float duration;
	protected float taken;
	protected boolean listenerFired = false;
	protected boolean isTouchable = false;
	
	public MaGdxActionTouchable(){}
	
	public static MaGdxActionTouchable $(boolean isTouchable, float duration){
		MaGdxActionTouchable action = pool.obtain();
		action.duration = duration;
		action.isTouchable = isTouchable;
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
		// Past the duration the flag is written again on each further act call, so a touchable
		// value set elsewhere in between is overwritten.
		if (taken > duration) {
			if (!listenerFired && listener != null) {
				listener.completed(this);
				listenerFired = true;
			}
			
			Actor b = getTarget();
			b.touchable = isTouchable;
				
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
		return $(isTouchable, duration);
	}
	
	@Override
	public Actor getTarget () {
		return actor;
	}
	
}
