/*
 * Checks that Cocos2dxUserDefault keeps writes back until flush(). flush() then writes them to the
 * GAME_SETTINGS_FILENAME preferences and notifies the BackupManager once. A second test checks
 * that BackupAgent registers a preferences helper for that same file under the key "hcrprefs".
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.content.Context;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxUserDefaultTest {

	@Test
	public void writesWaitForFlushWhichTellsTheBackupManager() {
		Context app = RuntimeEnvironment.getApplication();
		Cocos2dxUserDefault.initPreferences(app);
		Cocos2dxUserDefault.setIntegerForKey("level", 4);
		Cocos2dxUserDefault.setStringForKey("car", "jeep");
		// Reading before flush gives the default 0, which shows that reads go to the stored file
		// rather than to pending writes.
		assertEquals(0, Cocos2dxUserDefault.getIntegerForKey("level", 0));
		assertEquals(0, shadowOf(new BackupManager(app)).getDataChangedCount());

		Cocos2dxUserDefault.flush();
		assertEquals(4, Cocos2dxUserDefault.getIntegerForKey("level", 0));
		assertEquals("jeep", app.getSharedPreferences(Cocos2dxUserDefault.GAME_SETTINGS_FILENAME, Context.MODE_PRIVATE).getString("car", null));
		// There were two writes but only one data-changed notice, because the notice comes from
		// flush() and not from each set call.
		assertEquals(1, shadowOf(new BackupManager(app)).getDataChangedCount());
	}

	@Test
	public void backupAgentBacksUpTheGamePreferences() {
		BackupAgent agent = new BackupAgent();
		agent.onCreate();
		// These are private fields of the Android framework's backup helper classes, reached by
		// reflection; a change to their names breaks this test without any change to the agent.
		Object dispatcher = ReflectionHelpers.getField(agent, "mDispatcher");
		Map<String, Object> helpers = ReflectionHelpers.getField(dispatcher, "mHelpers");
		assertArrayEquals(new String[] { Cocos2dxUserDefault.GAME_SETTINGS_FILENAME },
				ReflectionHelpers.getField(helpers.get("hcrprefs"), "mPrefGroups"));
	}
}
