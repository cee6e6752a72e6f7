/*
 * Static display helpers that compare the activity's screen width in pixels against ad widths and
 * pick a BannerSize, plus a debug logger that writes only while logEnabled is true.
 */
package com.talrira.fsadsdk.advertising.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talrira.fsadsdk.advertising.BannerSize;

import java.util.HashMap;
import java.util.Map;

public class AdUtils {
	
	public static boolean logEnabled = false;
	
	public static boolean canFit(Activity activity, int width) {
		DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
		// A plain width comparison, except that a width of 480 on an 800-pixel-wide screen is
		// reported as not fitting.
		return (displaymetrics.widthPixels == 800 && width == 480 ? false : displaymetrics.widthPixels > width);
	}
	
	public static BannerSize getBannerSize(Activity activity, int width) {
		Map<String, BannerSize> adSizes = new HashMap<String, BannerSize>();
		adSizes.put("480", new BannerSize(320,50,15));
		adSizes.put("680", new BannerSize(480,60,15));
		adSizes.put("1000", new BannerSize(728,90,11));
		adSizes.put("10000", new BannerSize(768,90,11));
		
		DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
		
		// Thresholds are tried from the largest down, so the largest banner that fits wins.
		for (String k : new String[] { "10000", "1000", "680", "480" }) {
			log("is " + displaymetrics.widthPixels + " < " + Integer.parseInt(k));
			if (displaymetrics.widthPixels >= Integer.parseInt(k)) {
				log("Returning: " + adSizes.get(k));
				return  adSizes.get(k);
			}
		}
		
		// Reached only when the screen is narrower than 480 pixels, so it gets the smallest
		// banner; a 720-pixel screen, for example, would already have returned the 680 entry,
		// BannerSize(480,60,15).
		log("Returning thid: " + adSizes.get("480"));
		return adSizes.get("480");
	}
	
	public static void log(String string) {
		if (logEnabled) {
			Log.d("fsad-sdk", string);
		}
	}
}
