package de.eq3.cbcs.util.core;

/**
 * A byte array is too short or too long for what it has to carry, e.g. a received frame or an
 * SGTIN.
 */
public class InvalidParameterLengthException extends Exception {
	/**
	 * Fixed serial version; the exception carries nothing beyond its message.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidParameterLengthException(String message) {
		super(message);
	}
}
