package com.mopub.common;

/** Stand-in for the MoPub SDK's SdkConfiguration: an empty configuration; the ad unit id is ignored. */
public class SdkConfiguration {

	public static class Builder {

		public Builder(String adUnitId) {
		}

		public SdkConfiguration build() {
			return new SdkConfiguration();
		}
	}
}
