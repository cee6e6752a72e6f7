/*
 * Shows a Google Ads smart banner, centred at the bottom of the ad manager's view, and reports
 * failures back to the manager. adProviderCreate builds the AdView, registers this object as its
 * listener and sends the first request. The SDK callbacks then either log and track a received ad
 * or report a failure, at most once per creation. adProviderClose stops and destroys the view and
 * drops the reference, so the next create starts fresh.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdProviderAdmob extends AdProvider implements AdListener{
	private AdView mAdView = null;
	/**
	 * Makes sure the manager hears about a failure only once per created view. adProviderCreate
	 * clears it after the request has been sent.
	 */
	private boolean mAdFailCalled = false;
	private String mAdmobPubId;

	public AdProviderAdmob(String appId){
		mAdmobPubId = appId;
	}

	@Override
	public void adProviderCreate(boolean isTest) {
		try{
			mAdView = new AdView(mAdManager.getActivity(), AdSize.SMART_BANNER, mAdmobPubId);
			mAdView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			mAdView.setAdListener(this);
			// The view fills its parent, and the gravity set above places the banner at the bottom
			// centre inside it.
			mAdManager.addView(mAdView, new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mAdView.loadAd(new AdRequest());
			mAdFailCalled = false;
			AdUtils.log(getName()+" - onProviderCreate");
		}
		catch(Exception e){
			// Any exception while building, adding or loading the view is reported as a failed ad
			// view.
			mAdManager.onAdViewFailed();
		}
	}

	public void pause(){	}

	public void resume(){}

	public void adProviderClose(){
		if(mAdView!=null){
			mAdView.stopLoading();
			mAdView.destroy();
			mAdView = null;
		}
	}
	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode errorCode) {
		// Repeated failure callbacks are swallowed until adProviderCreate resets the flag.
		if(!mAdFailCalled)
			mAdManager.onAdViewFailed();
		mAdFailCalled = true;
	}

	@Override
	public void onDismissScreen(Ad ad) {}

	@Override
	public void onLeaveApplication(Ad ad) {}

	@Override
	public void onPresentScreen(Ad ad) {}

	@Override
	public void onReceiveAd(Ad ad) {
		AdUtils.log(getName()+" - Received ad");

		mAdManager.trackPageView("adreceived/admob");
	}

	@Override
	public String getName() {
		return "admob";
	}

}
