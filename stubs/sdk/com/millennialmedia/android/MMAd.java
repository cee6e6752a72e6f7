// Stand-in for the Millennial Media SDK's MMAd, which can't be had here: what the listener callbacks are about.
package com.millennialmedia.android;

public interface MMAd {
}
