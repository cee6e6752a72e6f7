/*
 * Adapts the GoogleAnalyticsTracker singleton to the provider interface, sending page views only
 * between startTracking and stopTracking.
 */
package com.talrira.fsadsdk.advertising.analytics;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GoogleAnalyticsProvider implements IAnalyticsProvider {
	private static final GoogleAnalyticsProvider INSTANCE = new GoogleAnalyticsProvider();
	private boolean isTracking;
	
	private GoogleAnalyticsTracker mTracker = null;
	
	private GoogleAnalyticsProvider(){
		mTracker = GoogleAnalyticsTracker.getInstance();
	}
	
	@Override
	public void startTracking(String appId, Context context) {
		mTracker.startNewSession(appId, context);
		isTracking = true;
	}

	@Override
	public void stopTracking() {
		mTracker.stopSession();
		isTracking = false;
	}

	@Override
	public void trackPageView(String view) {
		try{
			if(mTracker != null && isTracking){
				// Prefixes a slash, so "menu" is sent as "/menu", and calls dispatch after every
				// view; any exception is swallowed.
				mTracker.trackPageView("/" + view);
				mTracker.dispatch();
			}
		}catch(Exception e){}		
	}
	
	public static IAnalyticsProvider getInstance(){
		return INSTANCE;
	}
}
