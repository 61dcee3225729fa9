/*
 * Stand-in for Firebase Cloud Messaging's message (the cloud service can't be had here): the sender, the
 * data pairs and an optional notification part, read from the Bundle a push arrives in.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
	private final Bundle bundle;

	public RemoteMessage(Bundle bundle) {
		this.bundle = bundle;
	}

	public String getFrom() {
		return bundle.getString("from");
	}

	/** The data pairs: every string entry but the sender and the notification's body. */
	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<>();
		for (String key : bundle.keySet())
			if (!key.equals("from") && !key.equals("gcm.notification.body") && bundle.get(key) instanceof String)
				data.put(key, bundle.getString(key));
		return data;
	}

	public Notification getNotification() {
		String body = bundle.getString("gcm.notification.body");
		return body == null ? null : new Notification(body);
	}

	public static class Notification {
		private final String body;

		Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
