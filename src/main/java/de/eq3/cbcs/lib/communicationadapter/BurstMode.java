package de.eq3.cbcs.lib.communicationadapter;

/**
 * How a frame is sent to its receiver; the ordinal is the byte sent to the radio module.
 */
public enum BurstMode {
	/**
	 * The ordinal is the byte that gets sent, so reordering these constants changes what the radio
	 * module receives.
	 */
	NO_BURST,
	TRIPLE_BURST,
	CYCLIC_AND_TRIPLE_BURST
}
