package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * The condition a received value must meet for a link action; the position is the code. The names are chosen.
 */
public enum LinkConditionType {
	/**
	 * NO_CONDITION is code 0. Adding an entry anywhere but the end shifts every later code.
	 */
	NO_CONDITION, VALUE_GE_LO, VALUE_GE_HI, VALUE_LT_LO, VALUE_LT_HI, VALUE_BETWEEN_LO_HI, VALUE_OUTSIDE_LO_HI;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
