/*
 * Shows an InMobi banner through the AdManager and reports its outcome. adProviderCreate
 * initialises the SDK, picks a unit size, loads the banner and adds it to the container. The
 * listener callbacks track received and clicked ads and send failed requests to
 * AdManager.onAdViewFailed.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.util.DisplayMetrics;
import android.view.View;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

public class AdProviderInMobi extends AdProvider implements IMBannerListener{
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;

	private int viewId;
	private String inMobiId;
	private boolean mAdFailCalled = false;
	private IMBanner banner = null;
	private int layoutId;

	public AdProviderInMobi(String inMobiId, int viewId){
		this.inMobiId = inMobiId;
		this.viewId = viewId;
	}

	@Override
	public String getName() {
		return "in_mobi";
	}

	@Override
	public void adProviderCreate(boolean testMode) {
		try{
			InMobi.initialize(mAdManager.getActivity(), inMobiId);
			AdUtils.log(getName()+" - onProviderCreate");

			// Defaults to the 320x50 unit and moves up to 468x60 only when AdUtils.canFit accepts
			// a width of MED_BANNER_WIDTH, which is 480.
			int lBannerSize = IMBanner.INMOBI_AD_UNIT_320X50;


			if(AdUtils.canFit(mAdManager.getActivity(), MED_BANNER_WIDTH)){
				lBannerSize = IMBanner.INMOBI_AD_UNIT_468X60;
			}
			banner = new IMBanner(mAdManager.getActivity()
					, inMobiId, lBannerSize);
			banner.setIMBannerListener(this);

			// Loading starts before the banner is added to the view hierarchy, and results arrive
			// through the listener set just above.
			banner.loadBanner();

			mAdFailCalled = false;
			AdUtils.log(getName()+" - Called load ad");
			mAdManager.addView(banner);
		}
		catch(Exception e){
			banner = null;
			AdUtils.log(getName()+" "+e.getMessage());
			mAdManager.onAdViewFailed();
		}
		catch(OutOfMemoryError e){
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch; both
			// paths drop the banner and report failure.
			banner = null;
			AdUtils.log(getName()+" Out of memory");
			mAdManager.onAdViewFailed();
		}
	}

	/**
	 * Returns the SDK unit constant of the largest listed size whose dp dimensions times density
	 * fit the screen. For example, at density 2 on a 1536x2048 px screen, 728*2 = 1456 and 90*2 =
	 * 180 both fit, giving the 728x90 unit. No fit, or any exception, yields 320x50, so the
	 * declared exception is never thrown.
	 */
	public Integer getOptimalSlotSize() throws Exception{
		try{
			DisplayMetrics displayMetrics = new DisplayMetrics();
			mAdManager.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			double density  = displayMetrics.density;
			double width  = displayMetrics.widthPixels;
			double height = displayMetrics.heightPixels;
			AdUtils.log("density "+density+", width "+width+", height "+height);
			int[][] maparray = new int[][]{ 	{IMBanner.INMOBI_AD_UNIT_728X90,728,90},
					{IMBanner.INMOBI_AD_UNIT_468X60,468,60},
					{IMBanner.INMOBI_AD_UNIT_320X50,320,50}};

			for(int i = 0; i< maparray.length;i++){
				if(maparray[i][1]*density<=width&&maparray[i][2]*density<=height){
					AdUtils.log(getName()+" - Banner size: "+maparray[i][0]);
					return maparray[i][0];
				}
			}
			AdUtils.log(getName()+" - Banner size: "+IMBanner.INMOBI_AD_UNIT_320X50);
			return IMBanner.INMOBI_AD_UNIT_320X50;
		}
		catch(Exception e){
			return IMBanner.INMOBI_AD_UNIT_320X50;
		}
	}

	@Override
	public void onBannerInteraction(IMBanner arg0, Map<String, String> arg1) {
		mAdManager.trackPageView("adclicked/inmobi");
	}

	@Override
	public void onBannerRequestFailed(IMBanner arg0, IMErrorCode arg1) {
		AdUtils.log(getName()+" - Banner failed with error "+arg1.name());
		// The flag is set but never checked, so every failed request reaches the manager.
		mAdFailCalled = true;
		mAdManager.onAdViewFailed();
	}

	@Override
	public void onBannerRequestSucceeded(IMBanner arg0) {
		AdUtils.log(getName()+" - Banner loaded");
		banner.setVisibility(View.VISIBLE);

		mAdManager.trackPageView("adreceived/inmobi");
	}

	@Override
	public void onDismissBannerScreen(IMBanner arg0) {}

	@Override
	public void onLeaveApplication(IMBanner arg0) {}

	@Override
	public void onShowBannerScreen(IMBanner arg0) {
		banner.setVisibility(View.VISIBLE);
	}

}
