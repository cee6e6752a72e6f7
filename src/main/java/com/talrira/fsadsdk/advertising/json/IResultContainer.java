/*
 * Implementations return the parsed application info, settings and cross-promotions of one answer.
 */
package com.talrira.fsadsdk.advertising.json;

/**
 * The parts of the ad server's start-up answer.
 */
public interface IResultContainer {
	ApplicationInfo getApplicationInfo();
	SettingCollection getSettings();
	CrossPromotionCollection getPromotions();
}
