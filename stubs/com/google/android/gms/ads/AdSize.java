package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the AdMob SDK's AdSize: the one banner size the callers name, 320x50 dp. */
public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidthInPixels(Context context) {
		return (int) (width * context.getResources().getDisplayMetrics().density);
	}

	public int getHeightInPixels(Context context) {
		return (int) (height * context.getResources().getDisplayMetrics().density);
	}
}
