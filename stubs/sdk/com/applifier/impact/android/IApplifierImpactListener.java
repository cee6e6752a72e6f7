// Stand-in for the Applifier Impact SDK's listener interface; the real one can't be had here.
package com.applifier.impact.android;

public interface IApplifierImpactListener {
	void onCampaignsAvailable();

	void onCampaignsFetchFailed();

	void onImpactOpen();

	void onVideoStarted();

	void onVideoCompleted(String rewardItemKey, boolean skipped);

	void onImpactClose();
}
