package com.amazon.device.ads;

/** Stand-in for the Amazon ads SDK's DefaultAdListener: an AdListener whose callbacks do nothing. */
public class DefaultAdListener implements AdListener {

	@Override
	public void onAdLoaded(Ad ad, AdProperties adProperties) {
	}

	@Override
	public void onAdFailedToLoad(Ad ad, AdError error) {
	}

	@Override
	public void onAdExpanded(Ad ad) {
	}

	@Override
	public void onAdCollapsed(Ad ad) {
	}

	@Override
	public void onAdDismissed(Ad ad) {
	}
}
