package de.eq3.cbcs.server.core.otau.util;

import de.eq3.cbcs.devicedescription.Version;

import io.vertx.core.shareddata.Shareable;

/**
 * A firmware image for the devices of one device type: its version, the firmware MAC a device
 * checks it by when it activates it, and the image data. Shared read-only through a local map.
 */
public class FirmwareImage implements Shareable {

	private final Version version;
	private final byte[] firmwareMac;
	private final byte[] data;

	/**
	 * The arrays are kept as given, without copying; since the image is shared, no one may change
	 * them afterwards.
	 */
	public FirmwareImage(Version version, byte[] firmwareMac, byte[] data) {
		this.version = version;
		this.firmwareMac = firmwareMac;
		this.data = data;
	}

	public Version getVersion() {
		return version;
	}

	/**
	 * The 3-byte firmware MAC.
	 */
	public byte[] getFirmwareMac() {
		return firmwareMac;
	}

	/**
	 * This is the stored array itself, not a copy.
	 */
	public byte[] getData() {
		return data;
	}
}
