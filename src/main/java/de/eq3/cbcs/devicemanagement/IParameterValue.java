package de.eq3.cbcs.devicemanagement;

/**
 * The last value of a channel parameter and the time it was set.
 */
public interface IParameterValue {
	/**
	 * The value as last set, of whatever type the parameter has.
	 */
	Object getValue();

	long getTimestamp();
}
