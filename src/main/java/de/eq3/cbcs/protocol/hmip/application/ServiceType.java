package de.eq3.cbcs.protocol.hmip.application;

/**
 * What a service frame asks for or reports. A report's value is the list number of its parameters
 * in the device's service description. Any byte no type has reads as UNKNOWN.
 */
public enum ServiceType {
	REQUEST_DEVICE_INFO(0x00),
	REPORT_DEVICE_INFO(0x01),
	REQUEST_STATISTICS(0x02),
	REPORT_STATISTICS(0x03),
	UNKNOWN(0xFF);

	private final int value;

	ServiceType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * True when the response is the report this request asks for.
	 */
	public boolean isAcknowledgment(ServiceType response) {
		return (this == REQUEST_DEVICE_INFO && response == REPORT_DEVICE_INFO)
				|| (this == REQUEST_STATISTICS && response == REPORT_STATISTICS);
	}

	public static ServiceType fromValue(byte value) {
		for (ServiceType type : values()) {
			// value & 0xFF turns the signed byte into 0..255 so it can match the int constants.
			// Without it, 0xFF would read as -1 and match no constant.
			if (type.value == (value & 0xFF)) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
