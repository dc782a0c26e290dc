package de.eq3.cbcs.server.core.vertx.dto.otau.notification;

/**
 * What a notification on "firmware.update.notification" reports. It goes into JSON as its name.
 */
public enum OTAUNotificationType {
	FIRMWARE_UPDATE_OTAU_FRAME_EVENT,
	FIRMWARE_UPDATE_TRANSACTION_COMMAND_RESPONSE,
	FIRMWARE_UPDATE_TRANSACTION_PENDING_UPDATE_DEVICE_EVENT,
	FIRMWARE_UPDATE_TRANSACTION_PENDING_DO_UPDATE_DEVICE_EVENT,
	/**
	 * Lookups fall back to this, so getByValue never throws. Keep it last so no real name is
	 * shadowed.
	 */
	UNKNOWN;

	/**
	 * The type of the exact name; null or any other string gives UNKNOWN.
	 */
	public static OTAUNotificationType getByValue(String value) {
		for (OTAUNotificationType type : values()) {
			// Exact, case-sensitive match. A null value equals no name.
			if (type.name().equals(value)) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
