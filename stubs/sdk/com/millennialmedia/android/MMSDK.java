// Stand-in for the Millennial Media SDK's MMSDK, which can't be had here: a fixed view id for the ad view.
package com.millennialmedia.android;

public final class MMSDK {
	private static final int DEFAULT_AD_ID = 1897808289;

	private MMSDK() {
	}

	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}
}
