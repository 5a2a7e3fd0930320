package ixbevik.oldscene2d;

/**
 * Maps the linear progress of an AnimationAction, 0 to 1, to the progress applied.
 */
public interface Interpolator {
	/**
	 * Not called at the end of an action: AnimationAction gives 1 itself once the duration is
	 * reached.
	 */
	public float getInterpolation (float input);

	public Interpolator copy ();
}
