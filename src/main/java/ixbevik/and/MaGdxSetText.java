/*
 * After a delay, puts the text given to $ into a MaLabel target and fires the listener once. $
 * takes a pooled instance and stores text and duration; setTarget binds the actor and zeroes
 * elapsed time; act sums deltas and applies the text once they exceed the duration; finish returns
 * it to the pool.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxSetText extends Action {

	static final ActionResetingPool<MaGdxSetText> pool = new ActionResetingPool<MaGdxSetText>(4,100)
	{
		 @Override
		 protected MaGdxSetText newObject()
		 {
		         return new MaGdxSetText();
		 }
	};
	
	protected Actor actor;
	protected float duration;
	protected float taken;
	protected boolean listenerFired = false;
	
	protected String newText;
	
	public MaGdxSetText(){}
	
	public static MaGdxSetText $(String text, float duration){
		MaGdxSetText action = pool.obtain();
		action.duration = duration;
		action.newText = text;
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
			
			// Exact class comparison: subclasses of MaLabel and any other actor are left
			// untouched, with no error raised.
			if(getTarget().getClass()==MaLabel.class) {
				MaLabel b = (MaLabel)getTarget();
				b.setText(newText);
			}
				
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
		return $(newText, duration);
	}
	
	@Override
	public Actor getTarget () {
		return actor;
	}

}
