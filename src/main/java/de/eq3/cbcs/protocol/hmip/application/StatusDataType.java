package de.eq3.cbcs.protocol.hmip.application;

/**
 * The type of a status entry: its code in the frame and the length of its value in bytes.
 */
public enum StatusDataType {
	TEMPERATURE(0x00, 2),
	TEMPERATURE_HUMIDITY(0x01, 3),
	LEVEL(0x02, 1),
	OPERATING_VOLTAGE(0x03, 1),
	HEATING_CONTROLLER_STATE(0x04, 3),
	VALVE_STATE(0x05, 1),
	ERROR_CODE(0x06, 1),
	LEVEL_WITH_PROFILE(0x07, 2),
	BINARY_WITH_PROFILE(0x08, 1),
	ENERGY_METER(0x09, 10),
	BINARY_GROUP(0x0A, 4),
	SMOKE_DETECTOR_STATE(0x0B, 1),
	TIME_OF_OPERATION(0x0C, 2),
	BINARY(0x0D, 1),
	PERIOD(0x0E, 7),
	ILLUMINATION(0x0F, 2),
	ILLUMINATION_WITH_MORE_DATA(0x10, 4),
	RAINFALL(0x11, 2),
	WIND(0x12, 3),
	COUNTER_VALUE(0x13, 1),
	SPEED(0x14, 2),
	TWO_LEVEL_WITH_PROFILE(0x15, 3),
	FLAG_REGISTER_24(0x16, 3),
	INPUT_STATUS_BINARY_GROUP(0x17, 1),
	ILLUMINATION_WITH_FILTER(0x18, 8),
	LEVEL_GROUP(0x19, 8),
	ENUMERATION_VALUE_8BIT(0x1A, 1),
	ENUMERATION_GROUP_8BIT(0x1B, 4);

	private final byte value;
	private final int length;

	StatusDataType(int value, int length) {
		// All codes are below 0x80, so the cast keeps them unchanged.
		this.value = (byte) value;
		this.length = length;
	}

	public byte getValue() {
		return value;
	}

	/**
	 * The number of value bytes an entry of this type carries.
	 */
	public int getLength() {
		return length;
	}

	/**
	 * The type of the code, or null when no type has it.
	 */
	public static StatusDataType fromValue(byte value) {
		// Returns null rather than a fallback. Without a known length, a reader cannot tell where
		// an entry's value ends and the next entry starts.
		for (StatusDataType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
