package com.mopub.common;

import android.content.Context;

import com.mopub.common.privacy.PersonalInfoManager;

/**
 * Stand-in for the MoPub SDK's MoPub: no network. initializeSdk marks the SDK initialized and
 * calls the listener at once. No consent is gathered, so personal information is never collected.
 */
public class MoPub {

	static boolean initialized = false;
	static PersonalInfoManager personalInfoManager = new PersonalInfoManager();

	public static boolean isSdkInitialized() {
		return initialized;
	}

	public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
		initialized = true;
		if (listener != null) listener.onInitializationFinished();
	}

	public static PersonalInfoManager getPersonalInformationManager() {
		return personalInfoManager;
	}

	public static boolean canCollectPersonalInformation() {
		return false;
	}
}
