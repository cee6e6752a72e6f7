// Shared by the ad-network stand-ins under stubs/sdk (the real SDKs can't be had here):
// styles a placeholder banner and posts callbacks on the main looper.
package com.talrira.stubs;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class Placeholder {
	private Placeholder() {
	}

	/** A solid background of the given colour with the network's name in white, centred. */
	public static void style(TextView view, int colour, String name) {
		view.setBackgroundColor(colour);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setText(name);
	}

	/** Runs the callback later on the main looper, never synchronously. */
	public static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
