package com.amazon.device.ads;

/** Stand-in for the Amazon ads SDK's AdRegistration: the app key is ignored. */
public class AdRegistration {

	public static void setAppKey(String appKey) {
	}
}
