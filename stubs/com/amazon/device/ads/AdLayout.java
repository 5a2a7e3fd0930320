package com.amazon.device.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the Amazon ads SDK's AdLayout: a plain View; no network, an ad never fills.
 * loadAd reports onAdFailedToLoad to the listener at once, so the caller moves on to its
 * fallback network.
 */
public class AdLayout extends View implements Ad {

	AdListener listener = null;

	public AdLayout(Activity activity, AdSize adSize) {
		super(activity);
	}

	public void setTimeout(int timeout) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdTargetingOptions options) {
		if (listener != null) listener.onAdFailedToLoad(this, new AdError());
	}

	public void destroy() {
	}
}
