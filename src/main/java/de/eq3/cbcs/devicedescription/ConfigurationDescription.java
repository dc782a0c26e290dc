/*
 * Wraps a map from parameter id to configuration parameter, stored as given. getParameters returns
 * the map's live values view, and getParameter returns null for an unknown id.
 */
package de.eq3.cbcs.devicedescription;

import java.util.Collection;
import java.util.HashMap;

/**
 * A set of configuration parameters, keyed by parameter id.
 */
public class ConfigurationDescription {
	private final HashMap<String, ConfigurationParameter> parameters;

	public ConfigurationDescription(HashMap<String, ConfigurationParameter> parameters) {
		this.parameters = parameters;
	}

	public Collection<ConfigurationParameter> getParameters() {
		return parameters.values();
	}

	public ConfigurationParameter getParameter(String parameterID) {
		return parameters.get(parameterID);
	}
}
