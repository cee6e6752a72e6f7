/*
 * Shows a three-button prompt asking the user to rate the app and acts on the answer. AdManager
 * creates it in manage() and calls showDialog from askRating. Yes opens the store page chosen by
 * market variation; Yes or Never set the APP_RATED preference that stops further prompts, while No
 * leaves it unset so the prompt returns.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppRatingDialog implements DialogInterface.OnClickListener {
	int mMarketVariation = 0;
	Activity mActivity = null;
	String mAppName = null;
	String mPackageId = null;
	AdManager mAdManager;

	/**
	 * A failure reading the package info leaves the app name and package id null.
	 */
	public AppRatingDialog(AdManager adManager, int marketVariation) {
		mAdManager = adManager;
		mActivity = mAdManager.getActivity();
		mMarketVariation = marketVariation;
		try {
			PackageManager packageManager = mActivity.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					mActivity.getPackageName(), 0);
			mAppName = packageManager
					.getApplicationLabel(packageInfo.applicationInfo).toString();
			mPackageId = mActivity.getPackageName();
		} catch (final Exception ex) {
		}
	}

	/**
	 * Both Amazon variants use the amzn scheme; every other variation, including unknown ones,
	 * uses the market scheme.
	 */
	public Uri getRatingUri() {
		Uri result = null;
		switch (mMarketVariation) {
		case MarketVariation.MV_GOOGLE_PLAY:
			result = Uri.parse("market://details?id=" + mPackageId);
			break;
		case MarketVariation.MV_AMAZON_APPSTORE:
			result = Uri.parse("amzn://apps/android?p=" + mPackageId);
			break;
		case MarketVariation.MV_AMAZON_STREAMING_BOX:
			result = Uri.parse("amzn://apps/android?p=" + mPackageId);
			break;
		default:
			result = Uri.parse("market://details?id=" + mPackageId);
		}
		return result;
	}

	public void showDialog() {
		try {
			mAdManager.trackPageView("askRating");
			AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
			dialog.setTitle("Rate " + mAppName + "?");
			dialog.setMessage("Would you like to rate "
					+ mAppName
					+ " and possibly give some feedback?\n\nBy giving us constructive feedback you help us create the best possible experience for our users.");

			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", this);
			dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "No", this);

			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Never", this);

			dialog.show();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEUTRAL:
			mAdManager.trackPageView("rateApp/no");
			break;
		case DialogInterface.BUTTON_POSITIVE:
			mAdManager.trackPageView("rateApp/yes");
			final Intent myIntent = new Intent(Intent.ACTION_VIEW, getRatingUri());
			// A missing store app is caught, so the rating is still recorded below.
			try {
				mActivity.startActivity(myIntent);
			} catch (final ActivityNotFoundException ex) {
				ex.printStackTrace();
			}
			// Yes and Never write the same flag, which makes askRating stop showing the dialog.
			AdManager.setPrefValueInt(mActivity.getApplicationContext(), "APP_RATED", 1);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			mAdManager.trackPageView("rateApp/never");
			AdManager
					.setPrefValueInt(mActivity.getApplicationContext(), "APP_RATED", 1);
			break;
		}
	}
}
