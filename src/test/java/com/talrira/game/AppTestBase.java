/*
 * Gives Robolectric tests a shared setup. Before each test it takes the application context and
 * creates an AdServerStandIn. start() drives MainActivity through setup and records the
 * controller. After each test, every recorded activity not yet destroyed is torn down, the server
 * is stopped, and the static no-fill, no-campaign and logging flags are reset. Helpers reach the
 * AdManager view and check stored preferences and logged Flurry messages.
 */
package com.talrira.game;

import android.content.Context;
import android.view.ViewGroup;

import com.adsdk.sdk.banner.AdView;
import com.amazon.device.ads.AdLayout;
import com.applifier.impact.android.ApplifierImpact;
import com.inmobi.monetization.IMBanner;
import com.millennialmedia.android.MMAdView;
import com.mopub.mobileads.MoPubView;
import com.sec.android.ad.AdHubView;
import com.supersonicads.sdk.android.SupersonicAdsPublisherAgent;
import com.talrira.adserver.AdServerStandIn;
import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its users do, against the ad server stand-in, and ends every start it made.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Context app;
	protected AdServerStandIn server;
	private final List<ActivityController<MainActivity>> mStarted = new ArrayList<ActivityController<MainActivity>>();

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new AdServerStandIn(app);
	}

	@After
	public void stopAll() {
		for (ActivityController<MainActivity> controller : mStarted) {
			// Skips activities already ended through finish(), so destroy is not run twice on one
			// controller.
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		server.stop();
		// These static flags outlive the test instance, so resetting them keeps one test's forced
		// no-fill from carrying into the next.
		com.google.ads.AdView.noFill = AdLayout.noFill = IMBanner.noFill = MoPubView.noFill = MMAdView.noFill = AdView.noFill = AdHubView.noFill = false;
		ApplifierImpact.noCampaigns = SupersonicAdsPublisherAgent.noCampaigns = false;
		AdUtils.logEnabled = false;
	}

	protected ActivityController<MainActivity> start() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		mStarted.add(controller);
		return controller;
	}

	protected void finish(ActivityController<MainActivity> controller) {
		controller.pause().stop().destroy();
	}

	protected static AdManager adManager(ActivityController<MainActivity> controller) {
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		// Relies on the first child under the content view being a ViewGroup whose own first child
		// is the AdManager; any other layout makes this cast or lookup fail.
		return (AdManager) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	protected boolean startupAnswered() {
		// A stored "providerpriority" value is taken as the sign that the startup request got a
		// reply.
		return AdManager.getPrefValueString(app, "providerpriority", null) != null;
	}

	protected boolean flurryLogged(String prefix) {
		return Pump.logged("FlurryAgent").stream().anyMatch(message -> message.startsWith(prefix));
	}
}
