/*
 * Tests purchases and video rewards through MainActivity's static entry points.
 * MarketBillingService.markPaid decides which products count as paid, and the coin balance is read
 * from Cocos2dxUserDefault's "coins" key. Each test starts its activities through AppTestBase,
 * which also ends them.
 */
package com.talrira.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.android.vending.billing.MarketBillingService;
import com.applifier.impact.android.ApplifierImpact;
import com.talrira.billing.BillingService;
import com.talrira.billing.Consts;
import com.talrira.billing.ResponseHandler;
import com.talrira.videoads.ImpactVideoAds;

import org.cocos2dx.lib.Cocos2dxUserDefault;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PurchaseAndVideoTest extends AppTestBase {
	/**
	 * The assertions below show this product granting 150000 coins and turning ads off.
	 */
	static final String PACK = "com.talrira.hillclomb.adfree_150000coins";

	/**
	 * Uses a default of 0, so an empty or cleared game preference file counts as zero coins.
	 */
	private static int coins() {
		return Cocos2dxUserDefault.getIntegerForKey("coins", 0);
	}

	@Test
	public void anUnpaidPurchaseShowsTheBuyPageAndGrantsNothing() {
		ActivityController<MainActivity> controller = start();
		// The product is not marked paid, so the only result expected is a buy-page intent sender
		// launched from the activity.
		MainActivity.requestPurchase(PACK);

		assertNotNull(shadowOf(controller.get()).getLastIntentSenderRequest());
		assertEquals(0, coins());
		assertEquals(View.VISIBLE, adManager(controller).getVisibility());
	}

	@Test
	public void aPaidPurchaseGrantsItsCoinsOnceAndTurnsAdsOff() throws Exception {
		MarketBillingService.markPaid(app, PACK);
		ActivityController<MainActivity> controller = start();
		MainActivity.requestPurchase(PACK);

		assertEquals(150000, coins());
		assertEquals(1, Cocos2dxUserDefault.getIntegerForKey("adfree", 0));
		assertEquals(View.GONE, adManager(controller).getVisibility());
		assertTrue(flurryLogged("logEvent iap {event=purchased_" + PACK + "}"));
		// The activity is finished and started again, and the balance must still be 150000: the
		// restore at start must not grant the same paid order twice.
		finish(controller);
		start();
		assertEquals(150000, coins());
	}

	@Test
	public void theStartRestoresEarlierPaidOrders() {
		MarketBillingService.markPaid(app, PACK);
		ActivityController<MainActivity> bought = start();
		MainActivity.requestPurchase(PACK);
		finish(bought);
		// Only the game's preferences are cleared. The billing service keeps its paid orders in
		// its own file, so the next start can get the coins back only by restoring those orders.
		app.getSharedPreferences(Cocos2dxUserDefault.GAME_SETTINGS_FILENAME, Context.MODE_PRIVATE).edit().clear().commit();

		ActivityController<MainActivity> controller = start();
		assertEquals(150000, coins());
		assertEquals(View.GONE, adManager(controller).getVisibility());
	}

	@Test
	public void purchaseRulesGrantByStateTableSettingsAndTestProduct() throws Exception {
		ActivityController<MainActivity> controller = start();
		// Waits for the start-up answer so that its settings are stored before any purchase
		// response arrives.
		Pump.until("the start-up answer", this::startupAnswered);
		// A refunded order and an unknown product each grant nothing, so coins stay at 0 and ads
		// stay visible.
		ResponseHandler.purchaseResponse(app, Consts.PurchaseState.REFUNDED, PACK, "order-1", 0, null);
		ResponseHandler.purchaseResponse(app, Consts.PurchaseState.PURCHASED, "com.talrira.hillclomb.unknown", "order-2", 0, null);
		assertEquals(0, coins());
		assertEquals(View.VISIBLE, adManager(controller).getVisibility());

		MarketBillingService.markPaid(app, "com.talrira.hillclomb.promo_pack");
		MainActivity.requestPurchase("com.talrira.hillclomb.promo_pack");
		assertEquals(50000, coins());
		assertEquals(View.GONE, adManager(controller).getVisibility());

		// The same order id is sent twice but adds 2000 only once: 50000 becomes 52000, not 54000.
		ResponseHandler.purchaseResponse(app, Consts.PurchaseState.PURCHASED, "android.test.purchased", "order-3", 0, null);
		ResponseHandler.purchaseResponse(app, Consts.PurchaseState.PURCHASED, "android.test.purchased", "order-3", 0, null);
		assertEquals(52000, coins());
	}

	@Test
	public void aClosedAppNoLongerHearsTheStore() {
		ActivityController<MainActivity> controller = start();
		finish(controller);
		// The request comes from a new BillingService made after the activity was destroyed. No
		// intent sender may be recorded on that activity.
		new BillingService(app).requestPurchase(PACK, null);
		assertNull(shadowOf(controller.get()).getLastIntentSenderRequest());
	}

	@Test
	public void impactVideosGrantTheRewardsOfTheSettings() throws Exception {
		ActivityController<MainActivity> controller = start();
		// playVideo(0) is expected to succeed only once both the start-up answer and Applifier
		// Impact campaigns are available.
		Pump.until("the start-up answer and video campaigns", () -> startupAnswered() && ApplifierImpact.instance.canShowCampaigns());
		assertTrue(MainActivity.playVideo(0));
		Pump.until("the reward for a video", () -> coins() == 7000);
		// The second kind of video adds 9000, taking the balance from 7000 to 16000.
		MainActivity.playVideo(1);
		Pump.until("the reward for a video via a promotion", () -> coins() == 16000);

		ImpactVideoAds skipped = new ImpactVideoAds();
		skipped.initialize(controller.get());
		// A completion reported with true, the flag a skipped video passes here, leaves the
		// balance at 16000.
		skipped.onVideoCompleted("default", true);
		assertEquals(16000, coins());
	}

	@Test
	public void supersonicVideosTakeOverWithTheirDefaultRewards() throws Exception {
		// With an empty settings array and no Impact campaigns, videos fall to Supersonic with its
		// default rewards: 15000 each, so 15000 and then 30000.
		server.data.put("settings", new JSONArray());
		ApplifierImpact.noCampaigns = true;
		start();
		Pump.until("the start-up answer", this::startupAnswered);
		// playVideo is polled because it returns false until a video can play; until() stops at
		// the first true, so exactly one video starts.
		Pump.until("a video played", () -> MainActivity.playVideo(0));
		Pump.until("the default reward for a video", () -> coins() == 15000);
		MainActivity.playVideo(1);
		Pump.until("the default reward for a video via a promotion", () -> coins() == 30000);
	}
}
