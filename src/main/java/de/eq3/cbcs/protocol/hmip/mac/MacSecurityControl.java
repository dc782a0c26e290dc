package de.eq3.cbcs.protocol.hmip.mac;

/**
 * Whether an application frame is secured on the MAC layer; a secured frame carries the sender's
 * MAC security number.
 */
public enum MacSecurityControl {
	/**
	 * The frame carries no MAC security number.
	 */
	MAC_SECURITY_DISABLED,
	MAC_SECURITY_ENABLED
}
