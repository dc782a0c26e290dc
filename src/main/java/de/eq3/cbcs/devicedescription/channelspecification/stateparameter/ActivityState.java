package de.eq3.cbcs.devicedescription.channelspecification.stateparameter;

import java.util.Arrays;

/**
 * The direction a moving actuator reports; the position is the code. The names are chosen.
 */
public enum ActivityState {
	/**
	 * UNKNOWN is code 0, so an unset raw zero reads as unknown.
	 */
	UNKNOWN, UP, DOWN, STABLE;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
