/*
 * Wraps the Supersonic BrandConnect SDK behind VideoAdProvider. initialize fetches the shared
 * agent and registers this object as its listener. If that throws, the agent is set to null, and
 * after that playVideo returns false and the lifecycle methods do nothing. hasCampaigns reports a
 * flag that onInitSuccess sets and noMoreOffers clears. playVideo records the play type that
 * onAdFinished uses to choose the coin reward. The host activity's pause, resume, stop, restart
 * and destroy events are forwarded to the agent.
 */
package com.talrira.videoads;

import android.app.Activity;
import android.util.Log;

import com.talrira.fsadsdk.advertising.ApplicationSettings;
import com.talrira.game.InAppPurchaseStore;
import com.talrira.game.Installation;
import com.supersonicads.sdk.android.BrandConnectParameters;
import com.supersonicads.sdk.android.SupersonicAdsPublisherAgent;
import com.supersonicads.sdk.android.listeners.OnBrandConnectStateChangedListener;

public class SupersonicVideoAds implements OnBrandConnectStateChangedListener, VideoAdProvider{

	private static final String TAG = "SupersonicVideoAds";
	private static final boolean TEST_MODE = false;
	private static final String applicationKey = "YOUR_SUPERSONIC_APP_KEY";
	/**
	 * Static, so every instance shares it, and a failed initialize on any instance nulls it for
	 * all of them.
	 */
	private static SupersonicAdsPublisherAgent mSupersonicAdsAgent = null;		
	private Activity mActivity = null;
	private int mPlayType = 0;
	/**
	 * Stays false until onInitSuccess reports at least one available ad.
	 */
	private boolean hasCampaigns = false;
	
	public void initialize(Activity activity) {
		 try { 
			mActivity = activity;
			mSupersonicAdsAgent = SupersonicAdsPublisherAgent.getInstance(activity); 
			// Passes the installation id and registers this object as the state listener.
			mSupersonicAdsAgent.initializeBrandConnect(activity,applicationKey,Installation.id(mActivity),this, null);
		} catch (Exception e) { 
			e.printStackTrace();
			mSupersonicAdsAgent = null;
		}
	}
	
	@Override
	public boolean hasCampaigns() {
		return hasCampaigns;
	}

	@Override
	public boolean playVideo(int playType) {
		boolean res = false;
		// True means only that the show request was made. It does not mean an ad was available.
		if (mSupersonicAdsAgent != null) {
			Log.d(TAG, "Playing video");
			mPlayType = playType;
			mSupersonicAdsAgent.showBrandConnect(mActivity);
			res = true;			
		}
		return res;
	}

	public void onDestroy() {
		if (mSupersonicAdsAgent != null) mSupersonicAdsAgent.release();
	}

	public void onResume() {
		if (mSupersonicAdsAgent != null) mSupersonicAdsAgent.applictionResumed();
	}

	public void onStop() {
		if (mSupersonicAdsAgent != null) mSupersonicAdsAgent.applictionStopped(mActivity);
	}

	public void onPause() {
		if (mSupersonicAdsAgent != null) mSupersonicAdsAgent.applictionPaused();
	}

	public void onRestart() {
		if (mSupersonicAdsAgent != null) mSupersonicAdsAgent.applicationRestarted(mActivity);
	}
	
	@Override
	public void onInitSuccess(BrandConnectParameters brandConnectParameters) {
		// Zero available ads leaves the flag unchanged.
		if (brandConnectParameters.getAvailableAds() > 0) hasCampaigns = true;
	}

	@Override
	public void onInitFail(String reason) {
		
	}

	@Override
	public void onAdFinished(String campName, int reward	) {
		// Coins depend only on mPlayType: type 0 reads reward.videoplay and type 1 reads
		// reward.videoplay_via_promo, each with 15000 passed as the default; other types get
		// 15000.
		int coinsWon = 15000;
		switch (mPlayType)
		{
		case 0:
			coinsWon = ApplicationSettings.getValueInt(mActivity.getApplicationContext(), "reward.videoplay", 15000);
			break;
		case 1:
			coinsWon = ApplicationSettings.getValueInt(mActivity.getApplicationContext(), "reward.videoplay_via_promo", 15000);
			break;
		}
		
		InAppPurchaseStore.addCoins(mActivity.getApplicationContext(), coinsWon);
		InAppPurchaseStore.markAsProcessed(mActivity.getApplicationContext(), null);				
	}

	@Override
	public void noMoreOffers() {
		hasCampaigns = false;		
	}
}
