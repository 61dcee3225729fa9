package com.solvarix.leadretrival.xporience.entities;

/**
 * One choice of a drop-down: its key and shown text as the server sent them, and the numeric id
 * stored for a real choice (0 for the "Select" placeholder, which never gets one).
 */
public class KeyValue {

	private String key;
	private String value;
	private int id;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
