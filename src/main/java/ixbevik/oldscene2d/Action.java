package ixbevik.oldscene2d;

/**
 * Base of the actions an Actor runs once a frame until they are done; the actor then calls
 * finish().
 */
public abstract class Action {

	protected OnActionCompleted listener = null;

	public abstract void setTarget (Actor actor);

	public abstract Actor getTarget ();

	public abstract void act (float delta);

	public abstract boolean isDone ();

	/**
	 * Subclasses holding inner actions finish those first, then call this.
	 */
	public void finish () {
		if (listener != null) listener.completed(this);
	}

	public abstract Action copy ();

	/**
	 * Pools call this before reuse, so the old listener is not told about the next run.
	 */
	public void reset () {
		listener = null;
	}
}
