/*
 * Absolute move. setTarget stores the starting position, and act places the actor between that
 * start and the goal by the progress.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;

/**
 * Moves the target from where it is when the action starts to the given position.
 */
public class MoveTo extends AnimationAction {

	protected float x, y, startX, startY;

	public static MoveTo $ (float x, float y, float duration) {
		MoveTo action = new MoveTo();
		action.x = x;
		action.y = y;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	@Override
	public void setTarget (Actor actor) {
		super.setTarget(actor);
		startX = actor.x;
		startY = actor.y;
	}

	@Override
	public void act (float delta) {
		float alpha = createInterpolatedAlpha(delta);
		// From 100 to 300, progress 0.25 gives 150. A copy keeps the same goal, so a repeated copy
		// that starts at the goal stays still.
		target.x = startX + (x - startX) * alpha;
		target.y = startY + (y - startY) * alpha;
	}

	@Override
	public Action copy () {
		return $(x, y, duration);
	}
}
