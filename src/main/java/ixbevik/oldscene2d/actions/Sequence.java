/*
 * A chain of actions on one target, driven by an index. setTarget resets the index and starts the
 * first action. act advances only the current action and, once it is done, moves on and starts the
 * next, which then reads the target's values as the one before left them.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/**
 * Runs the actions one after another; each starts on the target when the one before is done.
 * They are finished together with the sequence.
 */
public class Sequence extends Action {

	protected Action[] actions;
	protected Actor target;
	protected int current;

	public static Sequence $ (Action... actions) {
		Sequence sequence = new Sequence();
		sequence.actions = actions;
		return sequence;
	}

	@Override
	public void setTarget (Actor actor) {
		target = actor;
		current = 0;
		if (actions.length > 0) actions[0].setTarget(actor);
	}

	@Override
	public Actor getTarget () {
		return target;
	}

	@Override
	public void act (float delta) {
		// Past the end nothing runs, so an empty sequence is done from the start.
		if (current >= actions.length) return;
		actions[current].act(delta);
		if (actions[current].isDone()) {
			current++;
			// The next action gets no time in the frame the previous one ends; it first acts in
			// the following frame.
			if (current < actions.length) actions[current].setTarget(target);
		}
	}

	@Override
	public boolean isDone () {
		return current >= actions.length;
	}

	@Override
	public void finish () {
		// Every child is finished here, including those that ended earlier. Children that return
		// to a pool on finish are held until this point.
		for (Action action : actions) {
			action.finish();
		}
		super.finish();
	}

	@Override
	public Action copy () {
		Action[] copies = new Action[actions.length];
		for (int i = 0; i < actions.length; i++) {
			copies[i] = actions[i].copy();
		}
		return $(copies);
	}
}
