package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's AdListener: interstitial callbacks that do nothing unless overridden. */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
