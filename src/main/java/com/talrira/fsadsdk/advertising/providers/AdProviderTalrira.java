/*
 * Fetches one banner from an ad server and shows it at a fixed 320x48 dp at the bottom of the ad
 * manager's view. adProviderCreate starts AdLoader. In the background it requests a key=value text
 * response for this app's package name and the locale's country, then downloads the image. Back on
 * the UI thread, onPostExecute adds a clickable ImageView or reports failure. The same AdLoader
 * object is the click handler and opens mImageLink through a browsable ACTION_VIEW intent.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class AdProviderTalrira extends AdProvider{

	ImageView mImageView = null;
	String mImageLink = "";
	Drawable mRetrievedImage = null;
	AdLoader mLoader = null;

	@Override
	public String getName() {
		return "talrira";
	}

	@Override
	public void adProviderCreate(boolean isTest) {
		try{
			mLoader = new AdLoader();
			mLoader.execute(mAdManager);
		}
		catch(Exception e){
			mAdManager.onAdViewFailed();
		}
	}

	private class AdLoader extends AsyncTask<AdManager, Void, Void> implements View.OnClickListener{

		/**
		 * Set from params[0] in doInBackground and then used by onPostExecute and onClick; it
		 * shadows the provider's own field.
		 */
		AdManager mAdManager = null;
		Activity mActivity = null;

		@Override
		protected Void doInBackground(AdManager... params) {
			mAdManager = params[0];
			String lImageUrl = "";

			try{
				String lLocale = mAdManager.getActivity().getResources().getConfiguration().locale.getCountry();
				String lPackageName = mAdManager.getActivity().getPackageName();

				URL fsUrl = new URL("http://www.adserver.example/mobileads/requestad.php?appid="+lPackageName+"&locale="+lLocale);
				AdUtils.log("URL = "+fsUrl);
				try (BufferedReader lFsReader = new BufferedReader(new InputStreamReader(fsUrl.openStream()))) {
					String inputLine;
					while ((inputLine = lFsReader.readLine()) != null){
						// Strips the 9- and 10-character prefixes; "imageUrl=abc" yields "abc". A
						// later matching line overwrites an earlier one.
						if(inputLine.startsWith("imageUrl="))
							lImageUrl = inputLine.substring(9);
						else if(inputLine.startsWith("imageLink="))
							mImageLink = inputLine.substring(10);
					}
				}
			}
			catch(MalformedURLException mue){}
			catch(IOException ioe){}

			// Both values must be longer than one character. Otherwise no image is fetched,
			// mRetrievedImage stays null and onPostExecute reports failure.
			if(lImageUrl.length()>1&&mImageLink.length()>1){
				try {
					URL url = new URL(lImageUrl);
					InputStream is = (InputStream) url.getContent();
					// Network errors and a null result from createFromStream both leave
					// mRetrievedImage null, which leads to the failure branch.
					mRetrievedImage = Drawable.createFromStream(is, "src");
					is.close();
				} catch (MalformedURLException e) {
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		protected void onPostExecute(Void param)
		{
			if(mRetrievedImage!=null&&mImageLink.length()>1){
				mImageView = new ImageView(mAdManager.getActivity());
				mImageView.setImageDrawable(mRetrievedImage);
				mImageView.setOnClickListener(this);

				float dip = mAdManager.getActivity().getResources().getDisplayMetrics().density;
				// Converts 320x48 dp to rounded pixels; at density 1.5 that gives 480 x 72.
				int lWidth = (int) (320*dip+0.5f);
				int lHeight = (int)(48*dip+0.5f);
				RelativeLayout.LayoutParams lLayout = new RelativeLayout.LayoutParams(lWidth,lHeight);
				lLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mAdManager.addView(mImageView,lLayout);

				mAdManager.trackPageView("adreceived/talrira");
				Log.w("AndroidRuntime",getClass().getName()+" - onProviderCreate");

			}
			else {
				mAdManager.onAdViewFailed();
			}

		}

		@Override
		public void onClick(View view) {
			// The click is tracked before the browser intent is started.
			mAdManager.trackPageView("adclicked/talrira");
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mImageLink));
			myIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			myIntent.setComponent(null);
			mAdManager.getActivity().startActivity(myIntent);
		}
	}
}
