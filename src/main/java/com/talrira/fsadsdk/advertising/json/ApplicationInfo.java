/*
 * Reads the identifier of each element in the application object's ad_providers array into an
 * ordered list, and joins the list into a priority string of the form AdProviderComparator takes.
 */
package com.talrira.fsadsdk.advertising.json;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "application" part of the start-up answer: the ad providers in the order the server wants.
 */
public class ApplicationInfo {
	private List<String> providers = new ArrayList<String>();

	/**
	 * If the array or an element is missing, the identifiers read so far are kept and the
	 * exception is only logged, so an empty object gives an empty list.
	 */
	public ApplicationInfo(JSONObject application) {
		try {
			JSONArray providerArray = application.getJSONArray("ad_providers");
			for (int i = 0; i < providerArray.length(); i++) {
				providers.add(providerArray.getJSONObject(i).getString("identifier"));
			}
		} catch (JSONException e) {
			Log.d("fsad-sdk", e.getMessage());
		}
	}

	/**
	 * Each name is followed by a comma, as RuleSet.Rule joins them.
	 */
	public String getPriorityList() {
		// Providers admob and mopub give "admob,mopub,", and no providers give an empty string.
		String priorityList = "";
		for (String providerName : providers) {
			priorityList += providerName + ",";
		}
		return priorityList;
	}
}
