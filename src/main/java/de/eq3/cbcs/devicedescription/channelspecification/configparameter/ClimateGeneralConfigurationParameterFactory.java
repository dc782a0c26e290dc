/*
 * Builds climate-channel temperature configuration parameters that the device reads and writes as
 * a raw integer at indexByte of the given list. A DoubleToInteger converter with factor 2 and
 * offset 0 links the FLOAT value shown to users with the INTEGER value stored on the device.
 */
package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.IOOperations;
import de.eq3.cbcs.devicedescription.LogicalType;
import de.eq3.cbcs.devicedescription.PhysicalType;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToInteger;

/**
 * Creates configuration parameters of climate channels.
 */
public class ClimateGeneralConfigurationParameterFactory {

	/**
	 * A temperature in steps of 0.5 degrees in one whole byte (raw = 2 * value).
	 */
	public static ConfigurationParameter createTemperature(String name, Double defaultValue, double minValue, double maxValue,
			int listNumber, int indexByte) throws NoSuchTypeConverterException {
		// OR-ing the WRITE flag into READ marks the parameter as both readable and writable.
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// With factor 2, a temperature of 21.5 is written as raw 43 and read back as 43 / 2 =
		// 21.5.
		return new ConfigurationParameter(name, LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(2.0,
				0.0), listNumber, indexByte, 0, 1, 0, defaultValue, minValue, maxValue);
	}
}
