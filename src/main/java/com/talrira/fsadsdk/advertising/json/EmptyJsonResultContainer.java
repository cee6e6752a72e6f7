/*
 * Builds each part fresh from an empty JSON object or array on every call, so callers always get
 * new, empty parts and never null.
 */
package com.talrira.fsadsdk.advertising.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The container for an answer that carried no data: no settings, no promotions and an empty
 * priority list.
 */
public class EmptyJsonResultContainer implements IResultContainer {

	@Override
	public ApplicationInfo getApplicationInfo() {
		return new ApplicationInfo(new JSONObject());
	}

	@Override
	public SettingCollection getSettings() {
		return new SettingCollection(new JSONArray());
	}

	@Override
	public CrossPromotionCollection getPromotions() {
		return new CrossPromotionCollection(new JSONArray());
	}
}
