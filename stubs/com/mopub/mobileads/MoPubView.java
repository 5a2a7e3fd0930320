package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the MoPub SDK's MoPubView: a plain View; no network, an ad never fills. loadAd
 * reports nothing (the callers answer a failure by sleeping 100 ms and loading again, up to 50
 * times, which would block the UI thread for seconds), so the banner just stays empty.
 */
public class MoPubView extends View {

	public interface BannerAdListener {

		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setBannerAdListener(BannerAdListener listener) {
	}

	public void loadAd() {
	}

	public void destroy() {
	}
}
