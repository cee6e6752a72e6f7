// Stand-in for the Amazon Mobile Ads SDK's AdError, which can't be had here: carries a message.
package com.amazon.device.ads;

/**
 * Holds only a message here; the Amazon SDK's AdError also has an error code.
 */
public class AdError {
	private final String mMessage;

	public AdError(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
