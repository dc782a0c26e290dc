package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * Functions of a digital input of a multi-IO module; the position is the code. The names are chosen.
 */
public enum MiobDinConfig {
	/**
	 * INACTIVE is code 0 and HUMIDITY_LIMIT is 3.
	 */
	INACTIVE, CHANGE_OVER, ECO_MODE, HUMIDITY_LIMIT;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
