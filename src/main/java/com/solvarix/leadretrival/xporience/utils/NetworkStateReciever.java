/*
 * Responds to network-change and boot broadcasts by reading a stored exhibitor user id from the
 * "userData" prefs file. When that id is set, it asks NetworkUtil for the connectivity status and
 * logs whether the device is connected. Boot broadcasts get past the user check but skip the
 * connectivity log.
 */
package com.solvarix.leadretrival.xporience.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Broadcast Receiver to check current network state
 * Also receives network state changes.
 */
public class NetworkStateReciever extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {

        SharedPreferences mSharedPref = context.getSharedPreferences("userData", Context.MODE_PRIVATE);
        String user_id = mSharedPref.getString("exhibitor_tab_user_id", "0");
        Log.i("is_login-->>", "" + user_id);
        // A missing key yields the default "0", so the receiver does nothing until an exhibitor id
        // has been stored.
        if (!user_id.equals("0")) {
            String is_boot = intent.getAction();
            is_boot.equals(Intent.ACTION_BOOT_COMPLETED);
            int status = NetworkUtil.getConnectivityStatus(context);
            Log.e(" network reciever", " network reciever");
            // Only non-boot broadcasts reach the connection check, so a boot event produces no
            // connected or disconnected log.
            if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                if (status == NetworkUtil.NETWORK_STATUS_NOT_CONNECTED) {
                    Log.e("NO INTERNET CONNECTED", "******$$$NO INTERNET CONNECTED");
                } else {
                    Log.e(" INTERNET CONNECTED", "******$$$INTERNET CONNECTED");
                }
            }
        }
    }
}
