package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * Whether a link time is taken as given or as a minimum; the position is the code.
 */
public enum LinkTimeMode {
	/**
	 * ABSOLUTE is code 0 and MINIMAL is 1.
	 */
	ABSOLUTE, MINIMAL;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
