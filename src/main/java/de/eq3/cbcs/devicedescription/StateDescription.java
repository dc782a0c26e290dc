/*
 * Wraps a map from parameter id to state parameter, stored as given. getParameters returns the
 * map's live values view, and getParameter returns null for an unknown id.
 */
package de.eq3.cbcs.devicedescription;

import java.util.Collection;
import java.util.HashMap;

/**
 * A set of state parameters, keyed by parameter id.
 */
public class StateDescription {
	private final HashMap<String, StateParameter> parameters;

	public StateDescription(HashMap<String, StateParameter> parameters) {
		this.parameters = parameters;
	}

	public Collection<StateParameter> getParameters() {
		return parameters.values();
	}

	public StateParameter getParameter(String parameterID) {
		return parameters.get(parameterID);
	}
}
