/*
 * Builds the global configuration parameter map lazily on the first call and returns that same map
 * on later calls. The method is synchronized, so concurrent first callers wait and the three fill
 * steps run once.
 */
package de.eq3.cbcs.devicedescription.channelspecification;

import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.channelspecification.configparameter.GeneralConfigurationParameterFactory;
import de.eq3.cbcs.devicedescription.channelspecification.configparameter.LinkConfigurationParameterFactory;
import de.eq3.cbcs.devicedescription.channelspecification.configparameter.MaintenanceConfigurationParameterFactory;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

import java.util.HashMap;

/**
 * The global list of configuration parameters (maintenance, channel and link), built on first
 * use from the configuration parameter factories.
 */
public class ConfigurationParameterFactory {
	private static final IEQ3Logger logger = EQ3LoggerFactory.getLogger(ConfigurationParameterFactory.class);

	private static HashMap<ParameterMapKey, ConfigurationParameter> configurationParameterList;

	public static synchronized HashMap<ParameterMapKey, ConfigurationParameter> getConfigurationParameterList() {
		if (configurationParameterList == null) {
			// The field is assigned before filling, so a fill that throws leaves a partial map,
			// which later calls return as is, without retrying.
			configurationParameterList = new HashMap<>();
			try {
				// Order matters if two factories put the same key: the later put replaces the
				// earlier parameter.
				MaintenanceConfigurationParameterFactory.fillParameterList(configurationParameterList);
				GeneralConfigurationParameterFactory.fillParameterList(configurationParameterList);
				LinkConfigurationParameterFactory.fillParameterList(configurationParameterList);
			} catch (NoSuchTypeConverterException e) {
				// A converter failure skips the remaining fills, e.g. a throw in the general
				// factory means no link parameters are added.
				logger.error("SYSTEM: configuration parameter list incomplete: {}", e.getMessage());
			}
		}
		// Callers get the shared map itself, not a copy, so changes made through it are seen by
		// every ChannelTypeDescription built afterwards.
		return configurationParameterList;
	}
}
