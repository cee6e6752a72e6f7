/*
 * Stores coins, the ad-free flag and one boolean per processed order id in the preference file
 * named by Cocos2dxUserDefault.GAME_SETTINGS_FILENAME. Every write uses commit, so the value is on
 * disk when the method returns. Order ids are kept under ORDER_PREFIX keys, so that
 * isOrderProcessed and markAsProcessed together let a grant be done once per order.
 */
package com.talrira.game;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.lib.Cocos2dxUserDefault;

/**
 * Keeps what the player bought or won (coins, ad-free, the processed orders) in the game's own
 * preference file, where the game reads it through Cocos2dxUserDefault and the backup agent backs
 * it up.
 */
public class InAppPurchaseStore {
	static final String COINS = "coins";
	static final String ADFREE = "adfree";
	static final String ORDER_PREFIX = "order.";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(Cocos2dxUserDefault.GAME_SETTINGS_FILENAME, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized makes the read, add and write a single step for callers of this method, so two
	 * grants of 100 onto 50 end at 250 and not 150, and a negative amount subtracts.
	 */
	public static synchronized void addCoins(Context context, int coins) {
		SharedPreferences prefs = getPreferences(context);
		prefs.edit().putInt(COINS, prefs.getInt(COINS, 0) + coins).commit();
	}

	public static void setAdFree(Context context) {
		// The flag is stored as the int 1 and not as a boolean, and isAdFree tests for exactly 1.
		getPreferences(context).edit().putInt(ADFREE, 1).commit();
	}

	public static boolean isAdFree(Context context) {
		return getPreferences(context).getInt(ADFREE, 0) == 1;
	}

	public static boolean isOrderProcessed(Context context, String orderId) {
		// Each order has its own key, so order id abc is stored under order.abc.
		return getPreferences(context).getBoolean(ORDER_PREFIX + orderId, false);
	}

	/**
	 * Remembers the order so that it is not granted again; null remembers nothing.
	 */
	public static void markAsProcessed(Context context, String orderId) {
		if (orderId != null) {
			getPreferences(context).edit().putBoolean(ORDER_PREFIX + orderId, true).commit();
		}
	}
}
