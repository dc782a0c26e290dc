package de.eq3.cbcs.devicedescription.typeconversion;

/**
 * No converter exists for the requested logical type.
 */
public class NoSuchTypeConverterException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * This is a checked exception, so creating a parameter with a converter must catch or declare
	 * it.
	 */
	public NoSuchTypeConverterException(String message) {
		super(message);
	}
}
