/*
 * Embeds rotating banner ads in an Android layout and drives the startup work around them. A host
 * configures it with the with... methods, adds providers, then calls manage(). manage() sorts the
 * providers by a priority string, starts analytics and launches ProviderLoader, which fetches
 * fresh priorities and server settings off the UI thread. onResume and onPause start and stop the
 * rotation. viewNextAd runs a waiting thread that picks the next provider index and, once that
 * provider's refresh limit has passed, posts viewNextAdExecute to the UI handler to swap the
 * visible provider. Counters and priorities persist in one SharedPreferences file, which
 * AppRatingDialog also writes through the static helpers.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.Comparators.AdProviderComparator;
import com.talrira.fsadsdk.advertising.analytics.AnalyticsProviderFactory;
import com.talrira.fsadsdk.advertising.analytics.IAnalyticsProvider;
import com.talrira.fsadsdk.advertising.analytics.ITrackingStrategy;
import com.talrira.fsadsdk.advertising.analytics.NativeTrackingStrategy;
import com.talrira.fsadsdk.advertising.json.EmptyJsonResultContainer;
import com.talrira.fsadsdk.advertising.json.IResultContainer;
import com.talrira.fsadsdk.advertising.json.JsonResponseHandler;
import com.talrira.fsadsdk.advertising.json.SettingCollection;
import com.talrira.fsadsdk.advertising.providers.AdProvider;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The AdManager will handle all the server-calls and all the ad-providers.
 */
public class AdManager extends RelativeLayout {

    public static final String TAG = "fsad-sdk";
    static final String PREFS_NAME = "ADMANAGER_SETTINGS";
    /// Current market-variation.
    private static int mMarketVariation = 0;
    /**
     * Static, so it is shared by all instances. manage() overwrites it with the default for the
     * country and market variation, and ProviderLoader falls back to it when nothing is stored.
     */
    static String DEFAULT_AD_PRIORITY = "madvertise=NOT_SET,mobfox=NOT_SET,admob=NOT_SET";
    /// All ad-providers.
    List<AdProvider> mAdProviders = new ArrayList<AdProvider>();
    /// Parent activity.
    Activity mActivity = null;
    ///  if AdView is paused, ads won't be refreshed.
    private boolean mPaused = true;
    /**
     * Changed only by enableAds and disableAds. onResume restarts the ad view only when this is
     * true, so ads stay off until enableAds is called.
     */
    private boolean mAdsEnabled = false;
    /// Handler for post runnables in UI thread.
    final Handler mHandler = new Handler();
    ///  Start the next ad provider.
    final Runnable mOnViewNextAdvertiser = new Runnable() {
        @Override
        public void run() {
            viewNextAdExecute();
        }
    };
    /**
     * Posted by startAdView only on its first call after construction or stopAdView; it runs
     * startAdViewInternal on the handler's thread.
     */
    final Runnable mStartAdView = new Runnable() {
        @Override
        public void run() {
            startAdViewInternal();
        }
    };
    private boolean TEST_MODE = false;
    private String analyticsId = "";
    private String testAdProviderList = "";
    /**
     * Minimum milliseconds between two uses of the same provider; viewNextAd sleeps for the
     * remainder, e.g. a provider used 15000 ms ago waits 45000 ms more.
     */
    final long REFRESH_LIMIT = 60000;
    /**
     * Index into mAdProviders of the provider shown last. viewNextAd advances it modulo the list
     * size on the waiting thread, and viewNextAdExecute reads it on the UI thread.
     */
    int mCurrentAdProviderIdx = 0;
    /// The current provider
    AdProvider mCurrentProvider = null;
    LinkListener mLinkListener = null;
    private int analyticsProvider = AnalyticsProviderFactory.GOOGLE_ANALYTICS_PROVIDER;
    private IAnalyticsProvider mTracker = null;
    final int ACTION_SLEEP_30SEC = 0;
    final int ACTION_VIEW_NEXT_AD = 1;
    /// Thread for view next ad with sleep.
    volatile Thread mWaitingThread = null;
    /**
     * An AsyncTask can be executed only once, so manage() may be called only once per instance.
     */
    ProviderLoader mProviderLoader = new ProviderLoader();
    boolean mReceivedPriorities = false;
    boolean mAdViewStarted = false;
    boolean mAppReleaseTimeoutDisabled = false;
    /// App-update object.
    CrossPromotionDialog mAppReleaseCheck = null;
    /// Rate us object.
    AppRatingDialog mAppRatingDialog = null;
    /**
     * Parsed result of the latest startup request; it stays null until one is made, and
     * hasPromotions treats null as no promotions.
     */
    private IResultContainer container = null;
    private ITrackingStrategy trackingStrategy = null;
    private String baseAddress = "http://ads2.adserver.example:3000";
    private String promotionStorageUrl = "http://ads2.adserver.example:3000/promotions/";
    private String advertisementStorageUrl = "http://ads2.adserver.example:3000/advertisements/";
    private String mAdditionalRequestParams = "";
    /**
     * Loaded in onResume by increaseStartupCounter and sent with the startup request; they hold
     * the values from before the current launch was counted.
     */
    int mStartupCount = 0;
    int mStartupCountWithCurrentVersion = 0;
    int mCurrentVersionCode = 0;
    /**
     * Set from the server setting promos.use_base64_images when a JSON response includes it.
     */
    boolean useBase64Images = false;

    /**
     * Only stores references; no network or preference work happens until manage() and onResume
     * run.
     */
    public AdManager(final Activity activity, LinkListener linkListener) {
        super(activity);
        mActivity = activity;
        mLinkListener = linkListener;
    }

    /**
     * Sets a static flag, so logging turns on for every instance.
     */
    public AdManager withLogging() {
        AdUtils.logEnabled = true;
        return this;
    }

    /**
     * Providers must be added before manage(), because that is where this list is sorted.
     */
    public AdManager withAdProvider(final AdProvider prov) {
        prov.setAdManager(this);
        mAdProviders.add(prov);
        return this;
    }

    public AdManager withMarketVariation(int newMarketVariation) {
        mMarketVariation = newMarketVariation;
        return this;
    }

    public AdManager inTestMode() {
        TEST_MODE = true;
        return this;
    }

    /**
     * A non-empty list replaces both the stored and the default priorities when manage() sorts the
     * providers.
     */
    public AdManager inTestMode(String testAdProviders) {
        testAdProviderList = testAdProviders;
        return inTestMode();
    }

    public AdManager withRequestParameters(String additionalRequestParameters) {
        mAdditionalRequestParams = additionalRequestParameters;
        return this;
    }

    public AdManager withBaseServerAddress(String newBaseAddress) {
        // A value without a trailing slash gets one appended, so request URLs built from it can
        // append paths directly.
        this.baseAddress = newBaseAddress.endsWith("/") ? newBaseAddress : newBaseAddress + "/";
        return this;
    }

    /**
     * Configuration only: the session starts in manage() or onResume, and an empty id keeps
     * analytics off.
     */
    public AdManager withAnalyticsProvider(final int newAnalyticsProvider, final String newId, ITrackingStrategy withStrategy) {
        analyticsProvider = newAnalyticsProvider;
        analyticsId = newId;
        // if no strategy is provided, assume native-strategy.
        if (withStrategy == null) {
            trackingStrategy = new NativeTrackingStrategy();
        } else {
            trackingStrategy = withStrategy;
        }
        return this;
    }

    public boolean useBase64Images() {
        return useBase64Images;
    }

    public int getStartUpCount() {
        return mStartupCount;
    }

    public int getStartCountWithVersion() {
        return mStartupCountWithCurrentVersion;
    }

    public String getAdditionalParameters() {
        return mAdditionalRequestParams;
    }

    public int getCurrentVersionCode() {
        return mCurrentVersionCode;
    }

    /**
     * Must run after all providers and options are configured, because the sort and the analytics
     * setup read them here. Priorities are resolved in order: the country and market-variation
     * default, then any string stored under providerpriority by an earlier ProviderLoader run,
     * then a non-empty test list in test mode. Priorities fetched during this call only update the
     * stored preference, so they affect the sort on a later call.
     */
    public void manage() {
        DeviceCapabilities.detectCapabilities(mActivity);
        String verName = "VERSION_NA";
        try {
            PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            // For example, version code 12 and name 1.2 give "12/1.2" for the startup page view.
            // If the lookup fails, verName stays VERSION_NA and the version code stays 0.
            verName = String.valueOf(pInfo.versionCode) + "/" + pInfo.versionName;
            mCurrentVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        // Locale.US keeps the upper-casing independent of the device language.
        String countryCode = mActivity.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US);
        DEFAULT_AD_PRIORITY = MarketVariation.getDefaultAdPriority(countryCode, mMarketVariation);
        AdUtils.log("DEFAULT AD PRIORITY: " + DEFAULT_AD_PRIORITY);
        String providerPriorities = getPrefValueString(mActivity, "providerpriority", DEFAULT_AD_PRIORITY);

        if (TEST_MODE && testAdProviderList.length() > 0) {
            providerPriorities = testAdProviderList;
        }

        AdProviderComparator comparator = new AdProviderComparator(providerPriorities);
        mAdProviders = comparator.sort(mAdProviders);

        // Start the analytics-session.
        startAnalyticsSession();
        // start to get latest priorities
        mProviderLoader.execute(this);
        // Prepare the AppRating dialog.
        mAppRatingDialog = new AppRatingDialog(this, mMarketVariation);
        trackPageView("appStartup/" + verName);
    }

    /**
     * Does nothing when a tracker already exists or no analytics id was given. Any exception while
     * creating or starting the tracker leaves mTracker null, which turns trackPageView into a
     * no-op.
     */
    private void startAnalyticsSession() {
        try {
            if (mTracker == null) {
                if (analyticsId.length() == 0) {
                    return;
                }
                mTracker = AnalyticsProviderFactory.create(analyticsProvider, trackingStrategy);
                mTracker.startTracking(analyticsId, mActivity);
            }
        } catch (Exception ex) {
            mTracker = null;
        }
    }

    public String getBaseAddress() {
        return baseAddress;
    }

    public String getAdvertisementStorageUrl() {
        return advertisementStorageUrl;
    }

    public String getPromotionStorageUrl() {
        return promotionStorageUrl;
    }

    private void stopAnalyticsSession() {
        try {
            if (mTracker != null) {
                mTracker.stopTracking();
                mTracker = null;
            }
        } catch (Exception ex) {
            mTracker = null;
        }
    }

    /**
     * Later calls, before a stopAdView, only unpause, so a rotation that is already running simply
     * continues.
     */
    public void startAdView() {
        if (!mAdViewStarted) {
            mAdViewStarted = true;
            mHandler.post(mStartAdView);
        }
        mPaused = false;
    }

    /**
     * Interrupting the waiting thread breaks its sleep. Nulling the field tells the old thread it
     * is no longer current, so it leaves the field alone. Clearing mAdViewStarted lets the next
     * startAdView post a fresh start.
     */
    public void stopAdView() {
        if (mWaitingThread != null) {
            mWaitingThread.interrupt();
            mWaitingThread = null;
        }

        if (mCurrentProvider != null) {
            mCurrentProvider.adProviderClose();
            mCurrentProvider = null;
        }

        removeAllViews();

        for (AdProvider prov : mAdProviders) {
            prov.resetUsage();
        }

        mAdViewStarted = false;
    }

    /**
     * Hides and pauses only when currently unpaused, so repeated calls do nothing further.
     */
    public void disableAds() {
        mAdsEnabled = false;
        if (!mPaused) {
            this.setVisibility(GONE);
            this.setEnabled(false);
            if (mCurrentProvider != null) {
                mCurrentProvider.adPause();
            }
            mPaused = true;
        }
    }

    /**
     * Acts only when paused. startAdView itself clears mPaused, and the current provider, if any,
     * is resumed.
     */
    public void enableAds() {
        mAdsEnabled = true;
        if (mPaused) {
            this.setVisibility(VISIBLE);
            this.setEnabled(true);
            startAdView();

            if (mCurrentProvider != null) {
                mCurrentProvider.adResume();
            }

            mPaused = false;
        }
    }

    /**
     * Setting the index to the last slot makes the first advance in viewNextAd wrap to 0; e.g.
     * with three providers, (2 + 1) % 3 = 0, so rotation begins at the first provider in the
     * sorted list.
     */
    private void startAdViewInternal() {
        synchronized (this) {
            mAdViewStarted = true;
            mCurrentAdProviderIdx = mAdProviders.size() - 1;

            viewNextAd();
        }
    }

    /**
     * Called from ProviderLoader on a background thread. It tries the JSON startup API first and
     * falls back to the line-based endpoint when that yields null. Either way, it then schedules
     * the cross-promotion check on the UI thread with 10000 ms and the stored startup count. Any
     * exception returns null, which ProviderLoader treats as not received.
     */
    String getAdProviderPriorities() {
        String priorities = null;

        try {
            String country = mActivity.getResources().getConfiguration().locale.getCountry();

            String packageId = mActivity.getPackageName();
            String platform = MarketVariation.derivePlatformName(mMarketVariation);

            priorities = getJsonFromServer(packageId, country, String.valueOf(mCurrentVersionCode), platform);
            AdUtils.log("Priorities are " + (priorities == null ? "NULL" : priorities));
            if (priorities == null) {
                priorities = getPrioritiesFromOldServer(packageId, country, String.valueOf(mCurrentVersionCode), platform);
            }
            AdUtils.log("Priority list: " + priorities);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAppReleaseCheck = new CrossPromotionDialog(AdManager.this, mLinkListener);
                    mAppReleaseCheck.execute(10000L, getPrefValueInt(getActivity(), "startup_counter", 0));
                }
            });
        } catch (Exception ex) {
            priorities = null;
            ex.printStackTrace();
        }
        return priorities;
    }

    /**
     * Any failure while reading the container counts as no promotions.
     */
    public boolean hasPromotions() {
        try {
            return container != null && container.getPromotions().hasPromotions();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A non-200 reply installs an empty container and returns null, which triggers the fallback.
     * Only the first line of the body is parsed, so the JSON must arrive on a single line. On
     * success, every returned setting is persisted and the application's priority list is
     * returned. An exception returns null and leaves container as last assigned.
     */
    private String getJsonFromServer(String packageName, String countryCode, String versionCode, String platform) {
        String requestUrl = ApiHelper.getStartUpRequestUrl(baseAddress,
                packageName,
                countryCode,
                versionCode,
                platform,
                mStartupCount,
                mStartupCountWithCurrentVersion,
                mAdditionalRequestParams);

        AdUtils.log("Starting request = " + requestUrl);
        try {
            URI address = new URI(requestUrl);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(address);
            HttpResponse resp = httpClient.execute(httpGet);
            String result = null;
            AdUtils.log("Response code is " + resp.getStatusLine().getStatusCode());
            if (resp.getStatusLine().getStatusCode() != 200) {
                container = new EmptyJsonResultContainer();
            } else {
                BufferedReader br = new BufferedReader(new InputStreamReader(resp.getEntity().getContent(), "UTF-8"));
                JsonResponseHandler handler = new JsonResponseHandler(br.readLine());
                br.close();
                container = handler.getResultContainer();

                if (container.getSettings().settingExistsWithName("promos.use_base64_images")) {
                    // Any value other than 1 (ignoring case) turns base64 images off.
                    useBase64Images = container.getSettings().getSettingByName("promos.use_base64_images").getValue().equalsIgnoreCase("1");
                }

                result = container.getApplicationInfo().getPriorityList();
                saveSettingsFromContainer();
            }
            httpClient.getConnectionManager().shutdown();
            return result;
        } catch (Exception ex) {
            AdUtils.log("error: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Copies each server setting into ApplicationSettings under its own name.
     */
    private void saveSettingsFromContainer() {
        if (container != null) {
            List<SettingCollection.Setting> settings = this.container.getSettings().getSettings();
            for (SettingCollection.Setting setting : settings) {
                ApplicationSettings.setValue(mActivity.getApplicationContext(), setting.getName(), setting.getValue());
            }
        }
    }

    /**
     * Keeps only the part of each response line before '=' and adds a comma after each, e.g. the
     * lines "admob=2" and "mobfox" give "admob,mobfox,". An empty body gives an empty string
     * rather than null, so ProviderLoader stores it. A non-200 status or an exception gives null.
     */
    private String getPrioritiesFromOldServer(String packageId, String country, String versionId, String platform) {
        String url = "http://ads.adserver.example/mobile/providerpriority?clientid=" + packageId + "&locale=" + country + "&version=" + versionId + "&platform=" + platform;
        AdUtils.log("url called: " + url);
        String result = "";
        try {
            URI address = new URI(url);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(address);
            HttpResponse resp = httpClient.execute(httpGet);
            if (resp.getStatusLine().getStatusCode() != 200) {
                httpClient.getConnectionManager().shutdown();
                return null;
            }
            // One provider per line, optionally followed by "=value".
            BufferedReader br = new BufferedReader(new InputStreamReader(resp.getEntity().getContent(), "UTF-8"));

            String line;

            while ((line = br.readLine()) != null) {
                if (line.contains("=")) {
                    String priority = line.split("=")[0];
                    result += priority + ",";
                } else {
                    result += line + ",";
                }
            }
            br.close();
            httpClient.getConnectionManager().shutdown();
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public IResultContainer getContainer() {
        return container;
    }

    /**
     * All four preference helpers use the one private file named by PREFS_NAME and swallow
     * exceptions: getters then return the default, and setters leave the value unchanged.
     */
    public static int getPrefValueInt(Context activity, String name, int defValue) {
        int result = defValue;
        try {
            SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            result = settings.getInt(name, defValue);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * commit() writes synchronously, so the calling thread waits for the disk write.
     */
    public static void setPrefValueInt(Context activity, String name, int value) {
        try {
            SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(name, value);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    public static String getPrefValueString(Context activity, String name, String defValue) {
        String result = defValue;
        try {
            SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            result = settings.getString(name, defValue);
        } catch (Exception ex) {
        }

        return result;
    }

    public static void setPrefValueString(Context activity, String name, String value) {
        try {
            SharedPreferences settings = activity.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(name, value);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Does nothing without an active tracker and ignores tracker exceptions, so callers need no
     * checks.
     */
    public void trackPageView(String pageId) {
        try {
            if (mTracker != null) {
                mTracker.trackPageView(pageId);
            }
        } catch (Exception ex) {
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    /// Callback for all Activity.
    public void onDestroy() {
        // Both stops run while mActivity is still set; once it is nulled, methods that read
        // mActivity cannot work, so the instance must not be reused.
        stopAnalyticsSession();
        stopAdView();
        mActivity = null;
    }

    public void onAdViewSuccess() {
    }

    public void onAdViewFailed() {
        // A failed ad moves straight on to the next provider through the same waiting-thread path.
        viewNextAd();
    }

    /**
     * At most one waiting thread exists; a call while one is running returns at once. The thread
     * polls once a second while paused, advances the index cyclically and sleeps until the chosen
     * provider's refresh limit has passed. If still unpaused, it posts the swap to the UI handler;
     * if paused in the meantime, it loops and advances again. An empty provider list ends the
     * thread immediately.
     */
    public void viewNextAd() {
        synchronized (this) {
            if (mWaitingThread != null) {
                AdUtils.log("AdManager: AdThread - thread already running");
                return;
            }
            mWaitingThread = new Thread() {
                public void run() {
                    try {
                        if (mAdProviders.size() == 0) {
                            AdUtils.log("No provider list");
                            return;
                        }
                        boolean nextAdViewAllowed = false;
                        while (!nextAdViewAllowed) {
                            while (mPaused) {
                                sleep(1000);
                            }
                            mCurrentAdProviderIdx = (mCurrentAdProviderIdx + 1) % mAdProviders.size();

                            AdProvider advertiser = mAdProviders.get(mCurrentAdProviderIdx);

                            final long timeSinceLastUsed = advertiser.getTimeSinceLastUsed();

                            if (timeSinceLastUsed < REFRESH_LIMIT) {
                                sleep(REFRESH_LIMIT - timeSinceLastUsed);
                            }
                            if (!mPaused) {
                                AdUtils.log("get next ad view");
                                mHandler.post(mOnViewNextAdvertiser);
                                nextAdViewAllowed = true;
                            }
                        }
                    } catch (InterruptedException e) {
                    }
                    // Clears the field only if stopAdView or a later call has not already replaced
                    // it, so a newer thread is never lost.
                    if (mWaitingThread == this) {
                        mWaitingThread = null;
                    }
                }
            };
            mWaitingThread.start();
        }
    }

    /**
     * Runs on the handler's thread. It closes the previous provider, then creates the one at
     * mCurrentAdProviderIdx in test or live mode and marks its usage.
     */
    private void viewNextAdExecute() {
        removeAllViews();

        if (mCurrentProvider != null) {
            mCurrentProvider.adProviderClose();
        }

        mCurrentProvider = mAdProviders.get(mCurrentAdProviderIdx);
        mCurrentProvider.adProviderCreate(TEST_MODE);
        mCurrentProvider.markUsage();
    }

    public void onPause() {
        // Stopping the ad view resets the rotation, so the next start begins again at the first
        // provider.
        stopAdView();
        stopAnalyticsSession();
    }

    /**
     * Counts the launch before any ad start so the counters sent with requests are current. The
     * rating prompt is skipped for the two listed market variations. Requires that manage() has
     * run, because askRating uses the dialog created there.
     */
    public void onResume() {
        startAnalyticsSession();
        increaseStartupCounter();
        if (mAdsEnabled) {
            startAdView();
        }
        if (mMarketVariation != MarketVariation.MV_MYGAMEZ
                && mMarketVariation != MarketVariation.MV_NOKIA_STORE)
            askRating();
    }

    /**
     * mStartupCount receives the value from before this launch, so the first launch reads 0 and
     * stores 1. On a version change, the per-version store is set to 1 and the field to 0.
     * Otherwise the field gets the stored value and the store is incremented, e.g. the third
     * launch of a version reads 2.
     */
    private void increaseStartupCounter() {
        mStartupCount = getPrefValueInt(mActivity, "startup_counter", 0);
        setPrefValueInt(mActivity, "startup_counter", mStartupCount + 1);
        int storedVersionCode = getPrefValueInt(mActivity, "last_versioncode", -1);
        if (storedVersionCode != mCurrentVersionCode) {
            setPrefValueInt(mActivity, "last_versioncode", mCurrentVersionCode);
            setPrefValueInt(mActivity, "startup_counter_currentversion", 1);
            mStartupCountWithCurrentVersion = 0;
        } else {
            mStartupCountWithCurrentVersion = getPrefValueInt(mActivity, "startup_counter_currentversion", 0);
            setPrefValueInt(mActivity, "startup_counter_currentversion", mStartupCountWithCurrentVersion + 1);
        }
    }

    /**
     * The counter grows on every call, and the dialog appears on every eighth call (8, 16, ...)
     * until AppRatingDialog sets APP_RATED to 1.
     */
    public void askRating() {
        final String RATE_COUNT = "RATE_COUNTER";
        final String APP_RATED = "APP_RATED";
        int startCount = getPrefValueInt(mActivity.getApplicationContext(), RATE_COUNT, 0);
        startCount++;
        setPrefValueInt(mActivity.getApplicationContext(), RATE_COUNT, startCount);
        int isRated = getPrefValueInt(mActivity.getApplicationContext(), APP_RATED, 0);

        if (startCount % 8 == 0 && isRated == 0) {
            mAppRatingDialog.showDialog();
        }
    }

    /**
     * In test mode this always reports the package as not installed.
     */
    public boolean isPackageInstalled(String packageId) {
        boolean result = false;
        if (!TEST_MODE) {
            PackageManager pm = mActivity.getPackageManager();
            try {
                pm.getPackageInfo(packageId,
                        PackageManager.GET_META_DATA);
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return result;
    }

    /**
     * The flag is set at most once, only after a cross-promotion dialog exists, and it is not
     * cleared here.
     */
    public void disablePopupDialogs() {
        try {
            if (!mAppReleaseTimeoutDisabled && mAppReleaseCheck != null) {
                mAppReleaseTimeoutDisabled = true;
            }
        } catch (Exception ex) {
        }
    }

    public String getPlatformName() {
        return MarketVariation.derivePlatformName(mMarketVariation);
    }

    /**
     * Runs getAdProviderPriorities off the UI thread and stores its result on the UI thread. A
     * null result falls back to the stored or default string, which is not written back. A
     * received string replaces the stored preference, and the page view records whether it arrived
     * before or after ad rotation started.
     */
    private class ProviderLoader extends AsyncTask<AdManager, Void, Void> {

        AdManager mAdManager = null;
        String mProviderPriorities = DEFAULT_AD_PRIORITY;

        @Override
        protected Void doInBackground(AdManager... params) {
            try {
                mAdManager = params[0];
                mProviderPriorities = getAdProviderPriorities();
            } catch (Exception ex) {
                mProviderPriorities = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            if (mProviderPriorities == null) {
                mProviderPriorities = getPrefValueString(mActivity, "providerpriority", DEFAULT_AD_PRIORITY);
                trackPageView("providerpriority/didnt_receive");
            } else {
                setPrefValueString(mActivity, "providerpriority", mProviderPriorities);
                if (mAdViewStarted) {
                    trackPageView("providerpriority/received_after_viewad");
                } else {
                    trackPageView("providerpriority/received_before_viewad");
                }
            }
            // Set after either outcome, so it marks completion rather than success.
            mReceivedPriorities = true;
        }
    }
}
