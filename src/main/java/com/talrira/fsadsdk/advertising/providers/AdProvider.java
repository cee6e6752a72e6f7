/*
 * Base class for every ad source. setAdManager must supply the AdManager before adProviderCreate
 * runs, the lifecycle hooks do nothing by default, and a timestamp records the last markUsage
 * call, with zero meaning never marked or reset.
 */
package com.talrira.fsadsdk.advertising.providers;

import com.talrira.fsadsdk.advertising.AdManager;

public abstract class AdProvider {
	protected AdManager mAdManager = null;
	private long mLastTimeUsed = 0;
	public void setAdManager(AdManager manager){
		mAdManager = manager;
	}
	public void adProviderCreate(boolean isTest){};
	public void adPause(){};
	public void adResume(){};
	public void adProviderClose(){};
	public void markUsage(){
		mLastTimeUsed = System.currentTimeMillis();
	}
	public long getTimeSinceLastUsed(){
		return System.currentTimeMillis() - mLastTimeUsed;
	}
	public abstract String getName();
	public void resetUsage(){
		mLastTimeUsed = 0;
	}
}
