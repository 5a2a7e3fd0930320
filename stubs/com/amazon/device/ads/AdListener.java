package com.amazon.device.ads;

/** Stand-in for the Amazon ads SDK's AdListener: the callbacks an Amazon banner or interstitial reports to. */
public interface AdListener {

	void onAdLoaded(Ad ad, AdProperties adProperties);

	void onAdFailedToLoad(Ad ad, AdError error);

	void onAdExpanded(Ad ad);

	void onAdCollapsed(Ad ad);

	void onAdDismissed(Ad ad);
}
