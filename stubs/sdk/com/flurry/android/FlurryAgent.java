// Stand-in for the Flurry analytics SDK's FlurryAgent; the real one can't be had here.
// It only logs each call under the tag "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Each method only logs, where the real agent records sessions and events and sends them to
 * Flurry.
 */
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
		Log.d(TAG, "setLogEnabled " + enabled);
	}

	public static void setLogEvents(boolean logEvents) {
		Log.d(TAG, "setLogEvents " + logEvents);
	}

	public static void setLogLevel(int level) {
		Log.d(TAG, "setLogLevel " + level);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "onEndSession");
	}

	public static void logEvent(String name) {
		Log.d(TAG, "logEvent " + name);
	}

	public static void logEvent(String name, Map<String, String> params) {
		Log.d(TAG, "logEvent " + name + " " + params);
	}
}
