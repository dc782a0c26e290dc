package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * A link function on or off; the position is the code.
 */
public enum LinkDisableEnable {
	/**
	 * ENABLE comes first, so enabled is code 0 and disabled is code 1.
	 */
	ENABLE, DISABLE;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
