/*
 * Shows a rotating image banner along the bottom of the ad manager's view, one campaign at a time.
 * adProviderCreate places an empty ImageView and starts a TalriraAdLoader; start then takes the
 * campaign list and calls showAd. showAd skips campaigns the LinkListener rejects, loads the
 * chosen image off the UI thread, wires a click handler and starts a countdown. When the countdown
 * finishes it advances campaignIndex and calls showAd again. The timer, pause/resume, close and
 * click paths share campaignIndex, ctimer and timeLeft. Running out of campaigns, or any error,
 * stops the timer and calls onAdViewFailed.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.LinkListener;
import com.talrira.fsadsdk.advertising.providers.Talrira.Campaign;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class AdProviderFs extends AdProvider{

    ImageView mImageView = null;
    String clickLink = "";
    Drawable mRetrievedImage = null;
    List<Campaign> campaigns = new ArrayList<Campaign>();
    /**
     * Position in campaigns of the ad being shown. It only ever increases, and start does not
     * reset it.
     */
    int campaignIndex = 0;
    int showCount = 0;

    /**
     * How long each campaign is shown: 60,000 ms.
     */
    long refreshTimeInMs = 1000 *60;

    /**
     * Remaining milliseconds of the current countdown, updated on each one-second tick so adResume
     * can continue where adPause stopped. It can exceed the true remaining time by up to one tick.
     */
    long timeLeft = 0;

    TalriraAdLoader mLoader = null;

    /**
     * startCountdown overwrites this reference, so the click path calls stopTimer before starting
     * a new countdown.
     */
    CountDownTimer ctimer = null;
    /**
     * When null, every campaign may be shown and a click always opens the link through an
     * ACTION_VIEW intent.
     */
    LinkListener mLinkListener = null;

    public AdProviderFs(LinkListener listener){
        mLinkListener = listener;
    }
    @Override
    public String getName() {
        return "talrira";
    }

    @Override
    public void adProviderCreate(boolean isTest) {
        try{
            // The view must exist before loading starts, because showAd gives mImageView to the
            // image task and its click listener.
            constructView();
            mLoader = new TalriraAdLoader(this);
            mLoader.execute(mAdManager);


        }
        catch(Exception e){
            AdUtils.log(getName()+" - failed onProviderCreate");
            stopTimer();
            mAdManager.onAdViewFailed();
        }
    }




    void constructView(){
        mImageView = new ImageView(mAdManager.getActivity());
        // Converts the dp slot size to pixels, rounded to the nearest pixel; for example, 320 x 50
        // at density 1.5 gives 480.5 and 75.5, which truncate to 480 x 75.
        float dip = mAdManager.getActivity().getResources().getDisplayMetrics().density;
        float[] slotSize = getOptimalSlotSize();
        int width = (int) (slotSize[0]*dip+0.5f);
        int height = (int)(slotSize[1]*dip+0.5f);
        RelativeLayout.LayoutParams lLayout = new RelativeLayout.LayoutParams(width,height);
        lLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mAdManager.addView(mImageView,lLayout);
        AdUtils.log(getClass().getName()+" - onProviderCreate");
    }

    public void showAd(){
        // Fails when no campaign list has arrived yet (the list is still empty) or when the index
        // has passed the last campaign.
        if(campaigns!=null&&campaigns.size()>0&&campaignIndex<campaigns.size()){

            try{
                // A new task is made on each call because an AsyncTask can be executed only once.
                DownloadImageTask task = new DownloadImageTask(mImageView);

                boolean campaignStarted = false;
                // Skips rejected campaigns; with three campaigns and campaign 0 rejected, the
                // index becomes 1 and campaign 1 is shown.
                while(!campaignStarted&&campaignIndex<campaigns.size()){
                    String adLink = campaigns.get(campaignIndex).getClickLink();
                    if (mLinkListener == null || mLinkListener.canShowAdWithLink(adLink)){

                        task.execute(campaigns.get(campaignIndex));
                        // Tracked as soon as the download starts, before the image arrives.
                        this.mAdManager.trackPageView("adreceived/talrira");

                        mImageView.setOnClickListener(new TalriraAdClickListener(mAdManager,campaigns.get(campaignIndex)));
                        campaignStarted = true;
                        startCountdown(this.refreshTimeInMs);
                    } else {
                        // Ad was not allowed to be shown
                        campaignIndex++;
                    }
                }
                // Every remaining campaign was rejected by the listener.
                if(!campaignStarted){
                    AdUtils.log(getClass().getName()+" - no more valid campaigns available");
                    stopTimer();
                    mAdManager.onAdViewFailed();
                }
            }
            catch(Exception e){
                AdUtils.log(getClass().getName()+" - "+e.getMessage());
                stopTimer();
                mAdManager.onAdViewFailed();
            }
        } else {
            // Reached, for example, when the countdown of the last campaign ends and onFinish
            // pushes the index past the end.
            AdUtils.log(getClass().getName()+" - Calling ad failed");
            stopTimer();
            mAdManager.onAdViewFailed();
        }
    }

    /**
     * Picks the widest slot that fits the screen, trying 728x90, then 468x60, then 320x50 dp. Only
     * the second and third columns are read: width and height in dp. At density 2 and 1080 px
     * wide, 728 needs 1456 px and fails, while 468 needs 936 px, so 468x60 is chosen if 120 px of
     * height fits. If no slot fits or the metrics fail, the default 320x50 is kept.
     */
    private float[] getOptimalSlotSize(){
        float[] retArray = new float[]{320,50};
        try{
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mAdManager.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            double density  = displayMetrics.density;
            double width  = displayMetrics.widthPixels;
            double height = displayMetrics.heightPixels;

            float[][] maparray = new float[][]{ 	{11,728,90},
                    {12,468,60},
                    {15,320,50}};

            for(int i = 0; i< maparray.length;i++){
                if(maparray[i][1]*density<=width&&maparray[i][2]*density<=height){
                    AdUtils.log("Size = "+maparray[i][1]);
                    retArray[0] = maparray[i][1];
                    retArray[1] = maparray[i][2];
                    break;
                }
            }

        }
        catch(Exception e){}
        return retArray;
    }

    private void stopTimer(){
        try{
            if(ctimer!=null)
                ctimer.cancel();
        }
        catch(Exception e){
            AdUtils.log("Error stopping timer: "+e.getMessage());
        }
    }


    /**
     * timeLeft keeps its last tick value so adResume can continue from it.
     */
    public void adPause(){
        AdUtils.log(getClass().getName()+": Pausing ad");
        try {
            if(ctimer!=null)
                ctimer.cancel();
        } catch (Exception e) {
        }
    }

    public void adResume(){
        AdUtils.log(getClass().getName()+": Resuming ad");
        // If timeLeft is 0 (paused before the first tick, or after a finish), the countdown
        // finishes at once and moves to the next campaign.
        startCountdown(timeLeft);
    }

    public void adProviderClose(){
        try {
            // Advancing the index stops the current campaign from being shown again after a later
            // create.
            ++campaignIndex;
            if(ctimer!=null)
                ctimer.cancel();
        } catch (Exception e) {
        }
    }

    void startCountdown(long millisToWait){
        // Ticks every second to record timeLeft. Finishing clears it and moves on to the next
        // campaign.
        ctimer = new CountDownTimer(millisToWait, 1000){
            @Override
            public void onFinish() {
                timeLeft = 0;
                campaignIndex++;
                showAd();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeft = millisUntilFinished;
            }
        }.start();
    }

    public void start(List<Campaign> campaigns){

        AdUtils.log("Campaigns retrieved; Showing Ads");
        // Replaces the list but keeps campaignIndex, so showing resumes at the current index of
        // the new list.
        this.campaigns = campaigns;
        showAd();
    }

    /**
     * Holds the campaign it was made for, so a click always refers to that campaign, not to
     * whichever campaign is current.
     */
    private class TalriraAdClickListener implements View.OnClickListener{
        private AdManager adManager;
        private Campaign campaign;
        public TalriraAdClickListener(AdManager adManager, Campaign campaign){
            this.adManager = adManager;
            this.campaign = campaign;
        }


        @Override
        public void onClick(View view) {
            try {
                adManager.trackPageView("adclicked/talrira");

                // The listener gets the first chance; if it returns true it has handled the link
                // and no browser intent is sent.
                if (mLinkListener == null || !mLinkListener.clickAdWithLink(campaign.getClickLink())) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getClickLink()));
                    myIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    myIntent.setComponent(null);
                    mAdManager.getActivity().startActivity(myIntent);
                }

                // The increment call is made whether the listener or the intent handled the link.
                // Any exception here is only printed, and the timer restart below still runs.
                HttpUtils.callUrl(ApiHelper.getAdIncrementUrl(adManager.getBaseAddress(), campaign.getGuid()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Move on to the next campaign shortly after a click
            stopTimer();
            // A 500 ms countdown whose onFinish advances campaignIndex and shows the next
            // campaign.
            startCountdown(500);
        }

    }

    /**
     * Gets the campaign image in the background and sets it on the ImageView on the UI thread, or
     * reports failure.
     */
    private class DownloadImageTask extends AsyncTask<Campaign, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(Campaign... campaigns) {
            Bitmap bitmap = null;
            try {
                String urlString = "";


                // The image comes either from the network URL or from base64 data carried in the
                // campaign. Either way, the matching ApiHelper URL is opened and closed
                // afterwards, and an exception there discards the bitmap.
                if (!mAdManager.useBase64Images()) {
                    urlString = ApiHelper.getAdvertImageUrl(mAdManager.getBaseAddress(), campaigns[0].getGuid(), campaigns[0].getAdImage());
                    AdUtils.log("Calling ad image: " + urlString);

                    java.io.InputStream in = new java.net.URL(urlString).openConnection().getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } else {
                    AdUtils.log("using base64 images");
                    byte[] decodedString = Base64.decode(campaigns[0].getImageData().getBytes(), Base64.DEFAULT);
                    // decodeByteArray returns null for undecodable data, which leads to the
                    // failure branch in onPostExecute.
                    bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    urlString = ApiHelper.getBase64AdvertImageUrl(mAdManager.getBaseAddress(), campaigns[0].getGuid(), campaigns[0].getAdImage());

                }

                // Check that the image URL can be opened
                java.net.URL url = new java.net.URL(urlString);
                url.openConnection().getInputStream().close();

            } catch (Exception e) {
                AdUtils.log("Error getting ad image: " + e.getMessage());
                // onPostExecute reports the failure on the UI thread.
                bitmap = null;
            }

            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                bmImage.setImageBitmap(result);
            } else {
                // A missing image stops the rotation and reports the view as failed.
                stopTimer();
                mAdManager.onAdViewFailed();
            }
        }
    }

}
