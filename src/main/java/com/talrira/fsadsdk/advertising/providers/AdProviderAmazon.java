/*
 * Puts an Amazon AdLayout banner at the bottom of the AdManager's container and relays what
 * happens to it. A successful load is tracked as an adreceived page view, while a failed load or
 * any setup exception goes to AdManager.onAdViewFailed.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

public class AdProviderAmazon extends AdProvider implements AdListener{

	private String appKey;
	private AdLayout adView = null;


	public AdProviderAmazon(String appKey){
		this.appKey = appKey;
	}

	@Override
	public String getName() {
		return "amazon";
	}

	@Override
	public void adProviderCreate(boolean testMode) {
		try{
			AdUtils.log(getName()+" - onProviderCreate");
			// The app key is registered with the SDK before the layout is created and loaded.
			AdRegistration.setAppKey(appKey);
			// Creating an ad using the AdLayout object.
			adView = new AdLayout(mAdManager.getActivity());
			// Full width, content height and anchored bottom-centre; the same params object is set
			// on the view and passed to addView.
			ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			adView.setLayoutParams(layoutParams);
			adView.setListener(this);
			mAdManager.addView(adView, layoutParams);

			// Load timeout of 30 * 1000 = 30000 ms.
			adView.setTimeout(30*1000);
			AdUtils.log(getName()+" - loading ad");
			// Loading an ad on to the ad container.
			adView.loadAd(new AdTargetingOptions());
			AdUtils.log(getName()+" - loaded ad");
		}
		catch(Exception e){
			e.printStackTrace();
			mAdManager.onAdViewFailed();
		}
	}

	@Override
	public void onAdCollapsed(AdLayout arg0) {	}

	@Override
	public void onAdExpanded(AdLayout arg0) {}

	@Override
	public void onAdFailedToLoad(AdLayout arg0, AdError arg1) {
		// Every failure callback is forwarded with no once-only guard, so each one reaches the
		// manager.
		AdUtils.log(getName()+" - Ad loading failed - "+arg1.getMessage());
		mAdManager.onAdViewFailed();
	}

	@Override
	public void onAdLoaded(AdLayout arg0, AdProperties arg1) {
		AdUtils.log(getName()+" - Ad loaded");
		mAdManager.trackPageView("adreceived/amazon");
	}




}
