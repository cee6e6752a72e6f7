/*
 * Turns a campaign-list JSON response into Campaign objects holding the click URL, advert type,
 * guid, ad image name and image data strings. getCampaigns is the only way to create one: it walks
 * the "campaigns" array and hands each element to the private constructor, which keeps the
 * AdManager and fills the fields through parseJson.
 */
package com.talrira.fsadsdk.advertising.providers.Talrira;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Campaign {

	private String campaignType = null;
	private String clickLink = null;
	private String adImage = null;
	private String guid = null;
	private AdManager adManager = null;
	private  String imageData = "";
	
	private Campaign(JSONObject jsonObject, AdManager adManager) {
		this.adManager = adManager;
		parseJson(jsonObject);
	}

	public static List<Campaign> getCampaigns(String jsonString, AdManager adManager ) {
		List<Campaign> campaignList =  new ArrayList<Campaign>();
		JSONArray campaignJson;
		
		try {
			// Any failure here or inside the loop is caught below, so callers get the campaigns
			// built before the error, or an empty list.
			campaignJson = new JSONObject(jsonString).getJSONArray("campaigns");
			
			for (int i = 0; i < campaignJson.length(); ++i ) {
				  campaignList.add(new Campaign(campaignJson.getJSONObject(i), adManager));
		    }
		
		} catch(Exception exp) {
			AdUtils.log("Error parsing campaigns: " + exp.getMessage());
		}
		
		return campaignList;
	}
	
	private void parseJson(JSONObject jsonObject) {
		
		try {
			
			// Keys are read in this order and getString throws on the first missing one, so that
			// field and the ones after it keep their initial values.
			clickLink = jsonObject.getString("click_url");
			 
			campaignType = jsonObject.getString("advert_type");
			guid = jsonObject.getString("guid");
			adImage = jsonObject.getString("ad_image");
			imageData = jsonObject.getString("image_data");
		
		} catch (Exception exp) {
			AdUtils.log("Error parsing response: " + exp.getMessage());
		}

	}

	public String getAdImage() {
		return this.adImage;
	}

	public String getClickLink() {
		return this.clickLink;
	}

	public String getCampaignType() {
		return this.campaignType;
	}

	public String getGuid() {
		return this.guid;
	}

	public String getImageData() {
		return this.imageData;
	}
}
