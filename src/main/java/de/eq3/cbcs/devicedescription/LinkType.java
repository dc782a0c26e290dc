package de.eq3.cbcs.devicedescription;

/**
 * The kinds of links a channel can take part in; sender and receiver must share one.
 */
public enum LinkType {
	/**
	 * Link type names in the definitions must match a constant exactly, or valueOf fails.
	 */
	SWITCH
}
