package com.amazon.device.ads;

/** Stand-in for the Amazon ads SDK's AdError: an empty error handed to onAdFailedToLoad. */
public class AdError {
}
