/*
 * Reads rules from a JSON array by looking up "rulesets" and then its "rules" through JSONUtils;
 * each rule has a name, a version and an ordered list of ad provider identifiers. The constructor
 * parses first, then calls processRules.
 */
package com.talrira.fsadsdk.advertising.json;

import android.util.Log;

import com.talrira.fsadsdk.advertising.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleSet {
	ArrayList<Rule> rules = new ArrayList<Rule>();

	public RuleSet(JSONArray json) {
		parseJson(json);
		processRules();
	}

	private void parseJson(JSONArray json) {
		try {
			JSONArray ruleArray = JSONUtils.getSubArray(
							JSONUtils.getSubArray(json, "rulesets"), "rules");

			for (int i = 0; i < ruleArray.length(); i++) {
				Rule r = new Rule(ruleArray.getJSONObject(i));
				Log.d("fsad-sdk", "Adding rule");
				rules.add(r);
			}
		} catch (JSONException e) {
			Log.d("fsad-sdk", e.getMessage());

		}
	}

	public class Rule {
		private String name;
		private int version;
		private List<String> providers = new ArrayList<String>();

		public Rule(JSONObject json) {
			parseJson(json);
		}

		private void parseJson(JSONObject json) {
			try {
				name = json.getString("name");
				// The version arrives as a string; a non-numeric value throws
				// NumberFormatException, which neither this catch nor RuleSet's JSONException
				// catch handles, so it propagates out of the constructor.
				version = Integer.parseInt(json.getString("version"));
				JSONArray providerArray = json.getJSONArray("ad_providers");
				for (int ai = 0; ai < providerArray.length(); ai++) {
					providers.add(providerArray.getJSONObject(ai).getString("identifier"));
				}
			} catch (JSONException e) {
				Log.d("fsad-sdk", e.getMessage());
			}
		}
		

		/**
		 * Appends a comma after each identifier in order, so providers a and b give "a,b,", and no
		 * providers give "".
		 */
		public String getPriorityList(){
			String priorityList = "";
			for (String providerName : providers) {
				priorityList += providerName + ",";
			}
			return priorityList;
		}

		public String getName() {
			return name;
		}

		public int getVersion() {
			return version;
		}
	}

	public void addRule(Rule rule) {
		rules.add(rule);
	}

	public List<Rule> getRules() {
		return rules;
	}

	private void processRules() {
		
	}

}
