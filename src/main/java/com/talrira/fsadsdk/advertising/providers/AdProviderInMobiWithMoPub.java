/*
 * Shows a banner by inflating a given layout into the ad manager, finding the MoPub banner view in
 * it by id, setting the ad unit and starting a load while the view is hidden. The banner listener
 * callbacks do the rest. A loaded banner makes the view visible and records an
 * "adreceived/mopub/inmobi" page view. A failed banner, or any exception during setup, is reported
 * to the ad manager through onAdViewFailed. Auto-refresh is switched off, so a creation requests
 * only the one ad.
 */
package com.talrira.fsadsdk.advertising.providers;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class AdProviderInMobiWithMoPub extends AdProvider implements MoPubView.BannerAdListener {

	private String moPubPublisherId;
	private boolean mAdFailCalled = false;
	private MoPubView mMoPubView = null;
	private int layoutId;
	private int viewId;
	

	public AdProviderInMobiWithMoPub(String moPubPublisherId, int layoutId, int viewId) {
		this.moPubPublisherId = moPubPublisherId;	
		this.layoutId = layoutId;
		this.viewId = viewId;
	}

	@Override
	public String getName() {
		return "mopub";
	}	
	
	@Override
	public void adProviderCreate(boolean testMode) {
		try {

			AdUtils.log(getClass().getName() + " - onProviderCreate");

			// Passing the ad manager as the inflate root attaches the layout to it, so the
			// findViewById on the activity below can locate the banner view.
			mAdManager.getActivity().getLayoutInflater().inflate(layoutId, mAdManager);
			mMoPubView = mAdManager.getActivity().findViewById(viewId);
			mMoPubView.setAdUnitId(moPubPublisherId);

			mMoPubView.loadAd();

			// The view stays invisible until onBannerLoaded reveals it, so an empty slot takes no
			// space.
			mMoPubView.setVisibility(MoPubView.GONE);

			mMoPubView.setBannerAdListener(this);
			mMoPubView.setAutorefreshEnabled(false);

			mAdFailCalled = false;

			AdUtils.log(getClass().getName() + " - Called load ad");

		} catch (Exception e) {
			mAdManager.onAdViewFailed();
		}
	}

	@Override
	public void onBannerClicked(MoPubView banner) {
		
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
		
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {

	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		
		AdUtils.log(getClass().getName() + " - Banner failed");
		mAdManager.onAdViewFailed();

	
	}

	@Override
	public void onBannerLoaded(MoPubView banner) {
		AdUtils.log(getClass().getName() + " - Banner loaded");

		mMoPubView.setVisibility(MoPubView.VISIBLE);
		mAdManager.trackPageView("adreceived/mopub/inmobi");

	}

}
