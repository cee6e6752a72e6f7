// Stand-in for the Samsung AdHub SDK's AdHubView, which can't be had here: a dark grey placeholder reading "Samsung",
// inflated from a layout; startAd posts onAdReceived on the main looper, or onAdFailed when tests set noFill.
package com.sec.android.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sec.android.ad.info.AdSize;
import com.talrira.stubs.Placeholder;

public class AdHubView extends TextView {
	/** Set only by tests: loads answer "no fill". */
	public static boolean noFill = false;

	private AdNotificationListener mListener;

	public AdHubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Placeholder.style(this, 0xFF37474F, "Samsung");
	}

	public void init(Context context, String inventoryId, AdSize size) {
	}

	public void setListener(AdNotificationListener listener) {
		mListener = listener;
	}

	/**
	 * Requests nothing and ignores init: it posts onAdReceived, or onAdFailed when noFill is set.
	 */
	public void startAd() {
		Placeholder.post(() -> {
			if (mListener == null) return;
			if (noFill) {
				mListener.onAdFailed(this, new Exception("No fill"));
			} else {
				mListener.onAdReceived(this);
			}
		});
	}
}
