package com.mopub.mobileads;

import android.app.Activity;

/**
 * Stand-in for the MoPub SDK's MoPubInterstitial: no network, an ad never fills. load reports
 * onInterstitialFailed (NO_FILL) to the listener at once; isReady is false; show does nothing.
 */
public class MoPubInterstitial {

	public interface InterstitialAdListener {

		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	InterstitialAdListener listener = null;

	public MoPubInterstitial(Activity activity, String adUnitId) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		if (listener != null) listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}

	public void destroy() {
	}
}
