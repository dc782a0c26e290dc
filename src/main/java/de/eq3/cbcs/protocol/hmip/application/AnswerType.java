package de.eq3.cbcs.protocol.hmip.application;

/**
 * Whether a device took the frame it answers, and if not why. Any byte no type has reads as NAK.
 */
public enum AnswerType {
	ACK((byte) 0x00),
	NAK((byte) 0x01),
	ACK_DEPRECATED_WITH_STATUS_INFO((byte) 0x02),
	NAK_BUSY((byte) 0x03),
	NAK_INVALID_CHANNEL((byte) 0x04),
	NAK_OUT_OF_MEMORY((byte) 0x05),
	NAK_PEER_UNKNOWN((byte) 0x06),
	NAK_OPERATION_NOT_ALLOWED((byte) 0x07);

	private final byte value;

	AnswerType(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	/**
	 * An unreadable byte falls back to NAK, so an answer this side cannot read counts as not
	 * taken, never as ACK.
	 */
	public static AnswerType fromValue(byte value) {
		for (AnswerType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return NAK;
	}
}
