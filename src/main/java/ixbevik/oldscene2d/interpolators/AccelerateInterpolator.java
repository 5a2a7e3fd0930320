package ixbevik.oldscene2d.interpolators;

import ixbevik.oldscene2d.Interpolator;

/**
 * Starts slowly and speeds up: the progress is squared.
 */
public class AccelerateInterpolator implements Interpolator {

	public static AccelerateInterpolator $ () {
		return new AccelerateInterpolator();
	}

	@Override
	public float getInterpolation (float input) {
		// Maps 0..1 onto 0..1 and stays below the input in between: 0.5 gives 0.25.
		return input * input;
	}

	@Override
	public Interpolator copy () {
		return $();
	}
}
