/*
 * Callback interface the app uses to vet ad links and, if it chooses, to handle a clicked link
 * itself.
 */
package com.talrira.fsadsdk.advertising;

/**
 * Lets the app decide which ad links may be shown and handle the clicked ones itself.
 */
public interface LinkListener {
	boolean canShowAdWithLink(String link);

	/**
	 * Returns true when the listener opened the link itself.
	 */
	boolean clickAdWithLink(String link);
}
