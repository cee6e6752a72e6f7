// Stand-in for the MoPub SDK's MoPubView, which can't be had here: a teal placeholder reading "MoPub",
// inflated from a layout; loadAd posts onBannerLoaded on the main looper, or onBannerFailed(NO_FILL) when tests set noFill.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talrira.stubs.Placeholder;

public class MoPubView extends TextView {
	/** Set only by tests: loads answer "no fill". */
	public static boolean noFill = false;

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	private BannerAdListener mListener;

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Placeholder.style(this, 0xFF00838F, "MoPub");
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setBannerAdListener(BannerAdListener listener) {
		mListener = listener;
	}

	public void setAutorefreshEnabled(boolean enabled) {
	}

	/**
	 * Requests nothing and never refreshes: it posts onBannerLoaded, or onBannerFailed with
	 * NO_FILL when noFill is set.
	 */
	public void loadAd() {
		Placeholder.post(() -> {
			if (mListener == null) return;
			if (noFill) {
				mListener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
			} else {
				mListener.onBannerLoaded(this);
			}
		});
	}
}
