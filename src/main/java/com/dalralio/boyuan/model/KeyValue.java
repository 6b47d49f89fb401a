/*
 * Pair of strings that is fixed once in the constructor and has no setters.
 */
package com.dalralio.boyuan.model;

public class KeyValue {
	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	private String key;
	private String value;

	public String getKey() { return key; }
	public String getValue() { return value; }
}
