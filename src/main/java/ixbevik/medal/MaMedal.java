package ixbevik.medal;

import android.content.Intent;

import ixbevik.android.AndPremium;

/**
 * Stand-in for the sign-in and achievements service behind the "medal:" orders. That service is
 * not rebuilt here: every method does nothing.
 */
public class MaMedal {

	public void init(AndPremium activity) {
	}

	public void start() {
	}

	public void stop() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Every order is ignored, whatever its tail.
	 */
	public void order(String tail) {
	}
}
