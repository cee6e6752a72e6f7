/*
 * Lets MainActivity.playVideo ask each network in turn and play on the first one that reports
 * campaigns.
 */
package com.talrira.videoads;

/**
 * A rewarded video network; a finished video grants coins.
 */
public interface VideoAdProvider {
	boolean hasCampaigns();

	boolean playVideo(int playType);
}
