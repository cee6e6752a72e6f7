/*
 * Maps store-variant codes to a platform name and builds the default comma-separated ad network
 * priority string for a country and store.
 */
package com.talrira.fsadsdk.advertising;

public class MarketVariation {
	public static final int MV_GOOGLE_PLAY = 0;
	public static final int MV_AMAZON_APPSTORE = 1;
	public static final int MV_SAMSUNG_APPSTORE = 2;
	public static final int MV_MYGAMEZ = 5;
	public static final int MV_NOKIA_STORE = 6;
	public static final int MV_AMAZON_STREAMING_BOX = 8;
	
	/**
	 * Values with no case, such as MV_GOOGLE_PLAY or 3, return "android".
	 */
	public static String derivePlatformName(final int marketvariation) {
		String platform = "android";
		switch (marketvariation) {
		case MV_NOKIA_STORE:
			platform = "nokia";
			break;
		case MV_MYGAMEZ:
			platform = "mygamez";
			break;
		case MV_AMAZON_STREAMING_BOX:
			platform = "amazonsb";
			break;
		case MV_AMAZON_APPSTORE:
			platform = "amazon";
			break;
		case MV_SAMSUNG_APPSTORE:
			platform = "samsung";
			break;
		}
		return platform;
	}
	
	/**
	 * The country picks one of two base orders, which differ in where the second entry goes. The
	 * store may then prepend a store name: a code ending in DE with variant 1 gives the second
	 * order prefixed with "amazon,".
	 */
	public static String getDefaultAdPriority(final String countryCode, final int marketVariation){
		boolean preferMillennial = false;
		// Only the last two characters are compared, so a code ending in one of these
		// country codes gets the alternative order.
		if(countryCode.endsWith("GB") || countryCode.endsWith("FR") || countryCode.endsWith("DE") || countryCode.endsWith("IT") || countryCode.endsWith("AT") || countryCode.endsWith("CH") || countryCode.endsWith("ES")){
			preferMillennial = true;
		}
		String prio = "in_mobi,mobfox,admob,millennial,mopub,talrira";
		if(preferMillennial){
			prio = "in_mobi,admob,millennial,mobfox,mopub,talrira";
		}
		
        // Both Amazon variants share the same prefix; other values leave the order unchanged.
        switch (marketVariation) {
        case MV_AMAZON_APPSTORE:
        case MV_AMAZON_STREAMING_BOX:
        	//Amazon
        	prio = "amazon,"+prio;
            break;
        case MV_SAMSUNG_APPSTORE:
        	//Samsung
        	prio = "samsung,"+prio;
        	break;
        }	
		return prio;
	}
}
