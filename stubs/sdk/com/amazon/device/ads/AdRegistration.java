// Stand-in for the Amazon Mobile Ads SDK's AdRegistration, which can't be had here: setAppKey does nothing.
package com.amazon.device.ads;

public final class AdRegistration {
	private AdRegistration() {
	}

	/**
	 * Ignores the key; the Amazon SDK registers it for ad requests.
	 */
	public static void setAppKey(String appKey) {
	}
}
