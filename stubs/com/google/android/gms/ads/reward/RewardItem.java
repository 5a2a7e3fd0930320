package com.google.android.gms.ads.reward;

/** Stand-in for the AdMob SDK's RewardItem: a parameter type only; no reward is ever given. */
public interface RewardItem {
}
