// Stand-in for the Millennial Media SDK's MMException, which can't be had here: a failed request.
package com.millennialmedia.android;

public class MMException extends Exception {
	public MMException(String message) {
		super(message);
	}
}
