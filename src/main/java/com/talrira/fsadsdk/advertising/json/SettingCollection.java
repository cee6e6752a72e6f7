/*
 * Holds named string settings parsed from a JSON array of name/value objects, with lookups by name
 * that ignore case.
 */
package com.talrira.fsadsdk.advertising.json;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingCollection {
	ArrayList<Setting> settings = new ArrayList<Setting>();
	
	public SettingCollection(JSONArray json){
		parseJson(json);
	}
	
	private void parseJson(JSONArray json) {
		try {
			for(int i = 0; i <= json.length() - 1; i++)
			{
				addSetting(new Setting(json.getJSONObject(i)));
			}
		}
		catch (JSONException e) {
			Log.d("fsad-sdk",e.getMessage());
		}		
	}
	
	public void addSetting(Setting setting) {
		settings.add(setting);
	}
	
	public List<Setting> getSettings() {
		return settings;
	}
	
	public Setting getSettingByName(String name) {
		for(Setting s : settings)
		{
			// The first case-insensitive match wins when names repeat; a miss returns a new
			// Setting with empty name and value rather than null.
			if(s.name.equalsIgnoreCase(name))
				return s;
		}
		return new Setting("","");
	}
	
	public boolean settingExistsWithName(String name) {
    	for(Setting s : settings)
    	{
    		if(s.name.equalsIgnoreCase(name))
    			return true;
    	}
    	return false;    	
    }
	
	public class Setting {
		private String name;
		private String value;
		
		public Setting(JSONObject json){
			parseJson(json);
		}
		
		protected Setting(String name, String value)
		{
			this.name = name;
			this.value = value;
		}
		private void parseJson(JSONObject json)
		{
			try {
				// If "name" is missing, both fields stay null; if only "value" is missing, the
				// name is set and the value stays null.
				name = json.getString("name");
				value = json.getString("value");
			} catch (JSONException e) {
				Log.d("fsad-sdk",e.getMessage());
			}
		}
		
		public String getName() {
			return name;
		}
		
		public String getValue() {
			return value;
		}
	}
}
