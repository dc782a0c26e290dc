package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * Operation modes of a motion sensor; the position is the code.
 */
public enum PirOperationMode {
	/**
	 * Normal operation is code 0, so off is the non-zero code 1.
	 */
	PIR_OPERATION_MODE_NORMAL, PIR_OPERATION_MODE_OFF;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
