/*
 * Holds a banner's width, height and ad unit as package-visible fields, and toString prints them,
 * so width 320, height 50 and unit 2 give "320x50 (unit 2)".
 */
package com.talrira.fsadsdk.advertising;

public class BannerSize {
	int mWidth;
	int mHeight;
	int mAdUnit;

	public BannerSize(int width, int height, int adUnit) {
		mWidth = width;
		mHeight = height;
		mAdUnit = adUnit;
	}

	@Override
	public String toString() {
		return mWidth + "x" + mHeight + " (unit " + mAdUnit + ")";
	}
}
