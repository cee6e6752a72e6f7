// Stand-in for the MoPub SDK's MoPubErrorCode, which can't be had here: only the "no fill" answer.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
