/*
 * A do-nothing analytics provider: every tracking call is empty, and the private constructor keeps
 * getInstance's single shared object as the only instance.
 */
package com.talrira.fsadsdk.advertising.analytics;

import android.content.Context;

public class EmptyAnalyticsProvider implements IAnalyticsProvider {
	
	private static final EmptyAnalyticsProvider INSTANCE = new EmptyAnalyticsProvider();
	private EmptyAnalyticsProvider(){}
	
	@Override
	public void startTracking(String appId, Context context) {
	}
	@Override
	public void stopTracking() {
	}

	@Override
	public void trackPageView(String view) {
	}
	
	public static IAnalyticsProvider getInstance(){
		return INSTANCE;
	}


}
