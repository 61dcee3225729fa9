/*
 * Stand-in for Firebase Cloud Messaging's client, a Google cloud service that can't be had here.
 * It keeps the topics the app subscribes to; no message arrives from outside.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {
	private static FirebaseMessaging instance;
	private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

	public static synchronized FirebaseMessaging getInstance() {
		if (instance == null)
			instance = new FirebaseMessaging();
		return instance;
	}

	public void subscribeToTopic(String topic) {
		topics.add(topic);
	}

	public void unsubscribeFromTopic(String topic) {
		topics.remove(topic);
	}

	public Set<String> getTopics() {
		return topics;
	}
}
