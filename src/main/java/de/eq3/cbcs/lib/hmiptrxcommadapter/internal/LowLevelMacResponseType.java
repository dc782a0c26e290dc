package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

/**
 * Status byte of an answer from the radio module. Any byte no constant carries reads as UNKNOWN.
 */
public enum LowLevelMacResponseType {
	ERROR((byte) 0x00),
	ACK((byte) 0x01),
	BUSY((byte) 0x02),
	INVALID_INPUT((byte) 0x03),
	ABORT((byte) 0x04),
	TRX_BUSY((byte) 0x05),
	CCA_FAILED((byte) 0x06),
	UNKNOWN((byte) 0xFF);

	private final byte value;

	LowLevelMacResponseType(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	/**
	 * Compares raw bytes, so 0xFF matches UNKNOWN itself; the declaration order of the constants
	 * does not matter here.
	 */
	public static LowLevelMacResponseType fromValue(byte value) {
		for (LowLevelMacResponseType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
