/*
 * Builds the screen as a FrameLayout with the AdManager view at the bottom, starts ad management,
 * two video networks and billing in onCreate, and passes lifecycle events on to them. A static
 * reference to the live instance lets the game's static calls (page tracking, purchases, videos)
 * reach it, and each of those calls does nothing while no activity exists. Billing is wired so
 * that a supported answer starts a restore, and every purchase or restore answer checks the
 * ad-free flag again to hide the ads.
 */
package com.talrira.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.talrira.billing.BillingService;
import com.talrira.billing.Consts;
import com.talrira.billing.PurchaseObserver;
import com.talrira.billing.ResponseHandler;
import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.LinkListener;
import com.talrira.fsadsdk.advertising.MarketVariation;
import com.talrira.fsadsdk.advertising.analytics.AnalyticsProviderFactory;
import com.talrira.fsadsdk.advertising.providers.AdProviderAdmob;
import com.talrira.fsadsdk.advertising.providers.AdProviderAmazon;
import com.talrira.fsadsdk.advertising.providers.AdProviderFs;
import com.talrira.fsadsdk.advertising.providers.AdProviderInMobi;
import com.talrira.fsadsdk.advertising.providers.AdProviderMillenial;
import com.talrira.fsadsdk.advertising.providers.AdProviderMoPub;
import com.talrira.fsadsdk.advertising.providers.AdProviderMobFox;
import com.talrira.fsadsdk.advertising.providers.AdProviderSamsung;
import com.talrira.hillclomb.R;
import com.talrira.videoads.ImpactVideoAds;
import com.talrira.videoads.SupersonicVideoAds;
import com.talrira.videoads.VideoAdProvider;

import org.cocos2dx.lib.Cocos2dxUserDefault;

/**
 * The game's activity: sets up the ads, the purchases and the rewarded videos, and holds the
 * static entry points the game calls.
 */
public class MainActivity extends Activity implements LinkListener {
	static final int MARKET_VARIATION = MarketVariation.MV_GOOGLE_PLAY;
	static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	static final String INMOBI_APP_ID = "YOUR_INMOBI_APP_ID";
	static final String MOBFOX_PUBLISHER_ID = "YOUR_MOBFOX_PUBLISHER_ID";
	static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
	static final String MILLENNIAL_APID = "YOUR_MILLENNIAL_APID";
	static final String MOPUB_AD_UNIT_ID = "YOUR_MOPUB_AD_UNIT_ID";
	static final String AMAZON_APP_KEY = "YOUR_AMAZON_APP_KEY";
	static final String SAMSUNG_INVENTORY_ID = "YOUR_SAMSUNG_INVENTORY_ID";

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this instance, so a
	 * newer activity created before an older one is destroyed keeps its reference.
	 */
	private static MainActivity sInstance = null;

	private AdManager mAdManager = null;
	private ImpactVideoAds mImpactVideoAds = new ImpactVideoAds();
	private SupersonicVideoAds mSupersonicVideoAds = new SupersonicVideoAds();
	private BillingService mBillingService = null;
	private PurchaseObserver mPurchaseObserver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		Cocos2dxUserDefault.initPreferences(this);

		// Both constructor arguments are this activity, which is the Context and also the
		// LinkListener whose callbacks are implemented below.
		mAdManager = new AdManager(this, this)
				.withBaseServerAddress(getString(R.string.ad_server_address))
				.withMarketVariation(MARKET_VARIATION)
				.withAnalyticsProvider(AnalyticsProviderFactory.FLURRY_ANALYTICS_PROVIDER, FLURRY_API_KEY, null)
				.withAdProvider(new AdProviderInMobi(INMOBI_APP_ID, View.NO_ID))
				.withAdProvider(new AdProviderMobFox(MOBFOX_PUBLISHER_ID))
				.withAdProvider(new AdProviderAdmob(ADMOB_PUBLISHER_ID))
				.withAdProvider(new AdProviderMillenial(MILLENNIAL_APID, true))
				.withAdProvider(new AdProviderMoPub(MOPUB_AD_UNIT_ID, R.layout.ad_mopub, R.id.mopubad))
				.withAdProvider(new AdProviderFs(this))
				.withAdProvider(new AdProviderAmazon(AMAZON_APP_KEY))
				.withAdProvider(new AdProviderSamsung(SAMSUNG_INVENTORY_ID, R.layout.ad_samsung, R.id.samsungad));
		FrameLayout content = new FrameLayout(this);
		// MATCH_PARENT width, WRAP_CONTENT height and Gravity.BOTTOM keep the banner strip along
		// the bottom edge of the frame.
		content.addView(mAdManager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(content);
		mAdManager.manage();
		// A player who bought ad-free never gets enableAds, and ads that are already showing are
		// turned off later through disableAdsWhenAdFree.
		if (!InAppPurchaseStore.isAdFree(this)) {
			mAdManager.enableAds();
		}

		mImpactVideoAds.initialize(this);
		mSupersonicVideoAds.initialize(this);

		mBillingService = new BillingService(this);
		// The observer reacts only to the flag in InAppPurchaseStore and ignores the request and
		// the response code, so a cancelled purchase leaves the ads as they are.
		mPurchaseObserver = new PurchaseObserver(this) {
			@Override
			public void onBillingSupported(boolean supported) {
				if (supported) {
					// Each time billing is reported as supported, the restore replays every paid
					// order through ResponseHandler.purchaseResponse.
					mBillingService.restoreTransactions();
				}
			}

			@Override
			public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
					Consts.ResponseCode responseCode) {
				disableAdsWhenAdFree();
			}

			@Override
			public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
					Consts.ResponseCode responseCode) {
				disableAdsWhenAdFree();
			}
		};
		// The observer is registered before checkBillingSupported because BillingService answers
		// synchronously, and the supported answer would otherwise find no registered observer.
		ResponseHandler.register(mPurchaseObserver);
		mBillingService.checkBillingSupported();
	}

	private void disableAdsWhenAdFree() {
		if (InAppPurchaseStore.isAdFree(this)) {
			mAdManager.disableAds();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdManager.onResume();
		mImpactVideoAds.onResume(this);
		mSupersonicVideoAds.onResume();
	}

	@Override
	protected void onPause() {
		// Ads and videos are paused before super.onPause, the reverse of onResume, where super
		// runs first.
		mAdManager.onPause();
		mSupersonicVideoAds.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		mSupersonicVideoAds.onStop();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mSupersonicVideoAds.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops billing answers from reaching an observer whose activity is
		// being torn down.
		ResponseHandler.unregister(mPurchaseObserver);
		mAdManager.onDestroy();
		mSupersonicVideoAds.onDestroy();
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean canShowAdWithLink(String link) {
		// Every link may be shown, and clickAdWithLink returning false reports that this activity
		// did not open the link itself.
		return true;
	}

	@Override
	public boolean clickAdWithLink(String link) {
		return false;
	}

	public static void trackPageView(String page) {
		if (sInstance != null) {
			sInstance.mAdManager.trackPageView(page);
		}
	}

	public static void requestPurchase(String productId) {
		if (sInstance != null) {
			// No developer payload is passed, so the purchase is reported to ResponseHandler with
			// a null payload.
			sInstance.mBillingService.requestPurchase(productId, null);
		}
	}

	/**
	 * Plays a rewarded video through the first network that has campaigns.
	 */
	public static boolean playVideo(int playType) {
		if (sInstance != null) {
			// Impact is tried before Supersonic; the first network with campaigns plays, and its
			// result is returned even when false, with no fallback to the other network.
			for (VideoAdProvider provider : new VideoAdProvider[] { sInstance.mImpactVideoAds, sInstance.mSupersonicVideoAds }) {
				if (provider.hasCampaigns()) {
					return provider.playVideo(playType);
				}
			}
		}
		// Reached when no activity exists or when neither network has campaigns.
		return false;
	}
}
