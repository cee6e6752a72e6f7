/*
 * Shows a cross-promotion dialog for another app and records which promotions the user has turned
 * down for good. execute loads a comma-separated ignore list from private SharedPreferences, then
 * AppInfo.show picks the first promotion from the AdManager's container whose identifier is not in
 * that list. It fills the dialog, fetches the icon off the UI thread and wires three buttons; yes
 * and never append the identifier to mIgnoreList and write it back, so later runs skip it.
 * InfoLoader reads key=value release data from a server in the background, adds installed packages
 * to the ignore list, and on the UI thread either calls show before mTimeout or saves the chosen
 * AppInfo.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrira.fsadsdk.advertising.json.CrossPromotionCollection;
import com.talrira.fsadsdk.advertising.utils.ResourceUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AppRelease {
	static final String APPRELEASE_APPNAME_ID = "app_name";
	static final String APPRELEASE_TITLE_ID = "app_title";
	static final String APPRELEASE_DESCRIPTION_ID = "app_desc";
	static final String APPRELEASE_PACKAGE_ID = "app_package_id";
	/**
	 * Name of the private preferences file whose "ignore" key holds the list; execute reads it,
	 * and the yes and never buttons and InfoLoader write it.
	 */
	static final String APPRELEASE_DATAFILE = "ignored_appreleases";
	
	int layoutId, viewId;
	AdManager mAdManager = null;
	
	AppRelease(AdManager a) {
		super();
		mAdManager = a;

	}
	/**
	 * Inflates layoutId with mAdManager as the parent, which compiles only because AdManager is a
	 * ViewGroup.
	 */
	void inflateLayout()
	{
		mAdManager.getActivity().getLayoutInflater().inflate(layoutId, mAdManager);
		
	}
	boolean mCanShowDialog = true;
	public void setTimeout(long millis)
	{
		// A zero millis stores a deadline of 0, so InfoLoader's check that the current time is
		// below mTimeout always fails and it saves instead of showing; 3000 gives a three-second
		// window from now.
		if(millis == 0)
			mTimeout = 0;
		else 
			mTimeout = System.currentTimeMillis() + millis;
	}
	/**
	 * Volatile so a deadline written on one thread is seen by the UI-thread check in
	 * InfoLoader.onPostExecute.
	 */
	volatile long mTimeout = 0;
	/**
	 * Sent to the server as the startcount query parameter.
	 */
	int mStartupCount = 0;
	/**
	 * Chosen by InfoLoader in the background and read in its onPostExecute.
	 */
	AppInfo mShowInfo = null;
	Dialog mAppDlg = null;
	InfoLoader mLoader = null;
	
	
	
	
	/**
	 * The ignore list must be loaded before show runs, because getCrossPromotion filters
	 * promotions against mIgnoreList; postDialogTimeout is relative, so 5000 sets mTimeout to five
	 * seconds from now.
	 */
	public void execute(long postDialogTimeout, int startupCount)
	{
		mTimeout = System.currentTimeMillis() + postDialogTimeout;
		mStartupCount = startupCount;
		Log.d("fsad-sdk", "Loading ignore list");
		SharedPreferences ignored_pref = mAdManager.getActivity().getSharedPreferences(APPRELEASE_DATAFILE, Context.MODE_PRIVATE);
		mIgnoreList = ignored_pref.getString("ignore", "");
    	Log.d("fsad-sdk", "loaded ignore list = " + mIgnoreList);
    	AppInfo inf = new AppInfo(mAdManager);
    	Log.d("fsad-sdk", "appinfo");
		try {
            Log.d("fsad-sdk", "showing appinfo");
			inf.show();
		} catch(Exception e)
		{
            Log.d("fsad-sdk", e.getMessage());
		}
	}
	class AppInfo
	{
		private AdManager mAdManager = null;
		public AppInfo(AdManager a)
		{
			super();
			mAdManager = a;
		}
		String mTitle = null, mAppname = null, mDesc = null, mPackageId = null, mIconURL = null;
		Drawable mIcon = null;
		/**
		 * Only the four text fields count; mIconURL and mIcon may be null on a valid entry.
		 */
		boolean isValid()
		{
			return (mTitle != null) && (mAppname != null) && (mDesc != null) && (mPackageId != null);
		}
		/**
		 * Restores the fields written by save; returns true when all four strings exist, even if
		 * the icon file is missing, in which case mIcon keeps its old value and only a stack trace
		 * is printed.
		 */
		boolean load(SharedPreferences pref)
		{
			mTitle = pref.getString(APPRELEASE_TITLE_ID, null);
			mAppname = pref.getString(APPRELEASE_APPNAME_ID, null);
			mDesc = pref.getString(APPRELEASE_DESCRIPTION_ID, null);
			mPackageId = pref.getString(APPRELEASE_PACKAGE_ID, null);
			
			if(isValid())
			{
				try
				{
					// The file name is the package id plus a suffix, so package com.a reads
					// com.a_icon.png, the same name save writes.
					FileInputStream in = mAdManager.getActivity().openFileInput(mPackageId + "_icon.png");
					mIcon = Drawable.createFromStream(in, "src");
					in.close();
				}
				catch(FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				
				return true;
			}
			
			
			return false;
		}
		/**
		 * On any failure, including a bad URL or content that is not a stream, it logs and returns
		 * false, leaving mIcon unchanged.
		 */
		boolean downloadIcon(String str)
		{
			try {
				URL thumb_u = new URL(str);
				InputStream in = (InputStream) thumb_u.getContent();
				mIcon = Drawable.createFromStream(in, "src");
				in.close();
				return true;
			} catch (Exception e) {
	            Log.d("fsad-sdk", e.getMessage());
			}
			return false;
		}
		/**
		 * Returns null rather than throwing on failure, so show's background task can test the
		 * result.
		 */
		Drawable donwloadIconFrom(String str)
		{
			Drawable icon = null;
			try {
				URL image_url = new URL(str);
				InputStream in = (InputStream) image_url.getContent();
				icon = Drawable.createFromStream(in, null);
				in.close();
			}catch(Exception e){
	            Log.d("fsad-sdk", "Download error: " + e.getMessage());
			}
			return icon;
		}
		
		/**
		 * Writes the icon as a PNG only when one is loaded, then the four strings with commit; any
		 * exception is printed and nothing is tracked.
		 */
		void save(SharedPreferences pref)
		{
			try {
				if(mIcon != null)
				{
					Bitmap imgBitmap = Utils.drawableToBitmap(mIcon);
					FileOutputStream out = mAdManager.getActivity().openFileOutput(mPackageId + "_icon.png", Context.MODE_PRIVATE);
					imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
				}

				SharedPreferences.Editor edit = pref.edit();
				edit.putString(APPRELEASE_TITLE_ID, mTitle);
				edit.putString(APPRELEASE_APPNAME_ID, mAppname);
				edit.putString(APPRELEASE_DESCRIPTION_ID, mDesc);
				edit.putString(APPRELEASE_PACKAGE_ID, mPackageId);
				edit.commit();
				mAdManager.trackPageView("apprelease/" + mPackageId + "/saved");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Returns the first promotion in collection order whose identifier is not in the list, or
		 * null if all are ignored; with ignore "a,b" and promotions a then c, it returns c.
		 */
		CrossPromotionCollection.CrossPromotion getCrossPromotion()
		{
            Log.d("fsad-sdk", "ignore: " + mIgnoreList);
			//loop through promotions, return first not ignored
			CrossPromotionCollection promotions = mAdManager.getContainer().getPromotions();
			for(CrossPromotionCollection.CrossPromotion p : promotions.getCrossPromotions()) {
				if(!Arrays.asList(mIgnoreList.split(",")).contains(p.getIdentifier())) {
					return p;
				}
			}
			
			return null;
		}
		
		/**
		 * Returns false when no promotion qualifies or when any step throws, such as a missing
		 * layout or a view id that yields a null view; the dialog is shown only after all
		 * listeners are set.
		 */
		boolean show()
		{
			
			try {
			    CrossPromotionCollection.CrossPromotion cp = getCrossPromotion();
			    if(cp == null)
			        return false;
				mAppDlg = new Dialog(mAdManager.getActivity());

				final AdManager manager = mAdManager;
				final CrossPromotionCollection.CrossPromotion promo = cp;

				// set the resource layout
				int resId = ResourceUtils.getResourceIdByName(mAdManager.getContext(), mAdManager.getContext().getPackageName(), "layout", "apprelease");
				mAppDlg.setContentView(resId);
				mAppDlg.setTitle(cp.getTitle());
	            Log.d("fsad-sdk", "id was " + resId);

				//acquire all views
				ImageView appIcon = mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_icon"));
				TextView appName = mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_name"));
				TextView appDesc = mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_desc"));
				Button buttonYes = mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_yes"));
				Button buttonNo = mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_no"));
				Button buttonNe = mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_never"));

				//setting up crosspromotion data
				appName.setText(cp.getTitle());
				appDesc.setText(cp.getDescription());
				// The icon loads off the UI thread; on failure the layout's default image stays.
				final String iconUrl = mAdManager.getPromotionStorageUrl() + cp.getImage();
				new AsyncTask<Void, Void, Drawable>() {
					protected Drawable doInBackground(Void... unused) {
						return donwloadIconFrom(iconUrl);
					}
					protected void onPostExecute(Drawable icon) {
						Log.d("fsad-sdk", (icon == null)?"Image is NULL" : "Image is NOT null");
						if(icon != null)
							appIcon.setImageDrawable(icon);
					}
				}.execute();

				//setting up button listeners
				buttonYes.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try{
                            manager.trackPageView("apprelease/" + promo.getIdentifier() + "/yes");
							Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(promo.getClickUrl()));
							manager.mActivity.startActivity(myIntent);
							// Appends with a comma only after the first entry: "" becomes "a",
							// then "a" becomes "a,b".
							if(mIgnoreList.length()>0)
								mIgnoreList += "," + promo.getIdentifier();
							else
								mIgnoreList += promo.getIdentifier();
	            			Log.d("fsad-sdk", "ignore list now = " + mIgnoreList);
							
							// Saved only after startActivity succeeds; if it throws, the
							// identifier is not persisted and the promotion can appear again.
							SharedPreferences prefs = manager.getActivity().getSharedPreferences(APPRELEASE_DATAFILE, Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = prefs.edit();
							edit.putString("ignore", mIgnoreList);
							edit.commit();
	            			Log.d("fsad-sdk", "saved = " + mIgnoreList);
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						// Outside the try, so the dialog closes even when opening the link or
						// saving fails.
						mAppDlg.dismiss();
					} 
				});
				buttonNo.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
                        manager.trackPageView("apprelease/" + promo.getIdentifier() + "/no");
						mAppDlg.dismiss();
					} 
				});
				buttonNe.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						try{
                            manager.trackPageView("apprelease/" + promo.getIdentifier() + "/never");
							// Same append-and-save as the yes button, but no link is opened.
							if(mIgnoreList.length()>0)
								mIgnoreList += "," + promo.getIdentifier();
							else
								mIgnoreList += promo.getIdentifier();
							
							SharedPreferences prefs = manager.getActivity().getSharedPreferences(APPRELEASE_DATAFILE, Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = prefs.edit();
							edit.putString("ignore", mIgnoreList);
							edit.commit();
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						mAppDlg.dismiss();
					} 
				});
				
                // Reached only if every view lookup and listener setup succeeded, so a failed
                // dialog is never counted as shown.
                mAdManager.trackPageView("apprelease/" + cp.getIdentifier() + "/show");
				//show
				mAppDlg.show();
				return true;
			} catch(Exception e2)
			{
	            Log.d("fsad-sdk", "ERROR: " + e2.getMessage());
			}
			return false;
		}
	}
	
	String mIgnoreList = "";

	/**
	 * Runs the fetch in doInBackground and the save or show in onPostExecute, so preferences and
	 * UI are touched only on the UI thread.
	 */
	private class InfoLoader extends AsyncTask<AdManager, Void, Void> {
        //Runs in a background thread; fetches the release info from the server
        // and picks the app to show
        @Override
		protected Void doInBackground(AdManager ... params) {
        	Map<String, AppInfo> infos = new HashMap<String, AppInfo>();
        	String line = "";
        	try
        	{
        		String country = AppRelease.this.mAdManager.mActivity.getResources().getConfiguration().locale.getCountry();
        		String pack = AppRelease.this.mAdManager.mActivity.getPackageName();
                // Reports the package name, the device locale's country and the startup count as
                // query parameters.
                URL url = new URL("http://ads.vendor.example/mobile/apprelease?appid=" + pack + "&locale=" +
                        country + "&platform=android&startcount=" + mStartupCount);
                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
               
               
                // Lines starting with # are skipped; a line such as com.a/title=Hello sets the
                // title of the entry for com.a.
                while((line = in.readLine()) != null)
                {
                	if(line.startsWith("#"))
                		continue;
                	// "k=v" gives two parts; "k=" gives one because split drops trailing empties,
                	// and "k=v=w" gives three, so both are skipped.
                	String[] vals = line.split("=");
                	
                	//vals.length might be 1 if there were no data after '='
                	if(vals.length == 2)
                	{
                		//the key describes the app and the key
                		String[] key = vals[0].split("/");
                		// The key must be exactly id/field; the field names title, appname,
                		// description and icon are read, and any other is ignored.
                		if(key.length == 2)
                		{
                			//make sure we didn't already ignore this app
                			String id = key[0];
                			// Ids already ignored never get an entry, so they cannot be chosen
                			// below.
                			if(Arrays.asList(mIgnoreList.split(",")).contains(id)) continue;
                			
                			//get app info
                			AppInfo a = null;
                			// Several lines with the same id fill one AppInfo, whose package id is
                			// set once when it is created.
                			if(infos.containsKey(id))
                			{
                				a = infos.get(id);
                			}
                			else
                			{
                				a = new AppInfo(AppRelease.this.mAdManager);
                				infos.put(id, a);
                				a.mPackageId = id;
                			}
                		
                			
                			
                			//setup data from server
                			if(key[1].equals("title"))
                			{
                				a.mTitle = vals[1];
                			}
                			else if(key[1].equals("appname"))
                			{
                				a.mAppname = vals[1];
                			}
                			else if(key[1].equals("description"))
                			{
                				a.mDesc = vals[1];
                			}
                			else if(key[1].equals("icon"))
                			{
                				a.mIconURL = vals[1];
                			}
                		}
                	}
                }

                // If reading throws, the stream is not closed, but entries parsed so far stay in
                // infos.
                in.close();
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        	
        	//loop to check which app to show
        	try
        	{
	        	// Each valid, not-installed entry overwrites mShowInfo, so the last one in HashMap
	        	// iteration order, which is not defined, wins.
	        	for(Map.Entry<String, AppInfo> e : infos.entrySet())
	        	{
        			// Installed packages go into the ignore list so they are skipped in later
        			// runs.
        			if(params[0].isPackageInstalled(e.getKey()))
        			{
        				//this app is installed so lets make sure we don't show it
        				mIgnoreList += (mIgnoreList.length() > 0 ? "," : "") + e.getKey();
        			}
        			else
        			{
        				if(e.getValue().isValid())
        				{
	        				mShowInfo = e.getValue();
        				}
        			}
	        	}
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        	
            return null;
        }

        //The system calls this to perform work in the UI thread and delivers
        // the result from doInBackground()
        @Override
		protected void onPostExecute(Void result) {
        	try
        	{
            	// The ignore list is saved first, so installed packages found in the background
            	// are stored even when nothing is shown or saved.
            	SharedPreferences prefs = mAdManager.getActivity().getSharedPreferences(APPRELEASE_DATAFILE, Context.MODE_PRIVATE);
        		SharedPreferences.Editor edit = prefs.edit();
        		edit.putString("ignore", mIgnoreList);
        		edit.commit();
                if(mShowInfo != null)
                {
                	//only show the dialog before the timeout has passed
                	if(System.currentTimeMillis() < mTimeout)
                	{
                		mShowInfo.show();
                	}
                	else
                	{
                		//save this for later
                		mShowInfo.save(prefs);
                	}
                }
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
    }
}
