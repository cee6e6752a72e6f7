/*
 * Passes the game's purchase calls to MarketBillingService and reports every outcome through
 * ResponseHandler's static callbacks, so registered observers learn the result. A purchase runs in
 * one synchronous pass: the buy-page intent is reported first, then the order is placed and
 * reported as a purchase state, and finally as a response code. A restore replays each paid order
 * as PURCHASED and then sends a single RESULT_OK. An exception stops either flow at that point and
 * is only logged, so none of the later callbacks for that call are sent.
 */
package com.talrira.billing;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.MarketBillingService;

/**
 * Sends the billing requests to the app store and hands its answers to ResponseHandler.
 */
public class BillingService {
	private static final String TAG = "BillingService";
	private final Context mContext;

	public static class RequestPurchase {
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}
	}

	public static class RestoreTransactions {
	}

	public BillingService(Context context) {
		mContext = context;
	}

	public void checkBillingSupported() {
		ResponseHandler.checkBillingSupportedResponse(MarketBillingService.isBillingSupported(mContext));
	}

	public void requestPurchase(String productId, String developerPayload) {
		RequestPurchase request = new RequestPurchase(productId, developerPayload);
		try {
			ResponseHandler.buyPageIntentResponse(MarketBillingService.getBuyPageIntent(mContext, productId), new Intent());
			MarketBillingService.Order order = MarketBillingService.placeOrder(mContext, productId, developerPayload);
			// Paid and unpaid orders both reach ResponseHandler, and order.paid alone chooses
			// between PURCHASED with RESULT_OK and CANCELED with RESULT_USER_CANCELED.
			ResponseHandler.purchaseResponse(mContext,
					order.paid ? Consts.PurchaseState.PURCHASED : Consts.PurchaseState.CANCELED,
					productId, order.orderId, order.purchaseTime, developerPayload);
			ResponseHandler.responseCodeReceived(mContext, request,
					order.paid ? Consts.ResponseCode.RESULT_OK : Consts.ResponseCode.RESULT_USER_CANCELED);
		} catch (Exception e) {
			Log.e(TAG, "purchase failed", e);
		}
	}

	public void restoreTransactions() {
		try {
			for (MarketBillingService.Order order : MarketBillingService.getPaidOrders(mContext)) {
				ResponseHandler.purchaseResponse(mContext, Consts.PurchaseState.PURCHASED, order.productId,
						order.orderId, order.purchaseTime, order.developerPayload);
			}
			ResponseHandler.responseCodeReceived(mContext, new RestoreTransactions(), Consts.ResponseCode.RESULT_OK);
		} catch (Exception e) {
			Log.e(TAG, "restore failed", e);
		}
	}
}
