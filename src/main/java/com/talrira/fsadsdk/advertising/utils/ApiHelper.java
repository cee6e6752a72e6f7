/*
 * Builds server request URLs by filling uppercase placeholder tokens in fixed path-and-query
 * templates and putting the caller's base URL in front. The image and increment builders fill in a
 * guid and an image name. The campaign and startup builders also insert app and launch details and
 * the query string from DeviceCapabilities. Base URLs are joined with no separator, so they must
 * end in "/".
 */
package com.talrira.fsadsdk.advertising.utils;

import com.talrira.fsadsdk.advertising.DeviceCapabilities;

public class ApiHelper {
	
	
	private static String advertImageUrl = "api/get_advert_image?guid=GUID&advert_image=ADVERT_IMAGE";
	/**
	 * The has_image=1 variants differ from their plain templates only by that extra parameter.
	 */
	private static String advertImageUrlBase64 = "api/get_advert_image?guid=GUID&advert_image=ADVERT_IMAGE&has_image=1";
	private static String promotionImageUrl = "api/get_promotion_image?guid=GUID&promotion_image=PROMOTION_IMAGE";
	private static String promotionImageUrlBase64 = "api/get_promotion_image?guid=GUID&promotion_image=PROMOTION_IMAGE&has_image=1";
	private static String adIncrementUrl = "api/indrement_ad_requests?guid=GUID";
	private static String promoIncrementUrl = "api/increment_promotion_clicks?guid=GUID";
	private static String getCampaignUrl = "api/campaigns?package_name=PACKAGE_NAME&locale=LOCALE&request=REQUEST&platform=PLATFORM&version=VERSION&startCount=START_COUNT&currentversionstartcount=CVSC&DEV_CAPABILITIES&ADDITIONS";
	private static String startupRequestUrl = "api/startup_request?package_name=PACKAGE_NAME&locale=LOCALE&version=VERSION&platform=PLATFORM&startCount=START_COUNT&currentversionstartcount=CVSC&DEV_CAPABILITIES&ADDITIONS";
	
	public static String getAdvertImageUrl(String baseUrl, String publicKey, String advertImage) {
		// String.replace swaps every occurrence and throws NullPointerException for a null
		// argument, so each value passed in must be non-null.
		return baseUrl + advertImageUrl.replace("GUID", publicKey).replace("ADVERT_IMAGE", advertImage);
	}
	
	public static String getPromotionsImageUrl(String baseUrl, String publicKey, String promotionImage) {
		return baseUrl + promotionImageUrl.replace("GUID", publicKey).replace("PROMOTION_IMAGE", promotionImage);
	}
	
	public static String getBase64PromotionImageUrl(String baseUrl, String publicKey, String promotionImage) {
		return baseUrl + promotionImageUrlBase64.replace("GUID", publicKey).replace("PROMOTION_IMAGE", promotionImage);
	}
	
	
	public static String getBase64AdvertImageUrl(String baseUrl, String publicKey, String advertImage) {
		return baseUrl + advertImageUrlBase64.replace("GUID", publicKey).replace("ADVERT_IMAGE", advertImage);
	}
	

	public static String getAdIncrementUrl(String baseUrl, String publicKey) {
		return baseUrl + adIncrementUrl.replace("GUID", publicKey);
	}
	
	public static String getPromoIncrementUrl(String baseUrl, String publicKey) {
		return baseUrl + promoIncrementUrl.replace("GUID", publicKey);
	}

	public static String getCampaignUrl(String baseUrl, String packageName, String locale, String platform,
									   int request, String version, int startCount, int currentVersionStartCount,
									   String additionalParameters) {
		// The order of replacement matters because values are inserted unencoded and later steps
		// search the whole string. Text like START_COUNT inside additionalParameters would itself
		// be replaced, while DEV_CAPABILITIES goes last so its content is not rewritten. The
		// lowercase currentversionstartcount key is not matched by the case-sensitive VERSION
		// step.
		return baseUrl+
				getCampaignUrl.replace("PACKAGE_NAME", packageName)
						.replace("LOCALE", locale)
						.replace("PLATFORM", platform)
						.replace("REQUEST", Integer.toString(request))
						.replace("VERSION", version)
						.replace("ADDITIONS", additionalParameters)
						.replace("START_COUNT", Integer.toString(startCount))
						.replace("CVSC", Integer.toString(currentVersionStartCount))
						.replace("DEV_CAPABILITIES", DeviceCapabilities.getDeviceCapabilitiesAsRequestParams());
	}

	public static String getStartUpRequestUrl(String baseUrl, String packageName, String locale, String version,
			String platform, int startCount, int currentVersionStartCount, String additionalParameters) {
		// Works the same way as getCampaignUrl but without the request count; startCount 3 and
		// currentVersionStartCount 1 give startCount=3&currentversionstartcount=1. Here ADDITIONS
		// is filled after the counts, so only the DEV_CAPABILITIES step can still rewrite it.
		return baseUrl+
				startupRequestUrl.replace("PACKAGE_NAME", packageName)
						.replace("LOCALE", locale)
						.replace("VERSION", version)
						.replace("PLATFORM", platform)
						.replace("START_COUNT", Integer.toString(startCount))
						.replace("CVSC", Integer.toString(currentVersionStartCount))
						.replace("ADDITIONS", additionalParameters)
						.replace("DEV_CAPABILITIES", DeviceCapabilities.getDeviceCapabilitiesAsRequestParams());

	}
	
	
}
