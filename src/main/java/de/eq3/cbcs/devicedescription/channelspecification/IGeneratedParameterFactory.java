package de.eq3.cbcs.devicedescription.channelspecification;

import de.eq3.cbcs.devicedescription.AbstractParameter;

import java.util.HashMap;

/**
 * Builds parameters from the values of a generated_parameter element of a channel type file.
 * Implementations need a public no-argument constructor.
 */
public interface IGeneratedParameterFactory<T extends AbstractParameter> {
	HashMap<ParameterMapKey, T> getParameterMap(HashMap<String, Object> params);
}
