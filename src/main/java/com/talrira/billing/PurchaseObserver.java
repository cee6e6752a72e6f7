/*
 * Base class for the billing callbacks: subclasses implement the three abstract answers, and the
 * class keeps the activity it was built with so that a buy page can be started from it. If sending
 * the pending intent throws, the error is only logged, and the caller gets no sign that the buy
 * page did not open.
 */
package com.talrira.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

/**
 * Receives the billing answers that ResponseHandler relays while it is registered.
 */
public abstract class PurchaseObserver {
	private static final String TAG = "PurchaseObserver";
	private final Activity mActivity;

	public PurchaseObserver(Activity activity) {
		mActivity = activity;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	/**
	 * Starts the store's buy page from the activity.
	 */
	void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		try {
			mActivity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Log.e(TAG, "error starting buy page", e);
		}
	}
}
