// Stand-in for the SupersonicAds SDK's BrandConnect listener; the real one can't be had here.
package com.supersonicads.sdk.android.listeners;

import com.supersonicads.sdk.android.BrandConnectParameters;

public interface OnBrandConnectStateChangedListener {
	void onInitSuccess(BrandConnectParameters brandConnectParameters);

	void onInitFail(String reason);

	void onAdFinished(String campName, int reward);

	void noMoreOffers();
}
