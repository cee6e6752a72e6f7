/*
 * Routes in-app billing results to a single registered observer and grants what a completed
 * purchase pays for. The static observer field is set by register and cleared by unregister. The
 * billing-support, buy-page and response-code callbacks forward to that observer and drop the
 * event when none is registered. purchaseResponse does not use the observer: it keeps only
 * PURCHASED states and skips orders already recorded as processed. It then credits coins and
 * ad-free status from a fixed product table or from per-product application settings, records the
 * order, and reports a page view when something was granted.
 */
package com.talrira.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talrira.fsadsdk.advertising.ApplicationSettings;
import com.talrira.game.InAppPurchaseStore;
import com.talrira.game.MainActivity;

public class ResponseHandler {

    private static final String TAG = "ResponseHandler";
    // synchronized on this
    private static PurchaseObserver sPurchaseObserver;

    /**
     * Registers an observer that tracks the state of purchases. Calling this
     * method again with a new observer will replace the existing one.
     */

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    /**
     * Unregisters the current observer.
     * @see #register(PurchaseObserver)
     */
    public static synchronized void unregister(PurchaseObserver observer) {
        // The argument is not compared with the stored observer, so any call clears whichever
        // observer is current, including one registered after the caller.
        sPurchaseObserver = null;
    }

    /**
     * Passes the billing support result on to the registered observer.
     * @param supported true if in-app billing is supported.
     */

    public static void checkBillingSupportedResponse(boolean supported) {
        // With no observer registered, the result is discarded rather than kept for a later
        // observer.
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onBillingSupported(supported);
        }
    }

    /**
     * Asks the registered observer to start the billing page.
     * @param pendingIntent a PendingIntent for a Billing Page provided by Android Market
     * @param intent an Intent containing a Bundle of extras that contains an Intent launch the Billing Page.
     */
    public static void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent) {
        // Without an observer there is nothing that can start the buy page, so the request is only
        // logged and then lost.
        if (sPurchaseObserver == null) {
            Log.d(TAG, "UI is not running");
        } else {
            sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
        }
    }

    /**
     * Grants the contents of a purchased product.
     * @param purchaseState the state of the purchase request (PURCHASED, CANCELED, or
     * REFUNDED)
     * @param productId the productId of the purchased item
     * @param orderId a string representing the order
     * @param purchaseTime the time the product was purchased, in milliseconds
     * since the epoch
     * @param developerPayload the developer-specified string that was provided
     * in the initial purchase request
     */
    public static void purchaseResponse(final Context context,final Consts.PurchaseState purchaseState,
            final String productId, final String orderId, final long purchaseTime,
            final String developerPayload) {
        // Only purchased orders that have not been handled yet are granted; the test product is always granted.
    	if (purchaseState != Consts.PurchaseState.PURCHASED) {
    		// Canceled and refunded states return here before anything is stored, so they neither
    		// take back granted coins or ad-free status nor mark the order as processed.
    		return;
    	}
        // The processed-order lookup runs first, and productId must be non-null because equals is
        // called on it.
        if (InAppPurchaseStore.isOrderProcessed(context, orderId) && !productId.equals("android.test.purchased")) {
            return;
        }

        // This flag only decides whether a page view is reported; the order is marked as processed
        // below whether or not anything was granted.
        boolean iapProcessed = false;
        // The test product gets 1000 coins and ad-free status, then falls through. getCoinsForId
        // returns 0 for it, so it also reaches the settings branch and can receive more from keys
        // named "iap.android.test.purchased...".
        if (productId.equals("android.test.purchased")){
        	InAppPurchaseStore.addCoins(context, 1000);
    		InAppPurchaseStore.setAdFree(context);
        } 
        
		// A product found in the table grants its coins and ad-free status together and never
		// consults the settings.
		int coins = getCoinsForId(productId);
		if (coins > 0) {
			InAppPurchaseStore.addCoins(context, coins);
			InAppPurchaseStore.setAdFree(context);
			iapProcessed = true;
		} else {
			// For productId "x" the keys read are "iap.x.coins" and "iap.x.adfree". The two keys
			// are checked independently, so a product can grant coins, ad-free status, both, or
			// neither.
			String iapSettingName = "iap." + productId;
			if (ApplicationSettings.hasValue(context, iapSettingName + ".coins")) {
				// Coins are credited whenever the key exists, even if its value is 0, and that
				// still counts as processed.
				InAppPurchaseStore.addCoins(context, ApplicationSettings.getValueInt(context, iapSettingName + ".coins", 0));
				iapProcessed = true;
			}
			if (ApplicationSettings.hasValue(context, iapSettingName + ".adfree")) {
				// Only the value 1 grants ad-free status; any other value leaves the flag as it
				// was.
				if (ApplicationSettings.getValueInt(context, iapSettingName + ".adfree", 0) == 1) {
					InAppPurchaseStore.setAdFree(context);
					iapProcessed = true;
				}
			}
		}

        // Remember the order so it is not granted again.
        InAppPurchaseStore.markAsProcessed(context, orderId);
        if (iapProcessed) {
        	// Reports a path such as
        	// "iap/purchased/com.talrira.hillclomb.iap2.adfree_600000coins", built from the raw
        	// productId.
        	MainActivity.trackPageView("iap/purchased/" + productId );
        }
    }

    /**
     * Passes the response to a purchase request on to the registered observer.
     * @param request the request originated from this application
     * @param responseCode the result code from Android Market for this request
     */
    public static void responseCodeReceived(Context context, BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            // Which responseCodeReceived overload runs is chosen by the static type of the
            // request, RequestPurchase here and RestoreTransactions below.
            sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
        }
    }
    
    
    /**
     * Maps product IDs to coin amounts by exact string match and returns 0 for any ID not listed,
     * which sends purchaseResponse to the settings lookup. The same amount can appear under
     * several IDs, for example 300000 for both the first and the iap2 line. The largest value,
     * 160000000, fits in an int.
     */
    private static int getCoinsForId(String productId) {
    	int coins = 0;
    	if (productId.equals("com.talrira.hillclomb.adfree_150000coins")) {
    		coins = 150000;
    	} else if (productId.equals("com.talrira.hillclomb.adfree_300000coins")) {
    		coins = 300000;
    	} else if (productId.equals("com.talrira.hillclomb.adfree_750000coins")) {
    		coins = 750000;
    	} else if (productId.equals("com.talrira.hillclomb.adfree_2000000coins")) {
    		coins = 2000000;
    	} else if (productId.equals("com.talrira.hillclomb.adfree_4000000coins")) {
    		coins = 4000000;
    	} else if (productId.equals("com.talrira.hillclomb.adfree_8000000coins")) {
    		coins = 8000000;
    	} else if (productId.equals("com.talrira.hillclomb.adfree_20000000coins")) {
    		coins = 20000000;
    	} else if (productId.equals("com.talrira.hillclomb.iap2.adfree_300000coins")) {
    		coins = 300000;
    	} else if (productId.equals("com.talrira.hillclomb.iap2.adfree_600000coins")) {
    		coins = 600000;
    	} else if (productId.equals("com.talrira.hillclomb.iap2.adfree_1500000coins")) {
    		coins = 1500000;
    	} else if (productId.equals("com.talrira.hillclomb.iap2.adfree_4000000coins")) {
    		coins = 4000000;
    	} else if (productId.equals("com.talrira.hillclomb.iap2.adfree_8000000coins")) {
    		coins = 8000000;
    	} else if (productId.equals("com.talrira.hillclomb.iap2.adfree_16000000coins")) {
    		coins = 16000000;
    	} else if (productId.equals("com.talrira.hillclomb.iap2.adfree_40000000coins")) {
    		coins = 40000000;
    	} else if (productId.equals("com.talrira.hillclomb.iap3.adfree_600000coins")) {
    		coins = 600000;
    	} else if (productId.equals("com.talrira.hillclomb.iap3.adfree_1200000coins")) {
    		coins = 1200000;
    	} else if (productId.equals("com.talrira.hillclomb.iap3.adfree_3000000coins")) {
    		coins = 3000000;
    	} else if (productId.equals("com.talrira.hillclomb.iap3.adfree_8000000coins")) {
    		coins = 8000000;
    	} else if (productId.equals("com.talrira.hillclomb.iap3.adfree_16000000coins")) {
    		coins = 16000000;
    	} else if (productId.equals("com.talrira.hillclomb.iap3.adfree_32000000coins")) {
    		coins = 32000000;
    	} else if (productId.equals("com.talrira.hillclomb.iap3.adfree_80000000coins")) {
    		coins = 80000000;
    	} else if (productId.equals("com.talrira.hillclomb.iap4.adfree_1200000coins")) {
    		coins = 1200000;
    	} else if (productId.equals("com.talrira.hillclomb.iap4.adfree_2400000coins")) {
    		coins = 2400000;
    	} else if (productId.equals("com.talrira.hillclomb.iap4.adfree_6000000coins")) {
    		coins = 6000000;
    	} else if (productId.equals("com.talrira.hillclomb.iap4.adfree_16000000coins")) {
    		coins = 16000000;
    	} else if (productId.equals("com.talrira.hillclomb.iap4.adfree_32000000coins")) {
    		coins = 32000000;
    	} else if (productId.equals("com.talrira.hillclomb.iap4.adfree_64000000coins")) {
    		coins = 64000000;
    	} else if (productId.equals("com.talrira.hillclomb.iap4.adfree_160000000coins")) {
    		coins = 160000000;
    	}
    	return coins;
    }


    /**
     * Passes the response to a restore transactions request on to the registered observer.
     * @param request the request originated from this application
     * @param responseCode the result code from Android Market for this request
     */
    public static void responseCodeReceived(Context context, BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            // As with purchase responses, the result is dropped when no observer is registered at
            // the moment it arrives.
            sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
        }
    }
}
