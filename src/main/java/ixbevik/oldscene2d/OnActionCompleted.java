/*
 * Callback that Action.finish calls with the finished action, if a listener is set.
 */
package ixbevik.oldscene2d;

public interface OnActionCompleted {
	public void completed (Action action);
}
