/*
 * Places a banner at the bottom centre of the ad manager, hidden until its first request
 * completes. It is 320x50 dp by default, or 480x60 dp when larger banners are allowed and 480 dp
 * fits on screen. A completed request shows the view, records a page view and posts a delayed
 * message to refreshHandler. The handler calls refreshAds, which starts a background thread that
 * posts the same message every refreshTimeInMs. Each message reloads the ad while the view is
 * shown and stops the thread once it is not. Request failures and setup exceptions go to the ad
 * manager.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import java.lang.ref.WeakReference;

/**
 * Suppresses the lint warning for the anonymous Handler below; the handler reaches this provider
 * only through a weak reference.
 */
@SuppressLint("HandlerLeak")
public class AdProviderMillenial extends AdProvider implements RequestListener {
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;

	// Medium banner sizes.
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;

	/**
	 * Loop flag for the refresh thread: while it stays true the thread keeps posting messages, and
	 * stopRefresh clears it to end the loop.
	 */
	private boolean refreshEnabled;
	/**
	 * Created in adProviderCreate and bound to the thread that ran it; every message it receives,
	 * whatever its what value, calls refreshAds.
	 */
	Handler refreshHandler;

	private boolean mAdFailCalled = false;
	private MMAdView millennialAdView = null;
	private String millennialId = null;
	private boolean smallBannersOnly = true;
	private Thread refreshThread;
	/**
	 * 60 * 1000 ms is one minute, used both as the thread's sleep and as the delay after a
	 * completed request.
	 */
	private int refreshTimeInMs = 60 * 1000;

	public AdProviderMillenial(String apid, boolean smallBannersOnly) {
		this.millennialId = apid;
		this.smallBannersOnly = smallBannersOnly;
	}

	@Override
	public String getName() {
		return "millennial";
	}

	@Override
	public void adProviderCreate(boolean testMode) {
		try {
			// Starts from the small size and switches only if the check below passes.
			int width = BANNER_AD_WIDTH;
			int height = BANNER_AD_HEIGHT;

			// Use the medium banner when larger banners are allowed and
			// its width fits on the screen.
			if (!smallBannersOnly
					&& AdUtils.canFit(mAdManager.getActivity(),
							MED_BANNER_WIDTH)) {
				width = MED_BANNER_WIDTH;
				height = MED_BANNER_HEIGHT;
			}

			AdUtils.log(getName() + " - onProviderCreate");

			millennialAdView = new MMAdView(mAdManager.getContext());
			millennialAdView.setApid(millennialId);
			millennialAdView.setListener(this);
			millennialAdView.setId(MMSDK.getDefaultAdId());
			millennialAdView.setWidth(width);
			millennialAdView.setHeight(height);
			millennialAdView.setMMRequest(new MMRequest());

			millennialAdView.setVisibility(View.GONE);

			mAdFailCalled = false;

			
			// applyDimension multiplies dp by the display density and the cast truncates, e.g. at
			// density 1.5, 320x50 dp becomes 480x75 px.
			int widthInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, mAdManager.getActivity().getResources().getDisplayMetrics());
			int heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, mAdManager.getActivity().getResources().getDisplayMetrics());

			
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthInPixels, heightInPixels);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mAdManager.addView(millennialAdView,layoutParams);
			
			// The handler holds only this weak reference, not a strong one to the provider.
			final WeakReference<AdProviderMillenial> weakSelf = new WeakReference<AdProviderMillenial>(this);
			
			refreshHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					weakSelf.get().refreshAds();
				}
			};
			
			millennialAdView.getAd();

			AdUtils.log(getName() + " - After Ad Load");
		} catch (Exception e) {
			mAdManager.onAdViewFailed();
		}
	}
	
    /**
     * The first call starts the timer thread. Each call then either requests a new ad, if the view
     * is on screen, or stops the timer.
     */
    public void refreshAds() {
        
    	if (refreshThread == null) {
    		 startRefresh();
    	}
    	
    	if (millennialAdView.isShown()) {
            AdUtils.log("MMAdView is visible. Refreshing.");
            millennialAdView.getAd();
        }
        else {
            AdUtils.log("MMAdView is invisible.");
            stopRefresh();
        }
    }
    
    /**
     * Starts a thread only when none exists and refreshEnabled is false, so repeated calls never
     * create a second thread.
     */
    public void startRefresh() {
    	AdUtils.log("startRefresh() called");
        if (refreshThread == null && !refreshEnabled) {
        	AdUtils.log("Start");
        	refreshEnabled = true;
            refreshThread = new Thread() {
                @Override
                public void run() {
                    // Posts a message, then sleeps one period; an exception during sleep, such as
                    // an interrupt, ends the refresh through stopRefresh.
                    while (refreshEnabled) {
                        refreshHandler.sendEmptyMessage(0);
                        try {
                            sleep(refreshTimeInMs);
                        } catch (Exception e) {
                            stopRefresh();
                        }
                    }
                }
            };
            AdUtils.log("refreshThread started");
            refreshThread.start();
        }
    }

    /**
     * Clears the loop flag, waits for the thread to finish, then drops the reference so a later
     * startRefresh can create a new thread. Any exception from join, including one from a null
     * thread, is ignored and the field is still reset.
     */
    public void stopRefresh() {
    	AdUtils.log("Stopping refresh...");
    	refreshEnabled = false;
        try {
            refreshThread.join();
        }
        catch (Exception e) {}
        finally {
            refreshThread = null;
        }
    }
    

	@Override
	public void MMAdOverlayLaunched(MMAd ad) {
		AdUtils.log(getName() + " - overlay launched");
	}

	@Override
	public void MMAdOverlayClosed(MMAd ad) {
		
	}

	@Override

	public void onSingleTap(MMAd ad) {
		
	}

	@Override
	public void MMAdRequestIsCaching(MMAd ad) {
		AdUtils.log(getName() + " - is caching");
	}

	@Override

	public void requestCompleted(MMAd ad) {
		millennialAdView.setVisibility(View.VISIBLE);

		AdUtils.log(getName() + " - requestCompleted");
		
		mAdManager.trackPageView("adreceived/millennial");
		 if (!refreshEnabled) {
			 refreshEnabled = true;
		 }
		 // Schedules the next refreshAds one refresh period after this successful load.
		 refreshHandler.sendEmptyMessageDelayed(0, refreshTimeInMs);
	}

	@Override
	public void requestFailed(MMAd ad, MMException error) {
		AdUtils.log(getName() + " - requestFailed");
		mAdFailCalled = true;
		mAdManager.onAdViewFailed();

	}

}
