package com.talrira.fsadsdk.advertising;

import android.content.Context;
import android.content.SharedPreferences;

public class ApplicationSettings {
	static final String SETTINGS_NAME = "APP_SETTINGS";


	/**
	* @param applicationContext The context used to access the settings
	* @param name The name of the value to set
	* @param value the value to set
	*/
	public static void setValue(Context applicationContext, String name, String value)
	{
		try {
			// Every accessor uses the same private preference file, so keys share one namespace.
			SharedPreferences settings = applicationContext.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(name, value);
			// commit() writes synchronously; any exception is swallowed, so a failed write is
			// silent.
			editor.commit();
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	* @param applicationContext The context used to access the settings
	* @param name The name of the value to read
	* @param defaultValue the value returned if none is stored or it is not a number
	*/
	public static int getValueInt(Context applicationContext, String name, int defaultValue)
	{
		try {
			SharedPreferences settings = applicationContext.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
			String val = settings.getString(name, "");
			// Stored values are strings; a missing key yields "" which fails parsing and returns
			// defaultValue.
			return Integer.parseInt(val);
		}
		catch(Exception e)
		{
		}
		return defaultValue;
	}
	
	/**
	 * @param applicationContext The context used to access the settings
	 * @param name The name of the value to read
	 * @param defaultValue the value returned if none is stored
	 */
	public static String getValueString(Context applicationContext, String name, String defaultValue)
	{
		try {
			SharedPreferences settings = applicationContext.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
			return settings.getString(name, defaultValue);
		}
		catch(Exception e)
		{
		}
		return defaultValue;
	}
	
	/**
	 * @param applicationContext The context used to access the settings
	 * @param name The name of the value to check
	 */
	public static boolean hasValue(Context applicationContext, String name)
	{
		try {
			SharedPreferences settings = applicationContext.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
			// True for any stored key, even one holding a non-numeric string that getValueInt
			// would reject.
			return settings.contains(name);
		}
		catch(Exception e)
		{
		}
		return false;
	}
}
