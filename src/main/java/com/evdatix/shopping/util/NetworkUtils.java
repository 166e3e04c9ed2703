/*
 * Reads the device's connected network through ConnectivityManager and probes a URL over HTTP.
 * getActiveNetwork returns null both when there is no network and when one exists but is not
 * connected, and the two type queries treat that null as no connection.
 */
package com.evdatix.shopping.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdatix.shopping.emun.NetworkType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

	private static final String TAG = "NetworkUtils";

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated like no network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	/**
	 * Wi-Fi, mobile, or UNKNOWN when the device has no connected network.
	 */
	public static NetworkType getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null) {
			return NetworkType.NETWORK_TYPE_UNKNOWN;
		}
		// Any connected type other than Wi-Fi, Ethernet included, counts as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_TYPE_WIFI
				: NetworkType.NETWORK_TYPE_MOBILE;
	}

	/**
	 * The name of the connected network's type, such as "WIFI" or "MOBILE"; "" with none.
	 */
	public static String getNetworkTypeName(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info == null ? "" : info.getTypeName();
	}

	/**
	 * Whether the server answers at all. Blocks, so it runs off the main thread.
	 */
	public static boolean isUrlReachable(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// Any HTTP reply counts, 404 or 500 included; only an IOException, such as a 5 s
			// timeout, makes it false.
			connection.getResponseCode();
			return true;
		} catch (IOException e) {
			Logger.logInfo(TAG, "============ unreachable: " + url + ", " + e.getMessage());
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
