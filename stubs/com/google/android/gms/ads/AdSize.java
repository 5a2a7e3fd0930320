package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's AdSize: the one banner size the callers name, with no data. */
public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
