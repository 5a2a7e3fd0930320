package com.mopub.common.privacy;

/**
 * Stand-in for the MoPub SDK's PersonalInfoManager: MoPub asks for no consent dialog of its own,
 * GDPR is not reported as applying, and revoking consent does nothing.
 */
public class PersonalInfoManager {

	public boolean shouldShowConsentDialog() {
		return false;
	}

	public Boolean gdprApplies() {
		return Boolean.FALSE;
	}

	public void revokeConsent() {
	}
}
