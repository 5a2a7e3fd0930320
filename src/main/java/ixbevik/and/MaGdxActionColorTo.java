/*
 * Pooled colour animation. $ takes an instance from a shared pool and fills in the goal colour and
 * duration. setTarget records the actor's current colour, and act moves each channel from that
 * start towards the goal by the progress. finish returns the instance to the pool.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;
import ixbevik.oldscene2d.actions.ActionResetingPool;

/**
 * Tints the target from its current colour to r, g, b, a over the duration.
 */
public class MaGdxActionColorTo extends AnimationAction {

	static final ActionResetingPool<MaGdxActionColorTo> pool = new ActionResetingPool<MaGdxActionColorTo>(4,100)
	{
		 @Override
		 protected MaGdxActionColorTo newObject()
		 {
		         return new MaGdxActionColorTo();
		 }
	};
	
	protected float r, g, b, a;
	protected float startR, startG, startB, startA;
	
	public MaGdxActionColorTo () {}
	
	public static MaGdxActionColorTo $ (float r, float g, float b, float a, float duration) {
		MaGdxActionColorTo action = pool.obtain();
		action.r = r;
		action.g = g;
		action.b = b;
		action.a = a;
		action.duration = duration;
		// With a zero duration this gives infinity, but the first act still ends the action with
		// progress 1, since the time taken reaches the duration at once.
		action.invDuration = 1 / duration;
		return action;
	}
	
	@Override
	public void setTarget (Actor target) {
		super.setTarget(target);
		startR = target.color.r;
		startG = target.color.g;
		startB = target.color.b;
		startA = target.color.a;
	}
	
	@Override
	public void act (float delta) {
		float alpha = createInterpolatedAlpha(delta);
		// From red 1 to red 0, progress 0.25 sets red to 0.75.
		target.color.set(startR + (r - startR) * alpha, startG + (g - startG) * alpha, startB + (b - startB) * alpha, startA + (a - startA) * alpha);
	}
	
	@Override
	public void finish () {
		super.finish();
		// Once freed, the instance may be handed out again, so it must not be used after
		// finishing.
		pool.free(this);
	}
	
	@Override
	public Action copy () {
		return $(r, g, b, a, duration);
	}
}
