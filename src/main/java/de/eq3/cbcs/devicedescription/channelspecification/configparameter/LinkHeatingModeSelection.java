package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * The mode a heating link selects; the position is the code. The names are chosen.
 */
public enum LinkHeatingModeSelection {
	/**
	 * HEATING is code 0, COOLING is 1 and AUTO is 2.
	 */
	HEATING, COOLING, AUTO;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
