package com.solvarix.leadretrival.xporience.utils;

import android.util.Log;

/** Debug logging that is written only while DEBUG is set. */
public class XPLog {

	public static final String TAG = "XPORIENCE";
	public static boolean DEBUG = false;

	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
