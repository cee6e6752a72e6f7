/*
 * Parses a raw response string into a container holding the application info, the settings and the
 * promotions. The constructor does all the parsing, so getResultContainer can be called at once;
 * the container itself is never null, but its parts can be.
 */
package com.talrira.fsadsdk.advertising.json;

import com.talrira.fsadsdk.advertising.utils.AdUtils;

import org.json.JSONObject;

public class JsonResponseHandler {

	
	private JsonResultContainer resultContainer = new JsonResultContainer();

	public JsonResponseHandler(String result) {
		parseJson(result);
	}

	private void parseJson(String result) {
		AdUtils.log("result is: " + result);
		try {
			// The string is reparsed for each part and the parts are set in order, so a missing
			// "settings" keeps the application info while settings and promotions stay null; any
			// exception is only logged.
			resultContainer.setApplicationInfo(new ApplicationInfo(new JSONObject(result).getJSONObject("application")));
			resultContainer.setSettingCollection(new SettingCollection(new JSONObject(result).getJSONArray("settings")));
			resultContainer.setPromotionCollection(new CrossPromotionCollection(
					new JSONObject(result).getJSONArray("promotions")));
			
		} catch (Exception e) {
			AdUtils.log("Error parding JSON " + e.getMessage());
		} 
	}
	
	public IResultContainer getResultContainer(){
		return resultContainer;
	}
	
	/**
	 * Setters are protected, so code outside this package and its subclasses can only read the
	 * container through IResultContainer.
	 */
	public class JsonResultContainer implements IResultContainer{

		private SettingCollection settingCollection = null;
		private CrossPromotionCollection crossPromotionCollection = null;
		private ApplicationInfo applicationInfo = null;
		
		protected void setApplicationInfo(ApplicationInfo appInfo){
			applicationInfo = appInfo;
		}
		
		protected void setSettingCollection(SettingCollection settings) {
			settingCollection = settings;
		}

		protected void setPromotionCollection(CrossPromotionCollection promotions) {
			crossPromotionCollection = promotions;
		}
		
		@Override
		public ApplicationInfo getApplicationInfo() {
			return applicationInfo;
		}
		
		@Override
		public SettingCollection getSettings() {
			return settingCollection;
		}
		
		@Override
		public CrossPromotionCollection getPromotions() {
			return crossPromotionCollection;
		}
	}	
}
