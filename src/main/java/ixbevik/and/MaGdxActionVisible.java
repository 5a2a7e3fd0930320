/*
 * After a delay, sets the target actor's visible flag to the value given to $ and calls the
 * listener once. $ draws an instance from the pool and stores flag and duration; setTarget binds
 * the actor and zeroes elapsed time; act sums deltas until they exceed the duration; finish sends
 * it back to the pool.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxActionVisible extends Action {
	
	static final ActionResetingPool<MaGdxActionVisible> pool = new ActionResetingPool<MaGdxActionVisible>(4,100)
	{
		 @Override
		 protected MaGdxActionVisible newObject()
		 {
		         return new MaGdxActionVisible();
		 }
	};
	
	protected Actor actor;
	protected float duration;
	protected float taken;
	protected boolean listenerFired = false;
	protected boolean isVisible = false;
	
	public MaGdxActionVisible(){}
	
	public static MaGdxActionVisible $(boolean isVisible, float duration){
		MaGdxActionVisible action = pool.obtain();
		action.duration = duration;
		action.isVisible = isVisible;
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
		// Past the duration the flag is written again on each further act call, so a visible value
		// set elsewhere in between is overwritten.
		if (taken > duration) {
			if (!listenerFired && listener != null) {
				listener.completed(this);
				listenerFired = true;
			}
			
			Actor b = getTarget();
			b.visible = isVisible;
				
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
		return $(isVisible, duration);
	}
	
	@Override
	public Actor getTarget () {
		return actor;
	}
	
}
