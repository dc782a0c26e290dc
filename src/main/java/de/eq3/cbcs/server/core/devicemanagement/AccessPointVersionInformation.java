package de.eq3.cbcs.server.core.devicemanagement;

/**
 * The firmware versions of an access point's radio module, each encoded as 0x00MMmmpp (major,
 * minor, patch).
 */
public class AccessPointVersionInformation {
	/**
	 * Volatile, so a value set on one thread is seen by the verticles reading on others; 0 until
	 * set.
	 */
	private volatile int coprocessorApplicationVersion;
	private volatile int coprocessorBootloaderVersion;

	public int getCoprocessorApplicationVersion() {
		return coprocessorApplicationVersion;
	}

	public void setCoprocessorApplicationVersion(int coprocessorApplicationVersion) {
		this.coprocessorApplicationVersion = coprocessorApplicationVersion;
	}

	public int getCoprocessorBootloaderVersion() {
		return coprocessorBootloaderVersion;
	}

	public void setCoprocessorBootloaderVersion(int coprocessorBootloaderVersion) {
		this.coprocessorBootloaderVersion = coprocessorBootloaderVersion;
	}
}
