/*
 * Runs several actions on one target at once. setTarget starts each one, act advances only those
 * not yet done, and the whole is done when every child is. finish finishes each child, then tells
 * this action's own listener.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/**
 * Runs the actions together until all of them are done.
 */
public class Parallel extends Action {

	protected Action[] actions;
	protected Actor target;

	public static Parallel $ (Action... actions) {
		Parallel parallel = new Parallel();
		parallel.actions = actions;
		return parallel;
	}

	@Override
	public void setTarget (Actor actor) {
		target = actor;
		for (Action action : actions) {
			action.setTarget(actor);
		}
	}

	@Override
	public Actor getTarget () {
		return target;
	}

	@Override
	public void act (float delta) {
		for (Action action : actions) {
			// A child that is done gets no more time, while the others go on.
			if (!action.isDone()) action.act(delta);
		}
	}

	@Override
	public boolean isDone () {
		for (Action action : actions) {
			if (!action.isDone()) return false;
		}
		// An empty array counts as done at once.
		return true;
	}

	@Override
	public void finish () {
		for (Action action : actions) {
			action.finish();
		}
		super.finish();
	}

	@Override
	public Action copy () {
		// Each child is copied, so the copy starts fresh and shares no state with this one.
		Action[] copies = new Action[actions.length];
		for (int i = 0; i < actions.length; i++) {
			copies[i] = actions[i].copy();
		}
		return $(copies);
	}
}
