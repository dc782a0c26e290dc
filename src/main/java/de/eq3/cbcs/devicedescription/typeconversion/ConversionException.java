package de.eq3.cbcs.devicedescription.typeconversion;

/**
 * A value cannot be converted, e.g. it has the wrong type or names no known enumeration entry.
 */
public class ConversionException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * This is a checked exception, so every conversion call must catch or declare it.
	 */
	public ConversionException(String message) {
		super(message);
	}
}
