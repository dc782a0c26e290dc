package de.eq3.cbcs.server.core.vertx.dto.otau.response;

/**
 * What an update handler reports about its task. It goes into JSON as its name.
 */
public enum OTAUHandlerResponseCode {
	TASK_STARTED,
	TASK_CONTINUED,
	TASK_FINISHED,
	TASK_ABORTED,
	TASK_SUSPENDED,
	DEVICE_ABORTED,
	/**
	 * Lookups fall back to this, so getByValue never throws. Keep it last.
	 */
	UNKNOWN;

	/**
	 * The code of the exact name; null or any other string gives UNKNOWN.
	 */
	public static OTAUHandlerResponseCode getByValue(String value) {
		for (OTAUHandlerResponseCode code : values()) {
			// Exact, case-sensitive match. Null matches nothing.
			if (code.name().equals(value)) {
				return code;
			}
		}
		return UNKNOWN;
	}
}
