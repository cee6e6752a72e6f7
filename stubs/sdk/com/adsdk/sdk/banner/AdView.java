// Stand-in for the MobFox SDK's banner AdView, which can't be had here: a blue placeholder reading "MobFox"
// that starts loading once created; it posts adLoadSucceeded on the main looper, or noAdFound when tests set noFill.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.widget.TextView;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.talrira.stubs.Placeholder;

public class AdView extends TextView {
	/** Set only by tests: loads answer "no fill". */
	public static boolean noFill = false;

	private AdListener mListener;

	/**
	 * Ignores every argument but the context, unlike the MobFox SDK, which builds its ad request
	 * from them.
	 */
	public AdView(Context context, String requestUrl, String publisherId, boolean includeLocation, boolean animation) {
		super(context);
		Placeholder.style(this, 0xFF1565C0, "MobFox");
		Placeholder.post(() -> {
			if (mListener == null) return;
			if (noFill) {
				mListener.noAdFound();
			} else {
				mListener.adLoadSucceeded(new Ad());
			}
		});
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void pause() {
	}

	public void resume() {
	}
}
