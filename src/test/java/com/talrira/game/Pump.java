/*
 * Waits for work that other threads post to the main looper. until() idles the main looper, checks
 * the condition, and sleeps 20 ms between rounds. After about 30 seconds it throws an
 * AssertionError naming what it waited for.
 */
package com.talrira.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/**
 * Runs the main looper, whose posted work the app's background threads wait on, until a condition
 * holds.
 */
public class Pump {

	public static void until(String what, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked after the condition, so a condition that became true by the
			// last idle still passes.
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** What the analytics stand-ins logged under the given tag. */
	public static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
