package com.mopub.mobileads;

/** Stand-in for the MoPub SDK's MoPubErrorCode: the one error the stand-ins report, no fill. */
public enum MoPubErrorCode {
	NO_FILL
}
