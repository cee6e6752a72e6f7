// Stand-in for the AdMob SDK's Ad, which can't be had here: what the listener callbacks are about.
package com.google.ads;

public interface Ad {
}
