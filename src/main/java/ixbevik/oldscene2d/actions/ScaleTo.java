/*
 * Scale animation. setTarget stores the starting scale on both axes, and act blends each axis
 * towards its own goal by the shared progress.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;

/**
 * Scales the target from its current scale to the given one.
 */
public class ScaleTo extends AnimationAction {

	protected float scaleX, scaleY, startScaleX, startScaleY;

	public static ScaleTo $ (float scaleX, float scaleY, float duration) {
		ScaleTo action = new ScaleTo();
		action.scaleX = scaleX;
		action.scaleY = scaleY;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	@Override
	public void setTarget (Actor actor) {
		super.setTarget(actor);
		startScaleX = actor.scaleX;
		startScaleY = actor.scaleY;
	}

	@Override
	public void act (float delta) {
		float alpha = createInterpolatedAlpha(delta);
		// From scale 1 to 2, progress 0.5 gives 1.5. The axes are blended apart, so x and y can
		// reach different goals.
		target.scaleX = startScaleX + (scaleX - startScaleX) * alpha;
		target.scaleY = startScaleY + (scaleY - startScaleY) * alpha;
	}

	@Override
	public Action copy () {
		return $(scaleX, scaleY, duration);
	}
}
