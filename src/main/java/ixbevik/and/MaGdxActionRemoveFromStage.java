/*
 * Waits until accumulated frame time exceeds a duration, then calls the listener once and removes
 * the target actor from the stage given to $. Instances are pooled: $ obtains one and sets stage
 * and duration, setTarget binds the actor and zeroes the clock, and finish hands the instance back
 * to the pool.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Stage;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxActionRemoveFromStage extends Action {

	static final ActionResetingPool<MaGdxActionRemoveFromStage> pool = new ActionResetingPool<MaGdxActionRemoveFromStage>(4,100)
	{
		 @Override
		 protected MaGdxActionRemoveFromStage newObject()
		 {
		         return new MaGdxActionRemoveFromStage();
		 }
	};
	
	protected Actor actor;
	protected float duration;
	protected float taken;
	protected boolean listenerFired = false;
	
	protected Stage stage = null;
	
	public MaGdxActionRemoveFromStage(){}
	
	public static MaGdxActionRemoveFromStage $(Stage stage, float duration){
		MaGdxActionRemoveFromStage action = pool.obtain();
		action.duration = duration;
		action.stage = stage;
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
			
			// Runs on every act call past the duration, not just the first, and is skipped when $
			// was given no stage.
			if(stage!=null) stage.removeActor(actor);
			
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
		return $(stage, duration);
	}
	
	@Override
	public Actor getTarget () {
		return actor;
	}
	

}
