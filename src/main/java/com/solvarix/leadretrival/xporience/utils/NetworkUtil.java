/*
 * Sorts the device's active connection into one of three codes, for callers that treat wifi and
 * mobile data differently.
 */
package com.solvarix.leadretrival.xporience.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static final int NETWORK_STATUS_NOT_CONNECTED = 0;
	public static final int NETWORK_STATUS_WIFI = 1;
	public static final int NETWORK_STATUS_MOBILE = 2;

	/** The kind of the active connection: 0 none, 1 wifi, 2 mobile (any other connected type counts as mobile). */
	public static int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated as no network at all.
		NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isConnected()) {
			return NETWORK_STATUS_NOT_CONNECTED;
		}
		if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_STATUS_WIFI;
		}
		// Ethernet, Bluetooth or any other connected type also lands here, so 2 means connected
		// but not over wifi.
		return NETWORK_STATUS_MOBILE;
	}
}
