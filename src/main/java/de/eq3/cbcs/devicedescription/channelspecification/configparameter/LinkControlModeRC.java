package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * What a climate remote control link sets; the position is the code. The names are chosen.
 */
public enum LinkControlModeRC {
	/**
	 * NO_CHANGE is code 0 and SET_TEMPERATURE is last at 6.
	 */
	NO_CHANGE, AUTO, MANUAL, BOOST_ON, BOOST_OFF, ECO, SET_TEMPERATURE;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
