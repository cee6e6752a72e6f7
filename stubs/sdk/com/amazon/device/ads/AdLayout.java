// Stand-in for the Amazon Mobile Ads SDK's AdLayout, which can't be had here: an orange placeholder
// reading "Amazon"; loadAd posts onAdLoaded on the main looper, or onAdFailedToLoad when tests set noFill.
package com.amazon.device.ads;

import android.content.Context;
import android.widget.TextView;

import com.talrira.stubs.Placeholder;

public class AdLayout extends TextView {
	/** Set only by tests: loads answer "no fill". */
	public static boolean noFill = false;

	private AdListener mListener;

	public AdLayout(Context context) {
		super(context);
		Placeholder.style(this, 0xFFE65100, "Amazon");
	}

	public void setListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdTargetingOptions options) {
		Placeholder.post(() -> {
			if (mListener == null) return;
			if (noFill) {
				mListener.onAdFailedToLoad(this, new AdError("No fill"));
			} else {
				mListener.onAdLoaded(this, new AdProperties());
			}
		});
	}

	/**
	 * Ignores the timeout here, whereas the Amazon SDK uses it to limit how long an ad load may
	 * take.
	 */
	public void setTimeout(int timeoutMs) {
	}
}
