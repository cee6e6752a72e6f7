// Stand-in for the InMobi SDK's IMBanner, which can't be had here: a purple placeholder reading "InMobi";
// loadBanner posts onBannerRequestSucceeded on the main looper, or onBannerRequestFailed(NO_FILL) when tests set noFill.
package com.inmobi.monetization;

import android.content.Context;
import android.widget.TextView;

import com.talrira.stubs.Placeholder;

public class IMBanner extends TextView {
	public static final int INMOBI_AD_UNIT_320X50 = 15;
	public static final int INMOBI_AD_UNIT_468X60 = 12;
	public static final int INMOBI_AD_UNIT_728X90 = 11;

	/** Set only by tests: loads answer "no fill". */
	public static boolean noFill = false;

	private IMBannerListener mListener;

	public IMBanner(Context context, String appId, int adSize) {
		super(context);
		Placeholder.style(this, 0xFF6A1B9A, "InMobi");
	}

	public void setIMBannerListener(IMBannerListener listener) {
		mListener = listener;
	}

	/**
	 * Requests nothing: it posts success, or NO_FILL when noFill is set, where the real banner
	 * fetches an ad.
	 */
	public void loadBanner() {
		Placeholder.post(() -> {
			if (mListener == null) return;
			if (noFill) {
				mListener.onBannerRequestFailed(this, IMErrorCode.NO_FILL);
			} else {
				mListener.onBannerRequestSucceeded(this);
			}
		});
	}
}
