/*
 * Stand-in for Firebase Analytics, a Google cloud service that can't be had here (the real SDK reaches
 * Google's hosts at start and ends the process under Robolectric). Keeps the collection switch only.
 */
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
	private static FirebaseAnalytics instance;
	private boolean collectionEnabled;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	public void setAnalyticsCollectionEnabled(boolean enabled) {
		collectionEnabled = enabled;
	}
}
