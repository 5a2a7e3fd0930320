package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for the Google consent SDK's ConsentInformation: one instance per process that keeps
 * the status set (UNKNOWN until then). No network: the location is unknown, so it counts as
 * EEA, and a status request is answered at once with the stored status.
 */
public class ConsentInformation {

	static ConsentInformation instance = null;

	ConsentStatus status = ConsentStatus.UNKNOWN;

	public static synchronized ConsentInformation getInstance(Context context) {
		if (instance == null) instance = new ConsentInformation();
		return instance;
	}

	public void setConsentStatus(ConsentStatus status) {
		this.status = status;
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}

	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		listener.onConsentInfoUpdated(status);
	}
}
