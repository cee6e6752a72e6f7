/*
 * Makes blocking GET requests with a new DefaultHttpClient for each call, and logs failures
 * through AdUtils instead of throwing.
 */
package com.talrira.fsadsdk.advertising.utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	/**
	 * GETs the url and returns the body; null when the call fails or the answer is not 200.
	 */
	public static String sendJsonRequest(String url) {
		try {
			HttpResponse resp = new DefaultHttpClient().execute(new HttpGet(url));
			// The body is read before the status is checked, so the entity is read for every
			// answer, including a non-200 answer that returns null.
			String body = EntityUtils.toString(resp.getEntity(), "UTF-8");
			return resp.getStatusLine().getStatusCode() == 200 ? body : null;
		} catch (Exception e) {
			AdUtils.log("Request failed: " + url + " - " + e.getMessage());
		}
		return null;
	}

	/**
	 * GETs the url and ignores the body; a failure is only logged.
	 */
	public static void callUrl(String url) {
		try {
			// Consuming the entity drains the response, even though its content is not used.
			EntityUtils.consume(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
		} catch (Exception e) {
			AdUtils.log("Calling url failed: " + url + " - " + e.getMessage());
		}
	}
}
