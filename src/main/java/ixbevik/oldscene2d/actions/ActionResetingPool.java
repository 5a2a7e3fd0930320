package ixbevik.oldscene2d.actions;

import com.badlogic.gdx.utils.Pool;

import ixbevik.oldscene2d.Action;

/**
 * Pool of actions that resets an action when it hands it out, so a freed action keeps its values
 * until it is used again.
 */
public abstract class ActionResetingPool<T extends Action> extends Pool<T> {

	public ActionResetingPool (int initialCapacity, int max) {
		super(initialCapacity, max);
	}

	@Override
	public T obtain () {
		T action = super.obtain();
		// The reset clears the listener, and for animation actions also the interpolator.
		action.reset();
		return action;
	}
}
