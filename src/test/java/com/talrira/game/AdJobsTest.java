/*
 * End-to-end Robolectric tests, built on AppTestBase, that start MainActivity against a test
 * server whose JSON answer (server.data) a test may edit first. They then check the requests made,
 * the stored preferences, the Flurry events, the AdManager's child views and the dialogs.
 * Background work is awaited with Pump.until on a described condition. ShadowLog is cleared
 * between starts so that checks on the log see only the current activity. Preferences written
 * before start() are the stored state the activity finds, such as providerpriority and
 * RATE_COUNTER.
 */
package com.talrira.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.inmobi.monetization.IMBanner;
import com.millennialmedia.android.MMAdView;
import com.mopub.mobileads.MoPubView;
import com.sec.android.ad.AdHubView;
import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.AppRatingDialog;
import com.talrira.fsadsdk.advertising.ApplicationSettings;
import com.talrira.fsadsdk.advertising.MarketVariation;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.hillclomb.R;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AdJobsTest extends AppTestBase {

	@Test
	public void startAsksTheServerAndKeepsItsAnswer() throws Exception {
		// The start-up request must begin with package, locale, version and platform, and the
		// answer's reward.videoplay setting and its provider list, saved with a trailing comma,
		// must reach the preferences.
		start();
		Pump.until("the start-up answer", this::startupAnswered);

		assertTrue(server.requests().stream().anyMatch(request -> request.startsWith(
				"/api/startup_request?package_name=com.talrira.hillclomb&locale=US&version=1&platform=android&")));
		assertEquals("7000", ApplicationSettings.getValueString(app, "reward.videoplay", null));
		assertEquals("talrira,admob,mopub,in_mobi,mobfox,millennial,", AdManager.getPrefValueString(app, "providerpriority", null));
		// The app_startup event carries version 1 and release 1.0 of the app under test.
		assertTrue(flurryLogged("logEvent app_startup {release=1.0, version=1}"));
	}

	@Test
	public void anUnreachableServerLeavesTheStoredPriorities() throws Exception {
		// With the server stopped, the priority fetch fails: a provider_priority didnt_receive
		// event is logged and the admob priority stored beforehand stays in place.
		server.stop();
		AdManager.setPrefValueString(app, "providerpriority", "admob");
		start();
		Pump.until("the priority outcome", () -> flurryLogged("logEvent provider_priority"));
		assertTrue(flurryLogged("logEvent provider_priority {event=didnt_receive}"));
		assertEquals("admob", AdManager.getPrefValueString(app, "providerpriority", null));
	}

	@Test
	public void bannersRotateInTheStoredOrder() throws Exception {
		// The first start only saves the edited order, mopub then admob; the second start, with
		// MoPubView.noFill set, must create mopub, then admob, and show AdMob, which shows that
		// rotation follows the stored order.
		server.data.getJSONObject("application").put("ad_providers",
				new JSONArray("[{\"identifier\":\"mopub\"},{\"identifier\":\"admob\"}]"));
		finishAfterStartupAnswer(start());
		ShadowLog.clear();
		// Logging is switched on so that each provider's onProviderCreate line can be collected.
		AdUtils.logEnabled = true;
		MoPubView.noFill = true;

		ActivityController<MainActivity> controller = start();
		Pump.until("an AdMob banner", () -> flurryLogged("logEvent ad_received {provider=admob}"));

		List<String> created = Pump.logged("fsad-sdk").stream().filter(message -> message.endsWith(" - onProviderCreate"))
				.collect(Collectors.toList());
		assertEquals(List.of("mopub - onProviderCreate", "admob - onProviderCreate"), created);
		AdManager adManager = adManager(controller);
		// The manager's newest child is the banner on show, and disableAds hides the whole view
		// with GONE.
		assertTrue(adManager.getChildAt(adManager.getChildCount() - 1) instanceof com.google.ads.AdView);
		adManager.disableAds();
		assertEquals(View.GONE, adManager.getVisibility());
	}

	@Test
	public void houseAdShowsTheCampaignImageAndOpensItsLink() throws Exception {
		// Putting talrira first makes the house ad the first network tried.
		AdManager.setPrefValueString(app, "providerpriority", "talrira,admob");
		ActivityController<MainActivity> controller = start();
		ImageView banner = houseAdBanner(controller);

		assertTrue(server.requests().contains("/api/get_advert_image?guid=campaign-summer&advert_image=banner.png"));
		// The image must come from the get_advert_image URL, and a click must open the campaign's
		// market link, request indrement_ad_requests for the campaign and log an adclicked/talrira
		// event.
		assertEquals(320, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
		banner.performClick();
		Intent opened = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("market://details?id=com.talrira.racing2&referrer=summer", opened.getDataString());
		assertTrue(server.requests().contains("/api/indrement_ad_requests?guid=campaign-summer"));
		assertTrue(flurryLogged("logEvent adclicked/talrira"));
	}

	@Test
	public void houseAdTakesItsImageFromTheAnswerWhenBase64IsOn() throws Exception {
		// Setting promos.use_base64_images to 1 and using a new guid makes the image come from the
		// has_image=1 URL, and the plain image URL must never be requested for that guid.
		server.data.getJSONArray("settings").put(0, new JSONObject().put("name", "promos.use_base64_images").put("value", "1"));
		server.data.getJSONArray("campaigns").getJSONObject(0).put("guid", "campaign-base64");
		AdManager.setPrefValueString(app, "providerpriority", "talrira,admob");
		ImageView banner = houseAdBanner(start());

		assertEquals(50, ((BitmapDrawable) banner.getDrawable()).getBitmap().getHeight());
		assertTrue(server.requests().contains("/api/get_advert_image?guid=campaign-base64&advert_image=banner.png&has_image=1"));
		assertFalse(server.requests().contains("/api/get_advert_image?guid=campaign-base64&advert_image=banner.png"));
	}

	@Test
	public void houseAdWhoseImageFailsPassesToTheNextNetworkOnce() throws Exception {
		// An image the server lacks makes the house ad fail, and once AdMob appears it must still
		// be the newest child after the extra wait.
		server.data.getJSONArray("campaigns").getJSONObject(0).put("ad_image", "missing.png");
		AdManager.setPrefValueString(app, "providerpriority", "talrira,admob,mopub");
		// This start's own manager, as managers that earlier tests destroyed may still log and track.
		AdManager adManager = adManager(start());
		Pump.until("an AdMob banner", () -> adManager.getChildAt(adManager.getChildCount() - 1) instanceof com.google.ads.AdView);
		// The sleep and the looper idle give any second failover a chance to run before the last
		// child is checked again.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adManager.getChildAt(adManager.getChildCount() - 1) instanceof com.google.ads.AdView);
	}

	@Test
	public void houseAdWithoutCampaignsPassesToTheNextNetwork() throws Exception {
		// With no campaigns the house ad must not report a received ad, and AdMob takes over.
		server.data.put("campaigns", new JSONArray());
		AdManager.setPrefValueString(app, "providerpriority", "talrira,admob");
		start();
		Pump.until("an AdMob banner", () -> flurryLogged("logEvent ad_received {provider=admob}"));
		assertFalse(flurryLogged("logEvent ad_received {provider=talrira}"));
	}

	@Test
	public void eachNetworkBannerJoinsTheManagerAndReportsItsAd() throws Exception {
		// Each row gives the priority name, the provider name in the ad_received event and the
		// banner class expected as the manager's newest child; in_mobi is reported as inmobi.
		Object[][] networks = { { "in_mobi", "inmobi", IMBanner.class }, { "mobfox", "mobfox", com.adsdk.sdk.banner.AdView.class },
				{ "admob", "admob", com.google.ads.AdView.class }, { "millennial", "millennial", MMAdView.class },
				{ "mopub", "mopub", MoPubView.class }, { "amazon", "amazon", AdLayout.class }, { "samsung", "samsung", AdHubView.class } };
		for (Object[] network : networks) {
			AdManager.setPrefValueString(app, "providerpriority", (String) network[0]);
			ActivityController<MainActivity> controller = start();
			Pump.until(network[0] + "'s banner", () -> flurryLogged("logEvent ad_received {provider=" + network[1] + "}"));
			View banner = adManager(controller).getChildAt(adManager(controller).getChildCount() - 1);
			assertEquals(network[0].toString(), network[2], banner.getClass());
			assertEquals(network[0].toString(), View.VISIBLE, banner.getVisibility());
			// Each network's activity is finished and the log cleared, so the next row's events
			// are not matched against earlier ones.
			finish(controller);
			ShadowLog.clear();
		}
	}

	@Test
	public void crossPromotionOffersTheFirstPromotionNeitherIgnoredNorInstalled() throws Exception {
		// racing2 is marked as ignored and puzzlepals as installed, so the dialog must offer the
		// next promotion, Space Hopper.
		app.getSharedPreferences("ignored_appreleases", Context.MODE_PRIVATE).edit().putString("ignore", "com.talrira.racing2").commit();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.talrira.puzzlepals";
		shadowOf(app.getPackageManager()).installPackage(installed);
		ActivityController<MainActivity> controller = start();
		Dialog dialog = nextDialog(null);

		assertEquals("Space Hopper", ((TextView) dialog.findViewById(R.id.apprelease_app_name)).getText().toString());
		assertEquals("Blast off", shadowOf(dialog).getTitle());
		// Yes opens the market link, requests increment_promotion_clicks for the promotion and
		// dismisses the dialog.
		dialog.findViewById(R.id.apprelease_button_yes).performClick();
		assertEquals("market://details?id=com.talrira.spacehopper", shadowOf(controller.get()).getNextStartedActivity().getDataString());
		assertTrue(server.requests().contains("/api/increment_promotion_clicks?guid=promo-space"));
		assertFalse(dialog.isShowing());
		finish(controller);
		ShadowLog.clear();
		// After a restart the latest dialog is still the one accepted, so no new promotion dialog
		// appears.
		start();
		Pump.until("the start-up answer", () -> flurryLogged("logEvent provider_priority"));
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void crossPromotionNoKeepsItAndNeverIgnoresIt() throws Exception {
		ActivityController<MainActivity> controller = start();
		Dialog first = nextDialog(null);
		assertEquals("Hillclomb Racing 2", ((TextView) first.findViewById(R.id.apprelease_app_name)).getText().toString());
		// No keeps the promotion eligible, so the next start offers the same app again, while
		// Never stops it from being offered, so the third start moves on to Puzzle Pals.
		first.findViewById(R.id.apprelease_button_no).performClick();
		finish(controller);

		controller = start();
		Dialog again = nextDialog(first);
		assertEquals("Hillclomb Racing 2", ((TextView) again.findViewById(R.id.apprelease_app_name)).getText().toString());
		again.findViewById(R.id.apprelease_button_never).performClick();
		finish(controller);

		start();
		Dialog next = nextDialog(again);
		assertEquals("Puzzle Pals", ((TextView) next.findViewById(R.id.apprelease_app_name)).getText().toString());
	}

	@Test
	public void theEighthResumeAsksForARating() throws Exception {
		// RATE_COUNTER starts at 6, the first start shows no prompt, and one more pause and resume
		// brings the prompt up, which makes this the eighth resume.
		AdManager.setPrefValueInt(app, "RATE_COUNTER", 6);
		ActivityController<MainActivity> controller = start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		controller.pause().resume();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate Hillclomb Racing?", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.talrira.hillclomb", shadowOf(controller.get()).getNextStartedActivity().getDataString());
		// After Yes, even a counter of 15 brings no new prompt on the next resume.
		AdManager.setPrefValueInt(app, "RATE_COUNTER", 15);
		controller.pause().resume();
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

		// For the Amazon app store the rating link uses the amzn scheme instead of market.
		AppRatingDialog amazon = new AppRatingDialog(adManager(controller), MarketVariation.MV_AMAZON_APPSTORE);
		assertEquals("amzn://apps/android?p=com.talrira.hillclomb", amazon.getRatingUri().toString());
	}

	@Test
	public void neverStopsTheRatingPrompt() throws Exception {
		// Starting at 7 shows the prompt on the first start, and the negative button opens nothing
		// and, like Yes, stops later prompts.
		AdManager.setPrefValueInt(app, "RATE_COUNTER", 7);
		ActivityController<MainActivity> controller = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		AdManager.setPrefValueInt(app, "RATE_COUNTER", 15);
		controller.pause().resume();
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void yesWithNoStoreAppStillMarksTheAppRated() throws Exception {
		// With checkActivities(true), starting an activity that has no handler fails, as on a
		// device without a store app, and APP_RATED must still be set to 1.
		shadowOf((Application) app).checkActivities(true);
		AdManager.setPrefValueInt(app, "RATE_COUNTER", 7);
		start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, AdManager.getPrefValueInt(app, "APP_RATED", 0));
	}

	/**
	 * Waits for the start-up answer before finishing, so that the saved results are in place for
	 * the next start.
	 */
	private void finishAfterStartupAnswer(ActivityController<MainActivity> controller) throws InterruptedException {
		Pump.until("the start-up answer", this::startupAnswered);
		finish(controller);
	}

	private ImageView houseAdBanner(ActivityController<MainActivity> controller) throws InterruptedException {
		// The house ad counts as loaded once the manager's first child is an ImageView with a
		// drawable set.
		Pump.until("the house ad's image", () -> {
			View child = adManager(controller).getChildCount() > 0 ? adManager(controller).getChildAt(0) : null;
			return child instanceof ImageView && ((ImageView) child).getDrawable() != null;
		});
		return (ImageView) adManager(controller).getChildAt(0);
	}

	private Dialog nextDialog(Dialog previous) throws InterruptedException {
		// Passing the previous dialog makes the wait skip a dialog already seen, so only a newly
		// shown dialog counts.
		Pump.until("the cross-promotion dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous);
		return ShadowDialog.getLatestDialog();
	}
}
