/*
 * Strategy interface that receives each tracking path to be reported.
 */
package com.talrira.fsadsdk.advertising.analytics;

/**
 * Turns a tracked page path into the analytics provider's own calls.
 */
public interface ITrackingStrategy {
	void track(String trackingString);
}
