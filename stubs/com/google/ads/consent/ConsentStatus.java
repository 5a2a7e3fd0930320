package com.google.ads.consent;

/** Stand-in for the Google consent SDK's ConsentStatus: the two states the callers name. */
public enum ConsentStatus {
	UNKNOWN,
	NON_PERSONALIZED
}
