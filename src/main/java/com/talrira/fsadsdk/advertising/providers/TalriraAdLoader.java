/*
 * Fetches campaigns off the main thread, then hands them to an AdProviderFs listener. In the
 * background it builds a campaign URL from the ad manager's base address, the app package name,
 * the locale's country, the platform, the request counter, the app version and startup counts, and
 * any extra parameters. It then sends a JSON request and parses the response into Campaign
 * objects. onPostExecute runs on the UI thread and passes that list to the listener's start.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.os.AsyncTask;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.providers.Talrira.Campaign;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.utils.HttpUtils;

import java.util.List;

public class TalriraAdLoader extends AsyncTask<AdManager, Void, List<Campaign>> {

	private AdManager mAdManager;
	private int requestCounter = 0;

    private List<Campaign> campaigns = null;
    private AdProviderFs listener = null;
    
    
    public TalriraAdLoader(AdProviderFs listener) {
    	this.listener = listener;
    }
    
	@Override
	protected List<Campaign> doInBackground(AdManager... adManagers) {
		// Only the first argument is used; executing the task with no AdManager throws
		// ArrayIndexOutOfBoundsException here.
		mAdManager = adManagers[0];
		
		String country = mAdManager.getActivity().getResources().getConfiguration().locale.getCountry();
		String packageName = mAdManager.getActivity().getPackageName();
		String platform = mAdManager.getPlatformName();	
		String url =  ApiHelper.getCampaignUrl(mAdManager.getBaseAddress(), packageName, country, platform, requestCounter, String.valueOf(mAdManager.getCurrentVersionCode()), mAdManager.getStartUpCount(), mAdManager.getStartCountWithVersion(), mAdManager.getAdditionalParameters());									
		
		String json = HttpUtils.sendJsonRequest(url);
		AdUtils.log("URL called: "+url);
		AdUtils.log("Response from server is: "+json);
		campaigns = Campaign.getCampaigns(json, mAdManager);		
		return campaigns;
	}
	
	@Override
	protected void onPostExecute(List<Campaign> campaigns) {
		// With no listener the fetched campaigns are simply discarded.
		if (listener!=null) {
			listener.start(campaigns);
		}
	}
}
