/*
 * Wraps the ApplifierImpact video SDK behind VideoAdProvider and pays the player coins when a
 * shown video finishes without being skipped. initialize builds the SDK object with this class as
 * its listener. playVideo stores a play type that onVideoCompleted later reads to choose which
 * reward setting to use. onResume passes the current activity to the SDK.
 */
package com.talrira.videoads;

import android.app.Activity;
import android.util.Log;

import com.applifier.impact.android.ApplifierImpact;
import com.applifier.impact.android.IApplifierImpactListener;
import com.talrira.fsadsdk.advertising.ApplicationSettings;
import com.talrira.game.InAppPurchaseStore;

import java.util.HashMap;
import java.util.Map;

public class ImpactVideoAds implements IApplifierImpactListener, VideoAdProvider{

	private static final String TAG = "ImpactVideoAds";
	private Activity mActivity = null;
	private ApplifierImpact mImpact = null;
	/**
	 * Play type from the last playVideo call: 0 and 1 choose different reward settings, and any
	 * other value keeps the fixed default.
	 */
	private int mPlayType = 0;
	
	public void initialize(Activity activity) {
		mActivity = activity;
		mImpact = new ApplifierImpact(mActivity, "YOUR_IMPACT_GAME_ID", this);
	}
	
	@Override
	public boolean hasCampaigns() {
		// Reads the SDK's static instance rather than mImpact.
		return ApplifierImpact.instance.canShowCampaigns();
	}

	@Override
	public boolean playVideo(int playtype) 
	{
		Map<String, Object> optionsMap = new HashMap<String, Object>();
		optionsMap.put("noOfferScreen", true);
		optionsMap.put("openAnimated", false);
		optionsMap.put("sid", "gom");
		optionsMap.put("muteVideoSounds", false);
		
		Log.d(TAG, "Playing video");
		// The SDK's own result is returned unchanged.
		boolean res = ApplifierImpact.instance.showImpact(optionsMap);
		mPlayType = playtype;
		return res;
	}

	@Override
	public void onCampaignsAvailable() {
	}

	@Override
	public void onCampaignsFetchFailed() {
	}

	@Override
	public void onImpactOpen() {
	}

	@Override
	public void onVideoStarted() {
	}

	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		// Skipped videos pay nothing. Otherwise type 0 reads reward.videoplay and type 1 reads
		// reward.videoplay_via_promo, each with 5000 passed as the default; any other type pays
		// 5000.
		if (!skipped){
			int coinsWon = 5000;
			switch (mPlayType)
			{
			case 0:
				coinsWon = ApplicationSettings.getValueInt(mActivity.getApplicationContext(), "reward.videoplay", 5000);
				break;
			case 1:
				coinsWon = ApplicationSettings.getValueInt(mActivity.getApplicationContext(), "reward.videoplay_via_promo", 5000);
				break;
			}
			
			InAppPurchaseStore.addCoins(mActivity.getApplicationContext(), coinsWon);
			InAppPurchaseStore.markAsProcessed(mActivity.getApplicationContext(), null);		
		}
	}

	@Override
	public void onImpactClose() {
	}

	public void onResume(Activity activity) {
		ApplifierImpact.instance.changeActivity(activity);
	}	
}
