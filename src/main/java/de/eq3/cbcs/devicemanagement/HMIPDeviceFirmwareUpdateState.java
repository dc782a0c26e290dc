package de.eq3.cbcs.devicemanagement;

/**
 * Where a device stands in a firmware update; the value is what is stored.
 */
public enum HMIPDeviceFirmwareUpdateState {
	/**
	 * These numbers are stored. Changing one makes stored states read back as a different state.
	 */
	UP_TO_DATE(0),
	DO_UPDATE_PENDING(1),
	READY_FOR_UPDATE(2),
	PERFORMING_UPDATE(3),
	NEW_FIRMWARE_AVAILABLE(4),
	DELIVER_FIRMWARE_IMAGE(5);

	private final int value;

	HMIPDeviceFirmwareUpdateState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * The state of the stored value; UP_TO_DATE for a value no state has.
	 */
	public static HMIPDeviceFirmwareUpdateState fromValue(int value) {
		for (HMIPDeviceFirmwareUpdateState state : values()) {
			if (state.value == value) {
				return state;
			}
		}
		// An unknown stored value falls back to UP_TO_DATE instead of failing.
		return UP_TO_DATE;
	}
}
