package de.eq3.cbcs.devicedescription.channelspecification;

import de.eq3.cbcs.devicedescription.ConfigurationParameter;

import java.util.HashMap;

/**
 * The global list of service parameters that device descriptions may name. No factory fills it
 * yet, so it is empty.
 */
public class ServiceParameterFactory {
	private static final HashMap<ParameterMapKey, ConfigurationParameter> serviceParameterList = new HashMap<>();

	public static HashMap<ParameterMapKey, ConfigurationParameter> getServiceParameterList() {
		// Callers get this map itself, so anything put into it is seen by all.
		return serviceParameterList;
	}
}
