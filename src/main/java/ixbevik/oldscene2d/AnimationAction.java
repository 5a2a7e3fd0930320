package ixbevik.oldscene2d;

/**
 * Action that runs over duration units of act() time, usually one unit a frame.
 */
public abstract class AnimationAction extends Action {

	protected float duration;
	protected float invDuration;
	protected float taken;
	protected Actor target;
	protected boolean done;
	protected Interpolator interpolator;

	/**
	 * Starts the action on the target; subclasses also take the target's starting values.
	 */
	@Override
	public void setTarget (Actor actor) {
		// Resetting taken and done lets the same action be started again.
		target = actor;
		taken = 0;
		done = false;
	}

	@Override
	public boolean isDone () {
		return done;
	}

	@Override
	public Actor getTarget () {
		return target;
	}

	public AnimationAction setInterpolator (Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	/**
	 * Adds delta to the time taken and gives the progress from 0 to 1; at the end of the duration
	 * it gives 1 and marks the action done.
	 */
	protected float createInterpolatedAlpha (float delta) {
		taken += delta;
		// The last step is clamped, so the target ends exactly on its goal even when delta
		// overshoots.
		if (taken >= duration) {
			taken = duration;
			done = true;
			return 1;
		}
		// For example, duration 2 with taken 0.5 gives 0.25 before the interpolator.
		float alpha = taken * invDuration;
		return interpolator == null ? alpha : interpolator.getInterpolation(alpha);
	}

	@Override
	public void reset () {
		// Dropped so that a pooled action starts out linear.
		interpolator = null;
		super.reset();
	}
}
