package de.eq3.cbcs.devicedescription;

/**
 * The part a channel takes in links.
 */
public enum LinkRole {
	/**
	 * NONE is used when the definitions give no role for a channel type.
	 */
	RECEIVER, SENDER, NONE
}
