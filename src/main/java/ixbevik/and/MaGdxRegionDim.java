/*
 * Animates an Image target's region and displayed size from their current pixel dimensions to the
 * width and height given to $. setTarget must run before act, because it captures the starting
 * size and the change to apply. Each act takes an interpolated alpha from the AnimationAction base
 * and sets size to start plus change times alpha, truncated to int; once done is set, the exact
 * target size is written. Instances are pooled, and copy also copies the interpolator.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxRegionDim extends AnimationAction {

	static final ActionResetingPool<MaGdxRegionDim> pool = new ActionResetingPool<MaGdxRegionDim>(4,100)
	{
		 @Override
		 protected MaGdxRegionDim newObject()
		 {
		         return new MaGdxRegionDim();
		 }
	};
	
	protected float wid = 1;
	protected float hei = 1;
	
	protected float startWid = 1;
	protected float startHei = 1;
	protected float deltaWid = 1;
	protected float deltaHei = 1;

	
	float val;
	
	public MaGdxRegionDim () {}
	
	public static MaGdxRegionDim $ (float wid, float hei, float duration ) {
		MaGdxRegionDim action = pool.obtain();
		action.duration = duration;
		action.invDuration = 1 / duration;
		action.wid = wid;
		action.hei = hei;
		return action;
	}
	
	/** Sets the target for this action. */
	public void setTarget (Actor target) {
		this.target = target;
		this.taken = 0;
		this.done = false;
		
		Image img = (Image)target;
		
		this.startWid = img.region.getRegionWidth();
		this.startHei = img.region.getRegionHeight();
		
		this.deltaWid = wid - img.region.getRegionWidth();
		this.deltaHei = hei - img.region.getRegionHeight();
	}
	
	public void act (float delta) {
		float alpha = createInterpolatedAlpha(delta);
		
		if (done) {
			
				((Image)target).region.setRegionWidth((int)wid);
				((Image)target).region.setRegionHeight((int)hei);
				((Image)target).width=(int)wid;
				((Image)target).height=(int)hei;
			
		} else {
			
				// Example: start width 100 and target 50 give deltaWid -50; alpha 0.25 yields
				// 87.5, stored as 87 in both region and width.
				val = startWid+deltaWid*alpha;
				((Image)target).region.setRegionWidth((int)val);
				((Image)target).width=(int)val;

				val = startHei+deltaHei*alpha;
				((Image)target).region.setRegionHeight((int)val);
				((Image)target).height=(int)val;
			
			
		}
	}
	
	  @Override
	public void finish () {
		super.finish();
	    pool.free(this);
	  }
	  
	@Override
	public Action copy () {
		MaGdxRegionDim copy = $(wid,hei,duration);
		if (interpolator != null) copy.setInterpolator(interpolator.copy());
		return copy;
	}
}
