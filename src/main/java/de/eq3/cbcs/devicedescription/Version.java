package de.eq3.cbcs.devicedescription;

/**
 * A firmware version, encoded as major << 16 | minor << 8 | patch.
 */
public class Version {
	private final int version;

	public Version(int version) {
		// Example: version 1.2.3 is 0x010203, which is 66051.
		this.version = version;
	}

	public int getVersionAsInt() {
		return version;
	}
}
