/*
 * Relative turn. setTarget stores the starting rotation, and act adds the progress share of the
 * angle.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;

/**
 * Turns the target by the given angle, in degrees.
 */
public class RotateBy extends AnimationAction {

	protected float rotation, startRotation;

	public static RotateBy $ (float rotation, float duration) {
		RotateBy action = new RotateBy();
		action.rotation = rotation;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	@Override
	public void setTarget (Actor actor) {
		super.setTarget(actor);
		startRotation = actor.rotation;
	}

	@Override
	public void act (float delta) {
		// From 30 degrees by 90, progress 0.5 gives 75 and the end gives 120.
		target.rotation = startRotation + rotation * createInterpolatedAlpha(delta);
	}

	@Override
	public Action copy () {
		return $(rotation, duration);
	}
}
