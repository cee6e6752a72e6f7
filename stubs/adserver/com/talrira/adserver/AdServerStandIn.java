/*
 * Stand-in for the game's ad server, which can't be had here. It serves the paths that ApiHelper
 * builds on 127.0.0.1, from stubs/adserver/adserver.json and the images beside it, and records
 * each request (path and query) so that a run or a test can show what the app asked.
 */
package com.talrira.adserver;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talrira.hillclomb.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServerStandIn {
	public static final File DATA_DIR = new File("stubs/adserver");

	/** The served data; a test may change it before the app asks. */
	public final JSONObject data;
	private final List<String> mRequests = new ArrayList<String>();
	private final Map<String, Integer> mCounts = new HashMap<String, Integer>();
	private final HttpServer mServer;

	/** Listens at the port of the app's ad_server_address. */
	public AdServerStandIn(Context context) throws IOException, JSONException {
		this(URI.create(context.getString(R.string.ad_server_address)).getPort());
	}

	public AdServerStandIn(int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File(DATA_DIR, "adserver.json").toPath()), StandardCharsets.UTF_8));
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	public synchronized List<String> requests() {
		return new ArrayList<String>(mRequests);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = new HashMap<String, String>();
		synchronized (this) {
			mRequests.add(path + (query == null ? "" : "?" + query));
		}
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] keyValue = pair.split("=", 2);
			params.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
		}
		try {
			switch (path) {
			case "/api/startup_request":
				JSONObject startup = new JSONObject().put("application", data.get("application"))
						.put("settings", data.get("settings"))
						.put("promotions", withImageData(data.getJSONArray("promotions"), "promotion_image"));
				send(exchange, 200, startup.toString().getBytes(StandardCharsets.UTF_8));
				break;
			case "/api/campaigns":
				JSONObject campaigns = new JSONObject().put("campaigns", withImageData(data.getJSONArray("campaigns"), "ad_image"));
				send(exchange, 200, campaigns.toString().getBytes(StandardCharsets.UTF_8));
				break;
			case "/api/get_advert_image":
				sendImage(exchange, params.get("advert_image"));
				break;
			case "/api/get_promotion_image":
				sendImage(exchange, params.get("promotion_image"));
				break;
			case "/api/increment_promotion_clicks":
			case "/api/indrement_ad_requests":
				String guid = params.get("guid");
				int count;
				synchronized (this) {
					count = mCounts.containsKey(path + guid) ? mCounts.get(path + guid) + 1 : 1;
					mCounts.put(path + guid, count);
				}
				send(exchange, 200, new JSONObject().put("guid", guid).put("count", count).toString().getBytes(StandardCharsets.UTF_8));
				break;
			default:
				send(exchange, 404, new byte[0]);
			}
		} catch (JSONException e) {
			send(exchange, 500, e.getMessage().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A copy of the entries, each with image_data = base64 of the image it names. */
	private JSONArray withImageData(JSONArray entries, String imageKey) throws JSONException, IOException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = new JSONObject(entries.getJSONObject(i).toString());
			File image = imageFile(entry.getString(imageKey));
			entry.put("image_data", image.isFile() ? Base64.getEncoder().encodeToString(Files.readAllBytes(image.toPath())) : "");
			result.put(entry);
		}
		return result;
	}

	private File imageFile(String name) {
		return new File(DATA_DIR, new File(name == null ? "" : name).getName());
	}

	private void sendImage(HttpExchange exchange, String name) throws IOException {
		File image = imageFile(name);
		if (image.isFile()) {
			send(exchange, 200, Files.readAllBytes(image.toPath()));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	private void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
