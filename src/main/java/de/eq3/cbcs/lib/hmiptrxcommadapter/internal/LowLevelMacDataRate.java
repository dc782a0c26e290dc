/*
 * Low-level MAC data rates, each with the byte it puts into a set-data-rate frame.
 */
package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

public enum LowLevelMacDataRate {
	LOW ((byte) 0x00),
	HIGH((byte) 0x01);

	private byte dataRate;

	LowLevelMacDataRate(byte dataRate) {
		this.dataRate = dataRate;
	}
	
	public byte getValue() {
		return dataRate;
	}
}
