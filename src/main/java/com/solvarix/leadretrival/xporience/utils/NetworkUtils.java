/*
 * Tells whether a network is usable or about to be. A network still connecting counts as online,
 * and a missing ConnectivityManager counts as offline.
 */
package com.solvarix.leadretrival.xporience.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/** True when the active network is connected or connecting. */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}
}
