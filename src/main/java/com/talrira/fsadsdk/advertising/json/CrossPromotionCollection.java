/*
 * Parses a JSON array of promotions into CrossPromotion entries, one per JSON object. Entries keep
 * empty-string or zero defaults for any field parsing does not reach, and hasPromotions reports
 * whether at least one entry exists. matchesCapabilities lets callers filter entries against the
 * device.
 */
package com.talrira.fsadsdk.advertising.json;

import android.util.Log;

import com.talrira.fsadsdk.advertising.DeviceCapabilities;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrossPromotionCollection {
	ArrayList<CrossPromotion> promotions = new ArrayList<CrossPromotion>();

	public CrossPromotionCollection(JSONArray json) {
		parseJson(json);
	}

	private void parseJson(JSONArray json) {
		try {

			// If element i is not a JSON object, getJSONObject throws and the loop ends, keeping
			// earlier entries and dropping later ones.
			for (int i = 0; i <= json.length() - 1; i++) {
				promotions.add(new CrossPromotion(json.getJSONObject(i)));
			}
		} catch (JSONException e) {
			AdUtils.log(e.getMessage());
		}
	}

	public void addPromotion(CrossPromotion setting) {
		promotions.add(setting);
	}

	public List<CrossPromotion> getCrossPromotions() {
		// Returns the backing list itself, so changes made through it alter this collection.
		return promotions;
	}

	public boolean hasPromotions() {
		return promotions.size() > 0;
	}

	public class CrossPromotion {
		private String title = "";
		private String description = "";
		private String clickUrl = "";
		private String image = "";
		private String guid = "";
		private String identifier = "";
		private String dialogTitle = "";
		private String cpuArchitecture = "";
		private String imageData = "";

		/**
		 * parseJson assigns none of these fields or cpuArchitecture, so they keep these initial
		 * values.
		 */
		private int versionNumber = 0;
		private int resolutionWidth = 0;
		private int resolutionHeight = 0;
		private int ramAmount = 0;
		private boolean unitySupport = false;

		protected CrossPromotion(JSONObject json) {
			parseJson(json);
		}

		/**
		 * Keys are read in this order and the first missing one throws, so a missing "guid" leaves
		 * guid, identifier and imageData as "" while title through image are already set.
		 */
		private void parseJson(JSONObject json) {
			try {
				title = json.getString("title");
				dialogTitle = json.getString("dialog_title");
				description = json.getString("description");
				clickUrl = json.getString("click_url");
				image = json.getString("promotion_image");
				guid = json.getString("guid");
				identifier = json.getString("identifier");
				imageData = json.getString("image_data");

			} catch (JSONException e) {
				Log.d("fsad-sdk", e.getMessage());
			}
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getClickUrl() {
			return clickUrl;
		}

		public String getImage() {
			return image;
		}

		public String getGuid() {
			return guid;
		}

		public String getIdentifier() {
			return identifier;
		}

		public String getCpuArchitecture() {
			return cpuArchitecture;
		}

		public int getRamAmount() {
			return ramAmount;
		}

		public int getResolutionHeight() {
			return resolutionHeight;
		}

		public int getResolutionWidth() {
			return resolutionWidth;
		}

		public int getVersionNumber() {
			return versionNumber;
		}

		public boolean getUnitySupport() {
			return unitySupport;
		}

		public String getDialogTitle() {
			return dialogTitle;
		}

		public String getImageData() {
			return imageData;
		}

		/**
		 * An entry matches when it does not require Unity, or when DeviceCapabilities reports that
		 * Unity is supported.
		 */
		public boolean matchesCapabilities() {
			return !unitySupport || DeviceCapabilities.isUnitySupported();
		}
	}

}
