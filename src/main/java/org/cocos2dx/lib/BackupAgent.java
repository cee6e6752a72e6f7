/*
 * Registers the game's preferences file with Android backup under the key hcrprefs, so settings
 * saved through Cocos2dxUserDefault can be backed up and restored.
 */
package org.cocos2dx.lib;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class BackupAgent extends BackupAgentHelper {

	@Override
	public void onCreate() {

		System.out.println("hillclombRacing: Adding backupagent...");

		SharedPreferencesBackupHelper sp = new SharedPreferencesBackupHelper(
				this, Cocos2dxUserDefault.GAME_SETTINGS_FILENAME);
		addHelper("hcrprefs", sp);
	}

}
