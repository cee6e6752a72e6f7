/*
 * Holds the server base address, the storage locations and the platform name used to compose
 * request URLs. The platform string comes from MarketVariation at construction and can be
 * recomputed with setMarketVariation. The address setters return this so they can be chained, and
 * resolveUrl joins the base address, one of the feature path constants and a UrlBuilder's
 * parameters.
 */
package com.talrira.fsadsdk.advertising.utils;

import com.talrira.fsadsdk.advertising.MarketVariation;

public class ApiResolver {
	
	/**
	 * Each feature path ends in "?", which is why resolveUrl asks the builder not to add one.
	 */
	public static final String ADVERT_IMAGE_URL = "api/get_advert_image?";
	public static final String PROMOTION_IMAGE_URL = "api/get_promotion_image?";
	public static final String AD_INCREMENT_URL = "api/indrement_ad_requests?";
	public static final String PROMO_INCREMENT_URL = "api/increment_promotion_clicks?";
	public static final String GET_CAMPAIGN_URL = "api/campaigns?";
	public static final String STARTUP_REQUEST_URL = "api/startup_request?";
	
	private String baseAddress = "http://203.0.113.10:3000/app_dev.php/";
	private String promotionStorageUrl = "http://203.0.113.10/promotions/";
	private String advertisementStorageUrl = "http://203.0.113.10/advertisements/";
	private String platform;
	
	public ApiResolver(int marketVariation) {
		this.platform = MarketVariation.derivePlatformName(marketVariation);
	}
	
	public ApiResolver setBaseAddress(String address) {
		this.baseAddress = address;
		return this;
	}
	
	public ApiResolver setPromotionStorageUrl(String address) {
		this.promotionStorageUrl = address;
		return this;
	}

	public ApiResolver setAdvertisementStorageUrl(String address) {
		this.advertisementStorageUrl = address;
		return this;
	}

	public String getBaseAddress() {
		return this.baseAddress;
	}
	
	public void setMarketVariation(int marketVariation) {
		this.platform = MarketVariation.derivePlatformName(marketVariation);
	}

	public String getPlatform() {
		return this.platform;
	}

	public String getAdvertisementStorageUrl() {
		return this.advertisementStorageUrl;
	}
	
	public String getPromotionStorageUrl() {
		return this.promotionStorageUrl;
	}
	
	public String resolveUrl(String feature, UrlBuilder urlBuilder) {
		// buildUrl removes its key-value pairs as it appends them, so a builder yields those pairs
		// only once.
		return this.baseAddress+feature+urlBuilder.buildUrl(false);
	}
	
}
