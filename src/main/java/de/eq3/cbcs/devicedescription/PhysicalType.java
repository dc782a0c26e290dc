package de.eq3.cbcs.devicedescription;

/**
 * The type of a parameter's value as the device stores it.
 */
public enum PhysicalType {
	/**
	 * This is the only constant, so every parameter declares INTEGER storage.
	 */
	INTEGER
}
