/*
 * Builds the query string for ad requests from app-wide statics and the cached location.
 * initialize must run first; otherwise apikey and dsd stay null and are left out of URLs. Each
 * instance copies apikey, dsd and, when LocationCache has a fix, lat and lon into an
 * insertion-ordered map. extendUrlWithUserDeviceContext appends them in that order, URL-encoded.
 */
package com.belsanor;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the ad requests tell the servers about this app and device: the apikey and the screen
 * dimension, kept once for the whole app, and the last known location.
 */
final class UserDeviceContext {
	private static String apikey = null;
	private static String screenDimension = null;

	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	/**
	 * Once a non-null key is stored, later calls return early, so a different key or a changed
	 * screen size is ignored. A null key leaves initialization open to run again.
	 */
	protected static final synchronized void initialize(Context context, String key) {
		if (apikey != null)
			return;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, a display 480 pixels wide and 800 high gives 480x800.
		screenDimension = dm.widthPixels + "x" + dm.heightPixels;
		apikey = key;
	}

	protected static final boolean hasNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The context is not used; this builds the same map as the no-argument constructor.
	 */
	protected UserDeviceContext(Context context) {
		this();
	}

	protected UserDeviceContext() {
		values.put("apikey", apikey);
		values.put("dsd", screenDimension);
		Location location = LocationCache.getLocation();
		if (location != null) {
			values.put("lat", String.valueOf(location.getLatitude()));
			values.put("lon", String.valueOf(location.getLongitude()));
		}
	}

	protected final String get(String key) {
		return values.get(key);
	}

	protected static final String extendUrlWithUserDeviceContext(String rootUrl,
			UserDeviceContext udc) {
		StringBuilder str = new StringBuilder(rootUrl).append('?');
		try {
			for (Map.Entry<String, String> e : udc.values.entrySet()) {
				if (e.getValue() == null)
					continue;
				// A separator goes before every pair except the first. This test on the last
				// character works because URLEncoder encodes a question mark, so an appended value
				// never ends in one.
				if (str.charAt(str.length() - 1) != '?')
					str.append('&');
				str.append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
		return str.toString();
	}
}
