package de.eq3.lib.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide key/value store, e.g. for the address of the logic layer ("regaIp").
 */
public class PropertyHolder {
	private static final PropertyHolder INSTANCE = new PropertyHolder();
	/**
	 * ConcurrentHashMap lets threads set properties without locking; it throws
	 * NullPointerException for a null key or value.
	 */
	private final ConcurrentHashMap<String, String> properties = new ConcurrentHashMap<String, String>();

	private PropertyHolder() {
	}

	public static PropertyHolder getInstance() {
		return INSTANCE;
	}

	public void setProperty(String key, String value) {
		properties.put(key, value);
	}
}
