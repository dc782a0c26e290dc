package de.eq3.cbcs.protocol.hmip.application.otau;

/**
 * How a device took an update frame. Any byte no type has reads as NAK.
 */
public enum OTAUFrameAnswerStatusType {
	ACK((byte) 0x00),
	NAK((byte) 0x01),
	NAK_BAD_SIGNATURE((byte) 0x02),
	NAK_MISSING_UPDATE_FRAME((byte) 0x03);

	private final byte value;

	OTAUFrameAnswerStatusType(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	public static OTAUFrameAnswerStatusType fromValue(byte value) {
		for (OTAUFrameAnswerStatusType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		// An unknown status byte reads as plain NAK, so fromValue never returns null and callers
		// need no null check.
		return NAK;
	}
}
