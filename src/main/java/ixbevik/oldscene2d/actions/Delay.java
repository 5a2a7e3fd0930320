package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/**
 * Waits for the duration, then runs the given action, if any; the action starts on the target
 * only when the wait is over.
 */
public class Delay extends Action {

	protected Action action;
	protected Actor target;
	protected float duration, taken;
	protected boolean started;

	public static Delay $ (float duration) {
		return $(null, duration);
	}

	public static Delay $ (Action action, float duration) {
		Delay delay = new Delay();
		delay.action = action;
		delay.duration = duration;
		return delay;
	}

	@Override
	public void setTarget (Actor actor) {
		// Restarting also restarts the wait.
		target = actor;
		taken = 0;
		started = false;
	}

	@Override
	public Actor getTarget () {
		return target;
	}

	@Override
	public void act (float delta) {
		// While waiting, the inner action has no target and does not run.
		if (!started) {
			taken += delta;
			if (taken < duration) return;
			started = true;
			// The time left over after the wait goes to the action.
			delta = taken - duration;
			// For example, with duration 1 and frames of 0.6, the second frame hands 0.2 to the
			// action.
			if (action != null) action.setTarget(target);
		}
		if (action != null) action.act(delta);
	}

	@Override
	public boolean isDone () {
		// With no action, the delay is done as soon as the wait ends.
		return started && (action == null || action.isDone());
	}

	@Override
	public void finish () {
		// The inner action is finished even if it never started.
		if (action != null) action.finish();
		super.finish();
	}

	@Override
	public Action copy () {
		return $(action == null ? null : action.copy(), duration);
	}
}
