package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK's InterstitialAd: no network, an ad never fills. loadAd reports
 * nothing (the caller's failure handler only retries at once, which would run 49 retries deep
 * on the spot), so isLoaded stays false and show does nothing.
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
