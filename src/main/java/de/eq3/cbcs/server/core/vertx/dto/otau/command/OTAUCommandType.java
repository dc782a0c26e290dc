package de.eq3.cbcs.server.core.vertx.dto.otau.command;

/**
 * What a command to the firmware update subsystem asks for. It goes into JSON as its name.
 */
public enum OTAUCommandType {
	FIRMWARE_UPDATE_COMMAND_CHECK_ALL_DEVICES,
	FIRMWARE_UPDATE_COMMAND_CHECK_SINGLE_DEVICE,
	FIRMWARE_UPDATE_COMMAND_CHECK_ALL_DEVICES_OF_TYPE,
	FIRMWARE_UPDATE_COMMAND_START_UPDATE,
	FIRMWARE_UPDATE_COMMAND_CHANGE_CONFIGURATION,
	/**
	 * Lookups fall back to this, so getByValue never throws. Keep it last so no real name is
	 * shadowed.
	 */
	UNKNOWN;

	/**
	 * The type of the exact name; null or any other string gives UNKNOWN.
	 */
	public static OTAUCommandType getByValue(String value) {
		for (OTAUCommandType commandType : values()) {
			// Exact, case-sensitive match. A null value equals no name.
			if (commandType.name().equals(value)) {
				return commandType;
			}
		}
		return UNKNOWN;
	}
}
