package de.eq3.cbcs.server.core.backend;

/**
 * No device (or channel of it) is known under the given address.
 */
public class DeviceNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is fixed and names no address.
	 */
	public DeviceNotFoundException() {
		super("Unknown device or channel");
	}
}
