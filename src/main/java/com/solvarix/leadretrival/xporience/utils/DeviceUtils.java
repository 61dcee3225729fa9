package com.solvarix.leadretrival.xporience.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

	/** The device's ANDROID_ID, sent as device_id and hashed into app_secret_key. */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
