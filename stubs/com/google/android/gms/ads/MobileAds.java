package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for the AdMob SDK's MobileAds: hands out a rewarded video that never fills. Its
 * loadAd reports onRewardedVideoAdFailedToLoad at once; isLoaded is false; show does nothing.
 */
public class MobileAds {

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd() {

			RewardedVideoAdListener listener = null;

			@Override
			public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
				this.listener = listener;
			}

			@Override
			public void loadAd(String adUnitId, AdRequest request) {
				// 3: no fill.
				if (listener != null) listener.onRewardedVideoAdFailedToLoad(3);
			}

			@Override
			public boolean isLoaded() {
				return false;
			}

			@Override
			public void show() {
			}

			@Override
			public void pause(Context context) {
			}

			@Override
			public void resume(Context context) {
			}

			@Override
			public void destroy(Context context) {
			}
		};
	}
}
