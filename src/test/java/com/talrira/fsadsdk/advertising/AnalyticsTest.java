/*
 * Robolectric tests of the analytics layer that compare the calls Pump.logged records under a tag
 * with the expected sequence.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertEquals;

import com.talrira.fsadsdk.advertising.analytics.GoogleAnalyticsProvider;
import com.talrira.fsadsdk.advertising.analytics.IAnalyticsProvider;
import com.talrira.fsadsdk.advertising.analytics.NativeTrackingStrategy;
import com.talrira.game.Pump;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test
	public void nativeStrategyMapsPathsToFlurryEvents() {
		NativeTrackingStrategy strategy = new NativeTrackingStrategy();
		// Each path covers one mapping: numeric segments become named parameters (stage/2/level/7
		// gives stage=2 and level=7), a vehicle path adds event=stage_start, and a path of one
		// segment such as askRating passes through as a bare event name.
		for (String path : new String[] { "stage/2/level/7/level_complete", "stage/2/vehicle/jeep", "upgrade/engine/3", "more/games",
				"adreceived/admob", "appStartup/12/1.2", "providerpriority/didnt_receive", "iap/purchased/coins",
				"askRating" }) {
			strategy.track(path);
		}
		assertEquals(List.of("logEvent stage {stage=2, level=7, event=level_complete}",
				"logEvent stage {stage=2, event=stage_start, vehicle=jeep}",
				"logEvent upgrade_purchased {level=3, name=engine}",
				"logEvent more {event=games}",
				"logEvent ad_received {provider=admob}",
				"logEvent app_startup {release=1.2, version=12}",
				"logEvent provider_priority {event=didnt_receive}",
				"logEvent iap {event=purchased_coins}",
				"logEvent askRating"), Pump.logged("FlurryAgent"));
	}

	@Test
	public void googleProviderNamesPagesFromTheRoot() {
		IAnalyticsProvider google = GoogleAnalyticsProvider.getInstance();
		// Page views before startTracking and after stopTracking must record nothing, and the
		// tracked page gets a leading slash, as in /menu/options, followed by a dispatch.
		google.trackPageView("before_start");
		google.startTracking("UA-1", RuntimeEnvironment.getApplication());
		google.trackPageView("menu/options");
		google.stopTracking();
		google.trackPageView("after_stop");
		assertEquals(List.of("startNewSession UA-1", "trackPageView /menu/options", "dispatch", "stopSession"),
				Pump.logged("GoogleAnalyticsTracker"));
	}
}
