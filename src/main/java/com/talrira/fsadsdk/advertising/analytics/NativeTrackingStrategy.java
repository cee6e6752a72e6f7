/*
 * Turns a slash-separated tracking string into a Flurry event, choosing the event by the string's
 * prefix and filling parameters from its path segments.
 */
package com.talrira.fsadsdk.advertising.analytics;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class NativeTrackingStrategy implements ITrackingStrategy{

	@Override
	public void track(String trackingString) {
		try {
			// Segments are positional, so "stage/2/level/5" gives split[1] = "2" and split[3] =
			// "5"; in the stage and upgrade branches too few segments throw an index exception,
			// which the outer catch logs and no event is sent.
			String[] split = trackingString.split("/");
			Map<String, String> parameters = new HashMap<String, String>();

			// Prefixes are tested in order, so anything starting with "stage" lands here, and a
			// stage string without "level_complete" is sent as a stage start with split[3] as the
			// vehicle.
			if (trackingString.startsWith("stage")) {
				if(trackingString.contains("level_complete")){
					AdUtils.log("Tracking: Event = level_complete, Stage = " + split[1] + ", level = " + split[3]);
					
					parameters.put("event", "level_complete");
					parameters.put("stage", split[1]);
					parameters.put("level", split[3]);
					FlurryAgent.logEvent("stage", parameters);
				}else{
					AdUtils.log("Tracking: Event = stage_start, Stage = " + split[1] + ", vehicle= " + split[3]);
					
					parameters.put("event", "stage_start");
					parameters.put("stage", split[1]);
					parameters.put("vehicle", split[3]);
					FlurryAgent.logEvent("stage", parameters);
				}
			} else if(trackingString.startsWith("upgrade")) {
				AdUtils.log("Tracking: Event = upgrade_purchased, name = " + split[1] + ", level = " + split[2]);
				
				parameters.put("name", split[1]);
				parameters.put("level", split[2]); 
				
				FlurryAgent.logEvent("upgrade_purchased", parameters);
			} else if(trackingString.startsWith("more")) {
				// In this and the later optional branches, missing segments only leave the
				// parameter map empty, so the event is still logged without parameters.
				if(split.length > 1) {
					AdUtils.log("Tracking: Event = more, name = " + split[1]);
					parameters.put("event", split[1]);
				}
				FlurryAgent.logEvent("more", parameters);
			} else if(trackingString.startsWith("adreceived")) {
				if(split.length > 1) {
					AdUtils.log("Tracking: Event = ad_received, provider = " + split[1]);
					parameters.put("provider", split[1]);
				}
				FlurryAgent.logEvent("ad_received", parameters);
			} else if(trackingString.startsWith("appStartup")) {
				if(split.length > 2) {
					AdUtils.log("Tracking: Event = appStartup, version = " + split[1] + ", release = " + split[2]);
					parameters.put("version", split[1]);
					parameters.put("release", split[2]);
				}
				FlurryAgent.logEvent("app_startup", parameters);
			} else if(trackingString.startsWith("providerpriority")) {
				if(split.length > 1) {
					AdUtils.log("Tracking: Event = provider_priority");
					parameters.put("event", split[1]);
				}
				FlurryAgent.logEvent("provider_priority", parameters);
			} else if(trackingString.startsWith("iap")) {
				if(split.length > 2) {
					AdUtils.log("Tracking: Event = iap, event = " + split[1] + ", release = " + split[2]);
					// The two segments are joined with an underscore, so "iap/buy/gold" is sent as
					// event "buy_gold".
					parameters.put("event", split[1] + "_" + split[2]);
				}
				FlurryAgent.logEvent("iap", parameters);
			}
			else{
				AdUtils.log("Strategy is Tracking: " + trackingString);
				// An unrecognised string becomes the event name verbatim, with no parameters.
				FlurryAgent.logEvent(trackingString);
			}

		} catch (Exception e) {
			AdUtils.log("Error tracking data.");
		}		
	}
}
