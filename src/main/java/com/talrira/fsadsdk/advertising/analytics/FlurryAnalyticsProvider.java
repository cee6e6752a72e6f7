/*
 * Wraps the FlurryAgent session lifecycle behind the analytics provider interface and hands page
 * strings to a pluggable tracking strategy. startTracking must run first: it stores the context
 * and sets isTracking only if the session starts without an exception. trackPageView drops pages
 * while that flag is false. stopTracking clears the flag and ends the session with the stored
 * context.
 */
package com.talrira.fsadsdk.advertising.analytics;

import android.content.Context;
import android.util.Log;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.flurry.android.FlurryAgent;

public class FlurryAnalyticsProvider implements IAnalyticsProvider{
	private static final FlurryAnalyticsProvider  INSTANCE = new FlurryAnalyticsProvider(new NativeTrackingStrategy());
	private Context context;
	private boolean isTracking;
	private ITrackingStrategy trackingStrategy;
	
	public FlurryAnalyticsProvider(ITrackingStrategy strategy) {
		AdUtils.log("Flurry provider created");
		trackingStrategy = strategy;
	}
	
	@Override
	public void startTracking(String flurryKey, Context context) {
		// Kept so stopTracking ends the session on the same context it was started with.
		this.context = context;
		
		try {
			AdUtils.log("Starting Flurry tracking...");
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.setLogEvents(true);
			FlurryAgent.setLogLevel(Log.VERBOSE);
			FlurryAgent.onStartSession(context, flurryKey);
			this.isTracking = true;
		} catch (Exception e) {
			AdUtils.log("Could not start Flurry session");
		}
		
	}

	@Override
	public void stopTracking() {
		this.isTracking = false;
		FlurryAgent.onEndSession(context);
		AdUtils.log("Stopped Flurry tracking...");
	}

	@Override
	public void trackPageView(String page) {
		try {
			if(isTracking) {
				AdUtils.log("Tracking page: " + page);
				// Any exception from the strategy is caught below and logged, so a failed page
				// track never reaches the caller.
				trackingStrategy.track(page);
			}			
		} catch (Exception e) {
			AdUtils.log("Flurry: could not track page: " + e.getMessage());
		}
		
	}
	
	public static IAnalyticsProvider getInstance(){
		return INSTANCE;
	}

}
