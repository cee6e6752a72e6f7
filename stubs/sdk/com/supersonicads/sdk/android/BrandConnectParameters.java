// Stand-in for the SupersonicAds SDK's BrandConnectParameters; the real one can't be had here.
package com.supersonicads.sdk.android;

public class BrandConnectParameters {
	private final int mAvailableAds;

	BrandConnectParameters(int availableAds) {
		mAvailableAds = availableAds;
	}

	public int getAvailableAds() {
		return mAvailableAds;
	}
}
