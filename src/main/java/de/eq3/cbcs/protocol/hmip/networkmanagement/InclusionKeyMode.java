package de.eq3.cbcs.protocol.hmip.networkmanagement;

/**
 * The key a device is included with: the master key it was made with, or a local key known for it.
 */
public enum InclusionKeyMode {
	VIA_DEVICE_MASTER_KEY,
	VIA_DEVICE_LOCAL_KEY
}
