// Stand-in for the AdMob SDK's AdView, which can't be had here: a green placeholder reading "AdMob";
// loadAd posts onReceiveAd on the main looper, or onFailedToReceiveAd(NO_FILL) when tests set noFill.
package com.google.ads;

import android.content.Context;
import android.widget.TextView;

import com.talrira.stubs.Placeholder;

public class AdView extends TextView implements Ad {
	/** Set only by tests: loads answer "no fill". */
	public static boolean noFill = false;

	private AdListener mListener;

	public AdView(Context context, AdSize size, String adUnitId) {
		super(context);
		Placeholder.style(this, 0xFF2E7D32, "AdMob");
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	/**
	 * Requests nothing: whatever the request, it posts onReceiveAd, or NO_FILL when noFill is set.
	 */
	public void loadAd(AdRequest request) {
		Placeholder.post(() -> {
			if (mListener == null) return;
			if (noFill) {
				mListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
			} else {
				mListener.onReceiveAd(this);
			}
		});
	}

	public void stopLoading() {
	}

	public void destroy() {
	}
}
