package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * Filter strengths; the position is the code. The names are chosen.
 */
public enum FilterSelect {
	/**
	 * FILTER_OFF is code 0, and strength rises with the code up to 3.
	 */
	FILTER_OFF, FILTER_LOW, FILTER_MEDIUM, FILTER_HIGH;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
