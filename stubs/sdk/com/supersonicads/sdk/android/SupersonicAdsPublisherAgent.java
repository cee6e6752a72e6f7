// Stand-in for the SupersonicAds rewarded-video SDK's publisher agent; the real one can't be had
// here. Callbacks are posted on the main looper; tests set noCampaigns to get no available ads.
// The method spellings follow the callers.
package com.supersonicads.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonicads.sdk.android.listeners.OnBrandConnectStateChangedListener;

import java.util.Map;

public class SupersonicAdsPublisherAgent {
	/** Set only by tests: initialising reports 0 available ads. */
	public static boolean noCampaigns = false;

	private static SupersonicAdsPublisherAgent sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnBrandConnectStateChangedListener mListener;
	private int mAvailableAds = 0;

	private SupersonicAdsPublisherAgent() {
	}

	public static synchronized SupersonicAdsPublisherAgent getInstance(Activity activity) {
		if (sInstance == null) sInstance = new SupersonicAdsPublisherAgent();
		return sInstance;
	}

	public void initializeBrandConnect(Activity activity, String appKey, String userId,
			OnBrandConnectStateChangedListener listener, Map<String, String> extraParams) {
		mListener = listener;
		// Never contacts a server or calls onInitFail: init always succeeds, with 3 ads, or 0 when
		// noCampaigns is set.
		final int ads = noCampaigns ? 0 : 3;
		mHandler.post(() -> {
			mAvailableAds = ads;
			listener.onInitSuccess(new BrandConnectParameters(ads));
		});
	}

	public void showBrandConnect(Activity activity) {
		final OnBrandConnectStateChangedListener listener = mListener;
		if (listener == null || mAvailableAds <= 0) return;
		// Shows nothing, reports a finished ad worth 100 at once and never lowers the ad count.
		mHandler.post(() -> listener.onAdFinished("stand-in campaign", 100));
	}

	public void release() {
	}

	public void applictionResumed() {
	}

	public void applictionStopped(Activity activity) {
	}

	public void applictionPaused() {
	}

	public void applicationRestarted(Activity activity) {
	}
}
