/*
 * Common contract for analytics backends: start a session, stop it, record page views.
 */
package com.talrira.fsadsdk.advertising.analytics;

import android.content.Context;

public interface IAnalyticsProvider {
	void startTracking(String appId, Context context);
	void stopTracking();
	void trackPageView(String view);
}
