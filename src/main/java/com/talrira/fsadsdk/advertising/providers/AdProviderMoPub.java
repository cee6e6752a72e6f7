/*
 * Shows an auto-refreshing banner by inflating a given layout into the ad manager, finding the
 * MoPub banner view by id, setting its ad unit and starting a load with the view hidden. Listener
 * callbacks finish the work. Each loaded banner shows the view and records an "adreceived/mopub"
 * page view. Each failed banner, like any exception during setup, is reported to the ad manager.
 */
package com.talrira.fsadsdk.advertising.providers;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class AdProviderMoPub extends AdProvider implements MoPubView.BannerAdListener {

	private String moPubPublisherId;
	private boolean mAdFailCalled = false;
	private MoPubView mMoPubView = null;
	private int layoutId;
	private int viewId;

	public AdProviderMoPub(String moPubPublisherId, int layoutId, int viewId) {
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

			AdUtils.log(getName() + " - onProviderCreate");

			// Inflating with the ad manager as root attaches the layout to it, which lets the
			// activity-level findViewById below find the banner.
			mAdManager.getActivity().getLayoutInflater()
					.inflate(layoutId, mAdManager);
			mMoPubView = mAdManager.getActivity().findViewById(
					viewId);
			mMoPubView.setAdUnitId(moPubPublisherId);

			mMoPubView.loadAd();

			// The view stays hidden until onBannerLoaded makes it visible.
			mMoPubView.setVisibility(MoPubView.GONE);

			mMoPubView.setBannerAdListener(this);
			mMoPubView.setAutorefreshEnabled(true);

			mAdFailCalled = false;

			AdUtils.log(getName() + " - Called load ad");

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

		AdUtils.log(getName() + " - Banner failed");
		mAdManager.onAdViewFailed();

	}

	@Override
	public void onBannerLoaded(MoPubView banner) {
		AdUtils.log(getName() + " - Banner loaded");

		mMoPubView.setVisibility(MoPubView.VISIBLE);
		mAdManager.trackPageView("adreceived/mopub");

	}

}
