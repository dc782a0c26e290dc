/*
 * Stand-in for the smart-home framework's configuration of a thing: its configuration values by name.
 */
package org.eclipse.smarthome.config.core;

import java.util.HashMap;
import java.util.Map;

public class Configuration {
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public Object put(String key, Object value) {
		return properties.put(key, value);
	}

	public Map<String, Object> getProperties() {
		return properties;
	}
}
