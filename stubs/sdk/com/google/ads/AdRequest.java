// Stand-in for the AdMob SDK's AdRequest, which can't be had here: an empty request.
package com.google.ads;

public class AdRequest {
	/**
	 * Only NO_FILL, where the real enum also has network, request and internal errors.
	 */
	public enum ErrorCode {
		NO_FILL
	}
}
