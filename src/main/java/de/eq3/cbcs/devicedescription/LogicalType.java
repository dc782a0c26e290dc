package de.eq3.cbcs.devicedescription;

/**
 * The type of a parameter's value as the server handles it.
 */
public enum LogicalType {
	/**
	 * Only BOOLEAN, INTEGER and FLOAT get a default converter in AbstractParameter.
	 */
	BOOLEAN, ENUM, FLOAT, INTEGER, LONG, STRING, ACTION
}
