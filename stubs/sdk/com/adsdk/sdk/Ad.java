// Stand-in for the MobFox SDK's Ad, which can't be had here: an empty value passed to the listener.
package com.adsdk.sdk;

public class Ad {
}
