/*
 * Downloads a cross-promotion image on a background thread and shows it in the ImageView given at
 * construction.
 */
package com.talrira.fsadsdk.advertising.utils;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talrira.fsadsdk.advertising.json.CrossPromotionCollection;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class CrossPromotionDialogLoader extends AsyncTask<CrossPromotionCollection.CrossPromotion, Void, Drawable> {

	ImageView imageView;

	public CrossPromotionDialogLoader(ImageView imageView) {
		this.imageView = imageView;
	}

	protected Drawable doInBackground(CrossPromotionCollection.CrossPromotion... params) {

		Drawable d = null;
		try {
			// Only the first argument is used, and its image name is appended to a fixed prefix.
			// Any failure is printed and leaves d null.
			String url = "http://192.168.1.84/adverts/" + params[0].getImage();
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			InputStream in = (InputStream) conn.getContent();
			d = Drawable.createFromStream(in, "src");
			in.close();

		} catch (Exception e) {
			e.printStackTrace();
		} 
		return d;
	}

	protected void onPostExecute(Drawable result) {
		// Runs on the UI thread, so a failed download leaves the view's current image unchanged.
		if (result != null) {
			imageView.setImageDrawable(result);
		}
	}
}
