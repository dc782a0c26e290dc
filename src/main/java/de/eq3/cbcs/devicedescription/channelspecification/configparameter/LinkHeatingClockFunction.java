package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * Whether a link uses the clock function; the position is the code.
 */
public enum LinkHeatingClockFunction {
	/**
	 * CLOCK_OFF is code 0, so swapping the entries would invert the setting.
	 */
	CLOCK_OFF, CLOCK_ON;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
