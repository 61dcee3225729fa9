/*
 * Stand-in for Firebase Cloud Messaging's service base class (the cloud service can't be had here).
 * A push is handed to onMessageReceived and a new token to onNewToken by whoever plays the host's part.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage message) {
	}

	public void onNewToken(String token) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
