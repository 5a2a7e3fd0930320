package com.amazon.device.ads;

/** Stand-in for the Amazon ads SDK's AdSize: the two banner sizes the callers name, with no data. */
public class AdSize {

	public static final AdSize SIZE_320x50 = new AdSize();
	public static final AdSize SIZE_AUTO = new AdSize();
}
