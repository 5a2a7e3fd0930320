package com.google.ads.consent;

/** Stand-in for the Google consent SDK's ConsentInfoUpdateListener: the answer to a consent status request. */
public interface ConsentInfoUpdateListener {

	void onConsentInfoUpdated(ConsentStatus consentStatus);

	void onFailedToUpdateConsentInfo(String errorDescription);
}
