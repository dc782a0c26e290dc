package de.eq3.cbcs.protocol.hmip.mac;

/**
 * Whether a frame went straight from its sender to the receiver or was routed over other devices.
 */
public enum IPAddressExtensionControl {
	SINGLE_HOP,
	/**
	 * Routed over at least one other device before reaching the receiver.
	 */
	MULTI_HOP
}
