/*
 * Searches a JSON array of objects for a nested array with a given name.
 */
package com.talrira.fsadsdk.advertising.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/**
	 * Returns the array called name of the first element that has one.
	 */
	public static JSONArray getSubArray(JSONArray array, String name) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject skips non-object elements instead of throwing, and when no element
			// holds the array a JSONException is thrown, so callers must catch it.
			JSONObject element = array.optJSONObject(i);
			if (element != null && element.optJSONArray(name) != null) {
				return element.getJSONArray(name);
			}
		}
		throw new JSONException("No array " + name);
	}
}
