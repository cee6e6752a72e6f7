// Stand-in for the Amazon Mobile Ads SDK's AdTargetingOptions, which can't be had here: no options.
package com.amazon.device.ads;

/**
 * Empty here; the Amazon SDK's class carries targeting such as age and location.
 */
public class AdTargetingOptions {
}
