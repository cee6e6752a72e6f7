// Stand-in for the AdMob SDK's AdSize, which can't be had here: only the size the app asks for.
package com.google.ads;

public enum AdSize {
	SMART_BANNER
}
