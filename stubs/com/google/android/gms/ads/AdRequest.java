package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the AdMob SDK's AdRequest: an empty request; the builder keeps nothing. */
public class AdRequest {

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
