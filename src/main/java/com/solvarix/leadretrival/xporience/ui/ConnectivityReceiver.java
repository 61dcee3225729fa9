package com.solvarix.leadretrival.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvarix.leadretrival.xporience.AppController;

/**
 * Receives connectivity changes and passes the new state to the one listener that
 * AppController.setConnectivityListener installed (the screen in front).
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	public static ConnectivityReceiverListener connectivityReceiverListener;

	public ConnectivityReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isConnected = isConnected(context);
		if (connectivityReceiverListener != null) {
			connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
		}
	}

	/** True when the active network is connected or connecting. */
	public static boolean isConnected() {
		return isConnected(AppController.getInstance().getApplicationContext());
	}

	private static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	public interface ConnectivityReceiverListener {
		void onNetworkConnectionChanged(boolean isConnected);
	}
}
