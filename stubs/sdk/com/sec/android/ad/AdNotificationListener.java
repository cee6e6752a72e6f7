// Stand-in for the Samsung AdHub SDK's AdNotificationListener, which can't be had here: the callbacks AdProviderSamsung implements.
package com.sec.android.ad;

public interface AdNotificationListener {
	void onAdReceived(AdHubView view);

	void onAdFailed(AdHubView view, Exception exception);
}
