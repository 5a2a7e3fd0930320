package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/**
 * Runs the action the given number of times, each time on a fresh copy.
 */
public class Repeat extends Action {

	protected Action action;
	protected Actor target;
	protected int times, finishedTimes;

	public static Repeat $ (Action action, int times) {
		Repeat repeat = new Repeat();
		repeat.action = action;
		repeat.times = times;
		return repeat;
	}

	@Override
	public void setTarget (Actor actor) {
		target = actor;
		finishedTimes = 0;
		// A times of 0 or less is done at once, though the action is still started.
		action.setTarget(actor);
	}

	@Override
	public Actor getTarget () {
		return target;
	}

	@Override
	public void act (float delta) {
		if (isDone()) return;
		action.act(delta);
		// The last run is not copied; it stays to be finished along with the repeat.
		if (action.isDone() && ++finishedTimes < times) {
			// The copy is taken before the old action is finished, since finishing may hand it
			// back to a pool.
			Action old = action;
			action = old.copy();
			old.finish();
			// Each copy reads the target's values at this moment, so a repeated MoveBy moves
			// further each time.
			action.setTarget(target);
		}
	}

	@Override
	public boolean isDone () {
		return finishedTimes >= times;
	}

	@Override
	public void finish () {
		action.finish();
		super.finish();
	}

	@Override
	public Action copy () {
		return $(action.copy(), times);
	}
}
