/*
 * Alpha fade. setTarget reads the target's alpha when the fade starts, and each act sets alpha to
 * that start plus the progress share of the difference.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;

/**
 * Fades the target's alpha from its current value to the given one.
 */
public class FadeTo extends AnimationAction {

	protected float alpha, startAlpha;

	public static FadeTo $ (float alpha, float duration) {
		FadeTo action = new FadeTo();
		action.alpha = alpha;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	@Override
	public void setTarget (Actor actor) {
		super.setTarget(actor);
		startAlpha = actor.color.a;
	}

	@Override
	public void act (float delta) {
		// From 1 to 0 over 10 units, alpha is 0.6 after 4 units and exactly 0 at the end.
		target.color.a = startAlpha + (alpha - startAlpha) * createInterpolatedAlpha(delta);
	}

	@Override
	public Action copy () {
		return $(alpha, duration);
	}
}
