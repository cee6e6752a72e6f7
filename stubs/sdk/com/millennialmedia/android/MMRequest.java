// Stand-in for the Millennial Media SDK's MMRequest, which can't be had here: an empty request.
package com.millennialmedia.android;

public class MMRequest {
}
