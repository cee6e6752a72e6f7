// Stand-in for the Amazon Mobile Ads SDK's AdProperties, which can't be had here: an empty value passed to onAdLoaded.
package com.amazon.device.ads;

/**
 * Empty here; the Amazon SDK's class reports the ad's type and abilities.
 */
public class AdProperties {
}
