// Stand-in for the Samsung AdHub SDK's AdSize, which can't be had here: only the size the app asks for.
package com.sec.android.ad.info;

public enum AdSize {
	BANNER_320x50
}
