package de.eq3.cbcs.protocol.hmip.application;

/**
 * Whether a device took the frame it answers. Any byte other than ACK's reads as NAK.
 */
public enum AnswerType {
	ACK((byte) 0x00),
	NAK((byte) 0x01);

	private final byte value;

	AnswerType(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	public static AnswerType fromValue(byte value) {
		return value == ACK.value ? ACK : NAK;
	}
}
