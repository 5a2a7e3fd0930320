package com.amazon.device.ads;

/** Stand-in for the Amazon ads SDK's AdTargetingOptions: an empty request option. */
public class AdTargetingOptions {
}
