// Stand-in for the InMobi SDK's InMobi, which can't be had here: initialize does nothing.
package com.inmobi.commons;

import android.content.Context;

public final class InMobi {
	private InMobi() {
	}

	/**
	 * Does nothing, where the real SDK sets itself up with the app id.
	 */
	public static void initialize(Context context, String appId) {
	}
}
