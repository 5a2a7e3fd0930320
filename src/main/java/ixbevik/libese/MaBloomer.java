/*
 * Drives a Bloom effect whose strength eases toward bloomTarget by 0.06 per update; start captures
 * and render draws only while the level is non-zero.
 */
package ixbevik.libese;

import bloom.Bloom;

public class MaBloomer {
	
	public float bloomLevel=0;
	public float bloomTarget=0;
	public final float bloomStep=0.06f;
	Bloom bloom;
	
	public MaBloomer(){		
		bloom = new Bloom(1280, 800, false, false, true);
	}
	
	public void start(){
		if (bloom!=null && bloomLevel!=0) {
			bloom.setTreshold(1f-bloomLevel);
			bloom.setClearColor(0, 0, 0, 0);			
			bloom.capture();
		}
	}
	
	public void update(){
		if (bloom!=null){
			if (bloomTarget<bloomLevel) {
				bloomLevel=Math.max(bloomLevel-bloomStep, bloomTarget);
				// Once the level reaches zero the Bloom is disposed and nulled, so this instance
				// ignores later raises of bloomTarget.
				if (bloomLevel<=0) {
					bloomLevel=0;
					bloom.dispose();
					bloom=null;
				}
			}
			
			if (bloomTarget>bloomLevel) {
				bloomLevel=Math.min(bloomLevel+bloomStep, bloomTarget);
				if (bloomLevel>=1) {
					bloomLevel=1;
				}
			}
		}
	}
	
	public void render(){
		if (bloom!=null && bloomLevel!=0) bloom.render();
	}
	
	public void resume(){
		if (bloom!=null) bloom.resume();
	}
}
