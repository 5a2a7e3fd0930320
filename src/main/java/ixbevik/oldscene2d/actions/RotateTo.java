/*
 * Absolute turn. setTarget stores the starting rotation, and act sets it between that start and
 * the goal angle.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;

/**
 * Turns the target from its current rotation to the given one, in degrees.
 */
public class RotateTo extends AnimationAction {

	protected float rotation, startRotation;

	public static RotateTo $ (float rotation, float duration) {
		RotateTo action = new RotateTo();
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
		// The difference is not wrapped, so from 350 to 10 the actor turns back by 340 degrees
		// rather than forward by 20.
		target.rotation = startRotation + (rotation - startRotation) * createInterpolatedAlpha(delta);
	}

	@Override
	public Action copy () {
		return $(rotation, duration);
	}
}
