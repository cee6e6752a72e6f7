// Stand-in for the MobFox SDK's AdListener, which can't be had here: the callbacks AdProviderMobFox implements.
package com.adsdk.sdk;

public interface AdListener {
	void adLoadSucceeded(Ad ad);

	void noAdFound();

	void adShown(Ad ad, boolean succeeded);

	void adClicked();

	void adClosed(Ad ad, boolean completed);
}
