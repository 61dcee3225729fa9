/*
 * Stand-in for Firebase Crashlytics, a Google cloud service that can't be had here (the real SDK reaches
 * Google's hosts at start and ends the process under Robolectric). Log lines go to the Android log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
	private static FirebaseCrashlytics instance;
	private boolean collectionEnabled;

	public static synchronized FirebaseCrashlytics getInstance() {
		if (instance == null)
			instance = new FirebaseCrashlytics();
		return instance;
	}

	public void log(String message) {
		Log.i("Crashlytics", message);
	}

	public void setCrashlyticsCollectionEnabled(boolean enabled) {
		collectionEnabled = enabled;
	}
}
