package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/**
 * Runs the action again and again, each time on a fresh copy; it is never done.
 */
public class Forever extends Action {

	protected Action action;
	protected Actor target;

	public static Forever $ (Action action) {
		Forever forever = new Forever();
		forever.action = action;
		return forever;
	}

	@Override
	public void setTarget (Actor actor) {
		target = actor;
		action.setTarget(actor);
	}

	@Override
	public Actor getTarget () {
		return target;
	}

	@Override
	public void act (float delta) {
		action.act(delta);
		if (action.isDone()) {
			Action old = action;
			action = old.copy();
			old.finish();
			action.setTarget(target);
		}
	}

	@Override
	public boolean isDone () {
		return false;
	}

	@Override
	public void finish () {
		action.finish();
		super.finish();
	}

	@Override
	public Action copy () {
		return $(action.copy());
	}
}
