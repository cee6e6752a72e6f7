/*
 * Maps an integer provider code to an analytics provider: code 2 builds a new Flurry provider
 * around the given strategy, and any other code returns the shared Google singleton.
 */
package com.talrira.fsadsdk.advertising.analytics;

public class AnalyticsProviderFactory {
	public static final int GOOGLE_ANALYTICS_PROVIDER = 1;
	public static final int FLURRY_ANALYTICS_PROVIDER = 2;
	
	public static IAnalyticsProvider create(int type, ITrackingStrategy strategy) {
		IAnalyticsProvider result;
		
		switch (type) {
		case FLURRY_ANALYTICS_PROVIDER:
			result = new FlurryAnalyticsProvider(strategy);
			break;
		default:
			result = GoogleAnalyticsProvider.getInstance();
			break;
		}
		
		return result;
	}
}
