/*
 * Stand-in for the app store's in-app billing service, which can't be had here. It answers every
 * purchase as not paid, unless a test's own call to markPaid has marked the product paid. It keeps
 * the paid orders, for restoring, in a preference file of its own.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketBillingService {
	private static final String STORE_FILE = "market_billing_standin";
	private static final String PAID = "paid.";
	private static final String ORDER = "order.";

	public static class Order {
		public final String orderId;
		public final String productId;
		public final boolean paid;
		public final long purchaseTime;
		public final String developerPayload;

		Order(String orderId, String productId, boolean paid, long purchaseTime, String developerPayload) {
			this.orderId = orderId;
			this.productId = productId;
			this.paid = paid;
			this.purchaseTime = purchaseTime;
			this.developerPayload = developerPayload;
		}
	}

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences(STORE_FILE, Context.MODE_PRIVATE);
	}

	/** Only for tests: from now on the product is paid when bought. */
	public static void markPaid(Context context, String productId) {
		store(context).edit().putBoolean(PAID + productId, true).commit();
	}

	/**
	 * Always true in this stub, whereas the store's billing check can report billing as
	 * unavailable on a device.
	 */
	public static boolean isBillingSupported(Context context) {
		return true;
	}

	public static PendingIntent getBuyPageIntent(Context context, String productId) {
		Intent buyPage = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + productId));
		return PendingIntent.getActivity(context, 0, buyPage, PendingIntent.FLAG_IMMUTABLE);
	}

	/** Places an order; a paid one is kept for restoring. */
	public static Order placeOrder(Context context, String productId, String developerPayload) throws JSONException {
		boolean paid = store(context).getBoolean(PAID + productId, false);
		Order order = new Order(UUID.randomUUID().toString(), productId, paid, System.currentTimeMillis(), developerPayload);
		if (paid) {
			JSONObject json = new JSONObject().put("productId", productId).put("purchaseTime", order.purchaseTime)
					.put("developerPayload", developerPayload);
			store(context).edit().putString(ORDER + order.orderId, json.toString()).commit();
		}
		return order;
	}

	public static List<Order> getPaidOrders(Context context) throws JSONException {
		List<Order> orders = new ArrayList<Order>();
		for (String key : store(context).getAll().keySet()) {
			if (key.startsWith(ORDER)) {
				JSONObject json = new JSONObject(store(context).getString(key, "{}"));
				orders.add(new Order(key.substring(ORDER.length()), json.getString("productId"), true,
						json.getLong("purchaseTime"), json.optString("developerPayload", null)));
			}
		}
		return orders;
	}
}
