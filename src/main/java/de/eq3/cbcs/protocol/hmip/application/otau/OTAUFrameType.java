package de.eq3.cbcs.protocol.hmip.application.otau;

/**
 * The kinds of over-the-air update frames, by their code.
 */
public enum OTAUFrameType {
	UPDATE_STATUS((byte) 0x00),
	UPDATE_DO((byte) 0x01),
	UPDATE_INIT((byte) 0x02),
	UPDATE_DATA((byte) 0x03);

	private final byte value;

	OTAUFrameType(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	/**
	 * The type of the code, or null when no type has it.
	 */
	public static OTAUFrameType fromValue(byte value) {
		for (OTAUFrameType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		// Unlike the status type, an unknown code gives null. OTAUFrame then writes that answered
		// kind back as 0xFF.
		return null;
	}
}
