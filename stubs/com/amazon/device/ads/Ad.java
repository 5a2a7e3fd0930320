package com.amazon.device.ads;

/** Stand-in for the Amazon ads SDK's Ad: the type an ad callback names its ad by. */
public interface Ad {
}
