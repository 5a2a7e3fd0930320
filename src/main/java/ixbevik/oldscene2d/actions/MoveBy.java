/*
 * Relative move. setTarget stores the starting position, and act adds the progress share of the
 * offset, so the actor ends at the start plus the offset.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;

/**
 * Moves the target by the given distance from where it is when the action starts.
 */
public class MoveBy extends AnimationAction {

	protected float x, y, startX, startY;

	public static MoveBy $ (float x, float y, float duration) {
		MoveBy action = new MoveBy();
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
		// From x 100 with offset 50, progress 0.5 gives 125 and the end gives 150. Any moves made
		// meanwhile by other code are overwritten.
		target.x = startX + x * alpha;
		target.y = startY + y * alpha;
	}

	@Override
	public Action copy () {
		return $(x, y, duration);
	}
}
