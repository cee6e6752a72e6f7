/*
 * Builds a banner view in code, adds it hidden to the ad manager and reacts to its listener
 * callbacks. A successful load records a page view and shows the view if it still exists. "No ad
 * found" and "ad closed" each report a failure to the ad manager, at most once per creation,
 * because mAdFailCalled gates both and adProviderCreate resets it. Pause and resume are forwarded
 * to the view. Close detaches the listener, hides and pauses the view and drops it, so later
 * pause, resume and load callbacks skip it.
 */
package com.talrira.fsadsdk.advertising.providers;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.banner.AdView;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

public class AdProviderMobFox extends AdProvider implements AdListener {

	private AdView mMobFoxView = null;
	/**
	 * Set by the first noAdFound or adClosed so the ad manager hears of a failure only once;
	 * cleared in adProviderCreate.
	 */
	private boolean mAdFailCalled = false;
	private String mMobFoxPublisherId;

	public AdProviderMobFox(String mobFoxPublisherId) {
		mMobFoxPublisherId = mobFoxPublisherId;
	}

	@Override
	public String getName() {
		return "mobfox";
	}

	@Override
	public void adProviderCreate(boolean testMode) {
		try {

			mMobFoxView = new AdView(mAdManager.getActivity(),"http://my.mobfox.com/request.php", mMobFoxPublisherId,false,false);
			mMobFoxView.setAdListener(this);

			mMobFoxView.setVisibility(AdView.GONE);
			mAdManager.addView(mMobFoxView);

			mAdFailCalled = false;

			AdUtils.log(getName() + " - onProviderCreate");
			

		} catch (Exception e) {
			mAdManager.onAdViewFailed();
		}
	}

	@Override
	public void adPause() {
		if (mMobFoxView != null) {
			mMobFoxView.pause();
		}
	}

	@Override
	public void adResume() {
		if (mMobFoxView != null) {
			mMobFoxView.resume();

		}
	}

	@Override
	public void adProviderClose() {
		if (mMobFoxView != null) {
			// The listener is removed first, so the view sends no further callbacks to this
			// provider after close.
			mMobFoxView.setAdListener(null);
			mMobFoxView.setVisibility(AdView.GONE);
			mMobFoxView.pause();
			
			mMobFoxView = null;
		}
	}

	@Override
	public void adClicked() {

	}

	@Override
	public void adClosed(Ad ad, boolean completed) {
		System.out.println("AdManager: MobFox ad closed");
		if (!mAdFailCalled) {
			mAdManager.onAdViewFailed();
			mAdFailCalled = true;
		}

	}

	@Override
	public void adLoadSucceeded(Ad ad) {

		mAdManager.trackPageView("adreceived/mobfox");
		System.out.println("AdManager: MobFox load succeeded");
		// The view may already be null here if adProviderClose ran before this callback.
		if (mMobFoxView != null) {
			mMobFoxView.setVisibility(AdView.VISIBLE);
			AdUtils.log(getName() + " - Ad Loaded");
		}
	}

	@Override
	public void adShown(Ad ad, boolean succeeded) {

	}

	@Override
	public void noAdFound() {
		AdUtils.log(getName() + " - No ad found");
		if (!mAdFailCalled) {
			mAdManager.onAdViewFailed();
			mAdFailCalled = true;
		}
	}

}
