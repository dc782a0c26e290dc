package de.eq3.cbcs.server.core.backend;

/**
 * No access point is registered, so nothing can be sent or listed.
 */
public class AccessPointNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is fixed and names no access point.
	 */
	public AccessPointNotFoundException() {
		super("No access point known");
	}
}
