/*
 * Waits until accumulated frame time exceeds a duration, then calls the listener once and removes
 * the target actor from the group given to $. Instances are pooled: $ obtains one and sets group
 * and duration, setTarget binds the actor and zeroes the clock, and finish hands the instance back
 * to the pool.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxActionRemoveFromGroup extends Action {

	static final ActionResetingPool<MaGdxActionRemoveFromGroup> pool = new ActionResetingPool<MaGdxActionRemoveFromGroup>(4,100)
	{
		 @Override
		 protected MaGdxActionRemoveFromGroup newObject()
		 {
		         return new MaGdxActionRemoveFromGroup();
		 }
	};
	
	protected Actor actor;
	protected float duration;
	protected float taken;
	protected boolean listenerFired = false;
	
	protected Group group = null;
	
	public MaGdxActionRemoveFromGroup(){}
	
	public static MaGdxActionRemoveFromGroup $(Group group, float duration){
		MaGdxActionRemoveFromGroup action = pool.obtain();
		action.duration = duration;
		action.group = group;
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
		// Strict test: with duration 0.5 and deltas of 0.25, completion comes on the third call
		// (0.75), not the second (0.5); the removal below repeats on each later call.
		if (taken > duration) {
			if (!listenerFired && listener != null) {
				listener.completed(this);
				listenerFired = true;
			}
			
			if(group!=null) group.removeActor(actor);
			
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
		return $(group, duration);
	}
	
	@Override
	public Actor getTarget () {
		return actor;
	}
	

}
