package de.eq3.cbcs.devicemanagement;

import de.eq3.cbcs.protocol.hmip.networkmanagement.InclusionKeyMode;

/**
 * How a device may be included: its SGTIN (hex), the kind of key and the key itself.
 */
public class InclusionMetadata {
	private final String sgtin;
	private final InclusionKeyMode keyMode;
	/**
	 * Null with the master key mode, as AccessPointUtil builds it; the device's local key
	 * otherwise.
	 */
	private final byte[] inclusionKey;

	public InclusionMetadata(String sgtin, InclusionKeyMode keyMode, byte[] inclusionKey) {
		this.sgtin = sgtin;
		this.keyMode = keyMode;
		this.inclusionKey = inclusionKey;
	}

	public String getSGTIN() {
		return sgtin;
	}

	public InclusionKeyMode getKeyMode() {
		return keyMode;
	}

	public byte[] getInclusionKey() {
		// Returns the held array itself, so changes to it show through.
		return inclusionKey;
	}
}
