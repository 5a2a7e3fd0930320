package com.google.android.gms.ads.reward;

/** Stand-in for the AdMob SDK's RewardedVideoAdListener: the callbacks a rewarded video reports to. */
public interface RewardedVideoAdListener {

	void onRewardedVideoAdLoaded();

	void onRewardedVideoAdOpened();

	void onRewardedVideoStarted();

	void onRewardedVideoAdClosed();

	void onRewarded(RewardItem rewardItem);

	void onRewardedVideoAdLeftApplication();

	void onRewardedVideoAdFailedToLoad(int errorCode);

	void onRewardedVideoCompleted();
}
