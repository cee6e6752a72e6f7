/*
 * Static store for game settings in a private SharedPreferences file. initPreferences must run
 * before any other call. Setters queue changes in one shared editor, created on first use. flush
 * commits that editor and tells the backup manager the data changed. Getters read the file
 * directly, so they do not see values set since the last flush.
 */
package org.cocos2dx.lib;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxUserDefault {

	private static BackupManager mBackupManager = null;
	private static SharedPreferences mPreferences = null;
	private static SharedPreferences.Editor mEditor = null;

	/**
	 * BackupAgent uses this same name, so the two must stay equal.
	 */
	public static String GAME_SETTINGS_FILENAME = "hillclombprefs";

	public static void initPreferences(Context context) {
		mPreferences = context.getSharedPreferences(GAME_SETTINGS_FILENAME,
				Context.MODE_PRIVATE);
		mBackupManager = new BackupManager(context);
	}

	public static void setIntegerForKey(String key, int value) {
		if (mEditor == null) {
			mEditor = mPreferences.edit();
		}
		mEditor.putInt(key, value);
	}

	public static void setFloatForKey(String key, float value) {
		if (mEditor == null) {
			mEditor = mPreferences.edit();
		}
		mEditor.putFloat(key, value);
	}

	public static void setStringForKey(String key, String value) {
		if (mEditor == null) {
			mEditor = mPreferences.edit();
		}
		mEditor.putString(key, value);
	}

	public static boolean hasValue(String key) {
		return mPreferences.contains(key);
	}

	public static int getIntegerForKey(String key, int defaultValue) {
		return mPreferences.getInt(key, defaultValue);
	}

	public static float getFloatForKey(String key, float defaultValue) {
		return mPreferences.getFloat(key, defaultValue);
	}

	public static String getStringForKey(String key, String defaultValue) {
		return mPreferences.getString(key, defaultValue);
	}

	public static void flush() {
		if (mEditor != null) {
			// commit writes to disk before returning.
			mEditor.commit();
			// Clearing the editor makes the next setter start a fresh one, and the next flush with
			// nothing queued does nothing.
			mEditor = null;
			mBackupManager.dataChanged();
			System.out
					.println("Flushing: Calling Backup Manager data changed.");
		}
	}

}
