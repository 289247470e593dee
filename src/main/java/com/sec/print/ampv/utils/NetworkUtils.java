/*
 * Answers whether the device has a network link, either Wi-Fi in particular or whichever network
 * is active, by asking the system ConnectivityManager; each check returns false when the context,
 * the manager or the network info is null.
 */
package com.sec.print.ampv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	public static boolean isWiFiConnected(Context context) {
		if (context != null) {
			ConnectivityManager connMgr = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
			if (connMgr != null) {
				NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// A link still being set up counts as connected, not only a finished one.
				return networkInfo != null ? networkInfo.isConnectedOrConnecting() : false;
			}
		}
		return false;
	}

	public static boolean isInternetConnected(Context context) {
		if (context != null) {
			ConnectivityManager connMgr = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
			if (connMgr != null) {
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				return networkInfo != null ? networkInfo.isConnectedOrConnecting() : false;
			}
		}
		return false;
	}

}
