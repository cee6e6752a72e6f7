/*
 * Inflates a given layout into the ad manager, finds the ad view by id, and initialises it with
 * the inventory id and a fixed 320x50 banner size before starting the ad. A failed load, or any
 * exception during setup, is logged and reported to the ad manager. A received ad is only logged
 * and recorded as a page view; this class never changes the view's visibility.
 */
package com.talrira.fsadsdk.advertising.providers;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;

public class AdProviderSamsung extends AdProvider implements AdNotificationListener {
	
	private AdHubView adView = null;
	private String inventoryId;
	private int viewId;
	private int layoutId;
	
	public AdProviderSamsung(String inventoryId, int layoutId, int viewId) {
		this.inventoryId = inventoryId;
		this.viewId = viewId;
		this.layoutId = layoutId;
	}
	

	@Override
	public String getName() {
		return "samsung";
	}
	
	@Override
	public void adProviderCreate(boolean testMode) {
		try {
			AdUtils.log(getName() + " - onProviderCreate");

		    mAdManager.getActivity().getLayoutInflater().inflate(layoutId,mAdManager);

			adView = mAdManager.getActivity().findViewById(viewId);
			adView.init(mAdManager.getContext(), inventoryId, AdSize.BANNER_320x50);
			adView.setListener(this);			
			
			AdUtils.log(getName() + " - loading ad");			
		    adView.startAd();										
		} catch (Exception e) {
			e.printStackTrace();
			mAdManager.onAdViewFailed();
		}
	}
	
	/**
	 * If the exception has no message, string concatenation logs it as "null".
	 */
	public void onAdFailed(AdHubView view, Exception exception) {		
		AdUtils.log(getName() + " - Ad loading failed - " + exception.getMessage());
		mAdManager.onAdViewFailed();
	}

	public void onAdReceived(AdHubView view) {
		AdUtils.log(getName() + " - Ad loaded");
		mAdManager.trackPageView("adreceived/samsung");
	}
	
	

	
}
