// Stand-in for the Google Analytics SDK's GoogleAnalyticsTracker; the real one can't be had here.
// It only logs each call under the tag "GoogleAnalyticsTracker".
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private GoogleAnalyticsTracker() {
	}

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		Log.d(TAG, "startNewSession " + accountId);
	}

	public void stopSession() {
		Log.d(TAG, "stopSession");
	}

	public void trackPageView(String page) {
		Log.d(TAG, "trackPageView " + page);
	}

	/**
	 * Sends nothing yet always returns true, where the real tracker sends its queued hits.
	 */
	public boolean dispatch() {
		Log.d(TAG, "dispatch");
		return true;
	}
}
