package de.eq3.cbcs.lib.hmiptrxcommadapter.internal.firmwareupdate;

/**
 * Bit flags of a firmware update frame's type byte.
 */
public enum UpdateFrameType {
	/**
	 * The flags can be combined: a frame that is both first and last carries 0x03.
	 */
	FIRST_FRAME((byte) 0x01),
	LAST_FRAME((byte) 0x02);

	private final byte value;

	UpdateFrameType(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
