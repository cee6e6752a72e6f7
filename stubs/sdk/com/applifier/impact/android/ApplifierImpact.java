// Stand-in for the Applifier Impact rewarded-video SDK; the real one can't be had here.
// Callbacks are posted on the main looper; tests set noCampaigns to get no campaigns.
package com.applifier.impact.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * The constructor fetches nothing and showImpact plays no video: it posts open, start, completion
 * with key "default" and never skipped, then close.
 */
public class ApplifierImpact {
	public static ApplifierImpact instance;
	/** Set only by tests: the next constructor reports no campaigns. */
	public static boolean noCampaigns = false;

	private final IApplifierImpactListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mCampaignsAvailable = false;

	public ApplifierImpact(Activity activity, String gameId, IApplifierImpactListener listener) {
		mListener = listener;
		instance = this;
		final boolean none = noCampaigns;
		mHandler.post(() -> {
			if (none) {
				mListener.onCampaignsFetchFailed();
			} else {
				mCampaignsAvailable = true;
				mListener.onCampaignsAvailable();
			}
		});
	}

	public boolean canShowCampaigns() {
		return mCampaignsAvailable;
	}

	public boolean showImpact(Map<String, Object> options) {
		if (!mCampaignsAvailable) return false;
		mHandler.post(() -> {
			mListener.onImpactOpen();
			mListener.onVideoStarted();
			mListener.onVideoCompleted("default", false);
			mListener.onImpactClose();
		});
		return true;
	}

	public void changeActivity(Activity activity) {
	}
}
