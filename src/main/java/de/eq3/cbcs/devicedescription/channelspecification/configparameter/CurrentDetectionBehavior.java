package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * What an input does with a detected current; the position is the code.
 */
public enum CurrentDetectionBehavior {
	/**
	 * CURRENTDETECTION_ACTIVE is code 0 and the two inactive variants are 1 and 2. Reordering
	 * changes the codes.
	 */
	CURRENTDETECTION_ACTIVE, CURRENTDETECTION_INACTIVE_VALUE_OUTPUT_1, CURRENTDETECTION_INACTIVE_VALUE_OUTPUT_2;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
