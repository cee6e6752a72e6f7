/*
 * Builds and shows a cross-promotion dialog for the first promotion from the ad manager's
 * container that the user has not dismissed for good, has not installed, and that the link
 * listener accepts. execute creates an AppInfo whose show() reloads the ignore list from shared
 * preferences, picks the promotion through getCrossPromotion, fills the dialog and starts an
 * asynchronous icon download. The button handlers share mIgnoreList and mAppDlg with the outer
 * class. "Yes" and "Never" append the promotion identifier to that list and save it, so later
 * calls skip that promotion.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrira.fsadsdk.advertising.json.CrossPromotionCollection;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.utils.HttpUtils;
import com.talrira.fsadsdk.advertising.utils.ResourceUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

public class CrossPromotionDialog{
	
	/**
	 * Holds the dialog setup for one showing; show() reads and writes the outer instance's
	 * mIgnoreList and mAppDlg.
	 */
	class AppInfo{
		String mTitle = null;
		String mAppname = null;
		String mDesc = null;
		String mPackageId = null;
		String mIconURL = null;
		Drawable mIcon = null;

		/**
		 * Returns true only once the dialog has been shown; it returns false when no promotion
		 * qualifies or when any step of the setup throws.
		 */
		boolean show(){
			boolean ret = false;
			try{
				SharedPreferences settings = mAdManager.getActivity().getSharedPreferences(CrossPromotionDialog.APPRELEASE_DATAFILE, Context.MODE_PRIVATE);
				// The ignore list is reloaded before filtering, so identifiers saved by an earlier
				// dialog are excluded from this one.
				mIgnoreList = settings.getString("ignore", "");
				final CrossPromotionCollection.CrossPromotion promo = getCrossPromotion();
				if(promo == null){
					return ret;
				}
				
				mAppDlg = new Dialog(mAdManager.getActivity());
				// The layout and view ids are looked up by name in the host app's resources, so
				// the app must ship a layout named apprelease with these ids.
				int appreleaseId = ResourceUtils.getResourceIdByName(mAdManager.getContext(), mAdManager.getContext().getPackageName(), "layout", "apprelease");
				mAppDlg.setContentView(appreleaseId);
				mAppDlg.setTitle(promo.getDialogTitle());
				ImageView image = mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_icon"));
				TextView appname = mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_name"));
				TextView desc = mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_desc"));
				Button btnYes = mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_yes"));
				Button btnNo = mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_no"));
				Button btnNever = mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_never"));
				
				// The icon loads in the background; the dialog is shown without waiting and the
				// image is filled in when the task finishes.
				DownloadImageTask getImage = new DownloadImageTask(image);
				getImage.execute(promo);				
				
				appname.setText(promo.getTitle());
				desc.setText(promo.getDescription());

				btnYes.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try{
							// The list is comma-separated with no leading comma: starting from an
							// empty list, adding a gives "a", then adding b gives "a,b".
							if(mIgnoreList.length() > 0){
								mIgnoreList += ","+promo.getIdentifier();
							}else{
								mIgnoreList += promo.getIdentifier();
							}								
							SharedPreferences settings = mAdManager.getActivity().getSharedPreferences(CrossPromotionDialog.APPRELEASE_DATAFILE, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("ignore", mIgnoreList);
							// Accepting also adds the promotion to the ignore list, so it is not
							// offered again after the user has taken it.
							editor.commit();
						}catch(Exception ex){
							ex.printStackTrace();
						}
						
            	        try{
            	        	mAdManager.trackPageView("apprelease/" + promo.getIdentifier() + "/yes");
            	        	// The listener gets the first chance to handle the click URL; only
            	        	// when it returns false is the URL opened with an ACTION_VIEW intent.
            	        	if(!mLinkListener.clickAdWithLink(promo.getClickUrl())){
            	        		Intent myAppMessageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(promo.getClickUrl()));
            	        		mAdManager.getActivity().startActivity(myAppMessageIntent);	
            	        	}
            	        	// Reports the click to the server through an increment URL built from
            	        	// the base address and the promotion's guid.
            	        	String url = ApiHelper.getPromoIncrementUrl(mAdManager.getBaseAddress(), promo.getGuid());
            	        	HttpUtils.callUrl(url );
            	        }catch(Exception e){
            	        	e.printStackTrace();
            	        }
            	        
            	        mAppDlg.dismiss();
					}
				});
				
				// "No" only tracks the choice and closes the dialog; the promotion stays eligible
				// for the next showing.
				btnNo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mAdManager.trackPageView("apprelease/" + promo.getIdentifier() + "/no");
						mAppDlg.dismiss();
					}
				});
				
				btnNever.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try{
							mAdManager.trackPageView("apprelease/" + promo.getIdentifier() + "/never");
							if(mIgnoreList.length() > 0){
								mIgnoreList += ","+promo.getIdentifier();
							}else{
								mIgnoreList += promo.getIdentifier();
							}								
							SharedPreferences settings = mAdManager.getActivity().getSharedPreferences(CrossPromotionDialog.APPRELEASE_DATAFILE, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("ignore", mIgnoreList);
							editor.commit();
						}catch(Exception ex){
						}
						mAppDlg.dismiss();
					}
				});
				
				mAdManager.trackPageView("apprelease/" + promo.getIdentifier() + "/show");
				mAppDlg.show();
            	
				ret= true;
				
			}catch(Exception ex){
				AdUtils.log("Error showing cross promotion: "+ex.getMessage());				
			}
			return ret;
		}
		
		private class DownloadImageTask extends AsyncTask<CrossPromotionCollection.CrossPromotion, Void, Bitmap> {
		    ImageView bmImage;

		    public DownloadImageTask(ImageView bmImage) {
		        this.bmImage = bmImage;
		    }

		    /**
		     * Takes the promotion's bitmap from its embedded base64 data or downloads it from the
		     * image URL, depending on the ad manager's flag. It returns null if either step fails.
		     */
		    protected Bitmap doInBackground(CrossPromotionCollection.CrossPromotion... promotions) {
		        String urldisplay = "";
		        Bitmap bitmap = null;
		        try {
		        	urldisplay = ApiHelper.getPromotionsImageUrl(mAdManager.getBaseAddress(), promotions[0].getGuid(), promotions[0].getImage());
		        	
		        	AdUtils.log("base64 enabled "+mAdManager.useBase64Images);
		        	if(mAdManager.useBase64Images){
		        		AdUtils.log("using base64 images");
		        		// In this branch the bitmap comes from the promotion's own image data, not
		        		// from the network.
		        		byte[] decodedString = Base64.decode(promotions[0].getImageData().getBytes(), Base64.DEFAULT);
		        		bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);    
		        		
		    			urldisplay = ApiHelper.getBase64PromotionImageUrl(mAdManager.getBaseAddress(), promotions[0].getGuid(), promotions[0].getImage());
		        	}else{
		        		AdUtils.log("using non base64 images");
		        		InputStream in = new URL(urldisplay).openConnection().getInputStream();
		        		bitmap = BitmapFactory.decodeStream(in);
		        		in.close();
		        	}
		        	// Makes one more request, to the base64 image URL or again to the plain image
		        	// URL, and closes the stream unread; if it throws, the bitmap already decoded
		        	// is still returned.
		        	new URL(urldisplay).openConnection().getInputStream().close();
		        	
		        } catch (Exception e) {
		        	AdUtils.log("Error getting image: "+e.getMessage());
		        }
		        return bitmap;
		    }

		    protected void onPostExecute(Bitmap result) {
		    	// A null result leaves the image view as the layout defines it.
		    	if(result != null){
		    		bmImage.setImageBitmap(result);
		    	}
		    }
		}
		
	}	
	
	boolean mCanShowDialog = true;
	/**
	 * Absolute deadline in epoch milliseconds, or 0 for none, as set by setTimeout.
	 */
	volatile long mTimeout = 0;
	int mStartupCount = 0;
	Dialog mAppDlg = null;
	AdManager mAdManager = null;
	AppInfo appInfo = null;
	LinkListener mLinkListener = null;
	static final String APPRELEASE_TITLE_ID = "app_title";
	static final String APPRELEASE_DESCRIPTION_ID = "app_desc";
	static final String APPRELEASE_APPNAME_ID = "app_name";
	static final String APPRELEASE_PACKAGE_ID = "app_package_id";
	static final String APPRELEASE_DATAFILE = "ignored_appreleases";
	/**
	 * Comma-separated identifiers of ignored promotions; show() reloads it from preferences and
	 * the button handlers append to it.
	 */
	String mIgnoreList = "";

	public CrossPromotionDialog(AdManager admanager, LinkListener listener){
		mAdManager = admanager;
		mLinkListener = listener;
	}

	/**
	 * Returns the first promotion, in collection order, that passes all three filters, or null
	 * when the container, its promotions or any eligible entry is missing.
	 */
	CrossPromotionCollection.CrossPromotion getCrossPromotion(){
		if(mAdManager.getContainer() != null && mAdManager.getContainer().getPromotions() != null){
			CrossPromotionCollection promotions = mAdManager.getContainer().getPromotions();
			for(CrossPromotionCollection.CrossPromotion promo : promotions.getCrossPromotions()){
				// Matching uses exact list membership after splitting on commas, so an ignored
				// "ab" does not exclude "a".
				if(Arrays.asList(mIgnoreList.split(",")).contains(promo.getIdentifier()) || isInstalled(promo.getIdentifier()) || !mLinkListener.canShowAdWithLink(promo.getClickUrl())){
					continue;
				}
				return promo;
			}		
		}
		return null;
	}
	
	private boolean isInstalled(String identifier){
		return mAdManager.isPackageInstalled(identifier);		
	}
	
	/**
	 * 0 clears the deadline; otherwise it becomes now plus duration, so 5000 given at time t sets
	 * t+5000.
	 */
	public void setTimeout(long duration){
		if(duration == 0){
			mTimeout = 0;
		}else{
			mTimeout = System.currentTimeMillis()+duration;	
		}
	}
	
	/**
	 * Each call creates a new AppInfo and shows its dialog; any exception is swallowed.
	 */
	public void execute(long timeouttime, int startups){
   	 	try{
   	 		new AppInfo().show();
   	 	}catch(Exception ex){}
   	 	
	}


}
