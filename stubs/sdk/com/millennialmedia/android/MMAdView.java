// Stand-in for the Millennial Media SDK's MMAdView, which can't be had here: a red placeholder reading "Millennial";
// getAd posts requestCompleted on the main looper, or requestFailed with an MMException when tests set noFill.
package com.millennialmedia.android;

import android.content.Context;
import android.widget.TextView;

import com.talrira.stubs.Placeholder;

public class MMAdView extends TextView implements MMAd {
	/** Set only by tests: loads answer "no fill". */
	public static boolean noFill = false;

	private RequestListener mListener;

	public MMAdView(Context context) {
		super(context);
		Placeholder.style(this, 0xFFC62828, "Millennial");
	}

	public void setApid(String apid) {
	}

	public void setListener(RequestListener listener) {
		mListener = listener;
	}

	public void setMMRequest(MMRequest request) {
	}

	/**
	 * Requests nothing and ignores the apid: it posts requestCompleted, or requestFailed when
	 * noFill is set.
	 */
	public void getAd() {
		Placeholder.post(() -> {
			if (mListener == null) return;
			if (noFill) {
				mListener.requestFailed(this, new MMException("No fill"));
			} else {
				mListener.requestCompleted(this);
			}
		});
	}
}
