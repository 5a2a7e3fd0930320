package com.amazon.device.ads;

import android.app.Activity;

/**
 * Stand-in for the Amazon ads SDK's InterstitialAd: no network, an ad never fills. loadAd
 * reports onAdFailedToLoad to the listener at once; showAd does nothing.
 */
public class InterstitialAd implements Ad {

	AdListener listener = null;

	public InterstitialAd(Activity activity) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) listener.onAdFailedToLoad(this, new AdError());
	}

	public void showAd() {
	}
}
