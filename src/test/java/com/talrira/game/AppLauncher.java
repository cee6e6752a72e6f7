/*
 * Runs MainActivity under Robolectric against an AdServerStandIn that listens on the port of the
 * app's ad_server_address, then prints a report of what the run produced. Pump waits in a fixed
 * order: first for the AdManager container, which marks the start-up answer, then for a
 * FlurryAgent "logEvent ad_received" message, then for the latest dialog with its icon set. The
 * report lists the server's recorded requests, the AdManager's child views, the dialog's fields,
 * the settings the app stored and the Flurry log. The server stops in the finally block, so its
 * port is freed even when a wait times out.
 */
package com.talrira.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrira.adserver.AdServerStandIn;
import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.ApplicationSettings;
import com.talrira.hillclomb.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The run command (see README): starts the app against the ad server stand-in as its users run it,
 * waits for the start-up answer, a banner and the cross-promotion dialog, and prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The server is created before the activity so that it is already listening when the app's
		// first request goes out during setup().
		AdServerStandIn server = new AdServerStandIn(app);
		try {
			// Robolectric's setup() drives the activity through create, start, post-create, resume
			// and visible in one call.
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			AdManager adManager = AppTestBase.adManager(controller);
			// Each wait throws an AssertionError after about 30 seconds, and the finally block
			// still stops the server.
			Pump.until("the start-up answer", () -> adManager.getContainer() != null);
			Pump.until("a banner", () -> Pump.logged("FlurryAgent").stream().anyMatch(m -> m.startsWith("logEvent ad_received")));
			// The icon's drawable is required as well as the dialog, so that the report below
			// finds a drawable to read the bitmap size from.
			Pump.until("the cross-promotion dialog and its icon", () -> ShadowDialog.getLatestDialog() != null
					&& ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.apprelease_app_icon)).getDrawable() != null);

			System.out.println("== Requests the ad server got");
			// requests() hands back a copy taken under the server's lock, so requests still
			// arriving on its threads cannot disturb this loop.
			server.requests().forEach(request -> System.out.println("  " + request));
			System.out.println("== Banner");
			// Each child of the AdManager prints its class name, then its text if it is a
			// TextView, then whether it is visible.
			for (int i = 0; i < adManager.getChildCount(); i++) {
				View banner = adManager.getChildAt(i);
				System.out.println("  " + banner.getClass().getName() + (banner instanceof TextView ? " \"" + ((TextView) banner).getText() + "\"" : "")
						+ (banner.getVisibility() == View.VISIBLE ? ", visible" : ", hidden"));
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The cast assumes the icon was set as a BitmapDrawable; any other drawable type would
			// throw a ClassCastException here.
			BitmapDrawable icon = (BitmapDrawable) ((ImageView) dialog.findViewById(R.id.apprelease_app_icon)).getDrawable();
			System.out.println("== Cross-promotion dialog" + (dialog.isShowing() ? " (showing)" : ""));
			System.out.println("  title: " + shadowOf(dialog).getTitle());
			System.out.println("  name: " + ((TextView) dialog.findViewById(R.id.apprelease_app_name)).getText());
			System.out.println("  description: " + ((TextView) dialog.findViewById(R.id.apprelease_app_desc)).getText());
			System.out.println("  icon: " + icon.getBitmap().getWidth() + "x" + icon.getBitmap().getHeight());
			System.out.println("== Settings the app stored");
			// Settings are read back by the names in the server's own "settings" array, so each
			// setting the server sent shows what the app stored for it, or null where nothing was
			// stored.
			JSONArray settings = server.data.getJSONArray("settings");
			for (int i = 0; i < settings.length(); i++) {
				String name = settings.getJSONObject(i).getString("name");
				System.out.println("  " + name + " = " + ApplicationSettings.getValueString(app, name, null));
			}
			// providerpriority is read through AdManager's own preference reader; it is the same
			// key AppTestBase.startupAnswered checks.
			System.out.println("  providerpriority = " + AdManager.getPrefValueString(app, "providerpriority", null));
			System.out.println("== Analytics");
			Pump.logged("FlurryAgent").forEach(event -> System.out.println("  " + event));

			// The activity is taken through pause, stop and destroy before the server stops in the
			// finally block.
			controller.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}
}
