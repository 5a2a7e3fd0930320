package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;

/**
 * Runs the action again and again, each time on a fresh copy; it is never done.
 */
public class Forever extends Repeat {

	public static Forever $ (Action action) {
		Forever forever = new Forever();
		forever.action = action;
		// times only keeps Repeat making copies; isDone below never ends the loop.
		forever.times = Integer.MAX_VALUE;
		return forever;
	}

	@Override
	public boolean isDone () {
		return false;
	}

	@Override
	public Action copy () {
		return $(action.copy());
	}
}
