package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * How a virtual channel combines with the others; the position is the code. The middle names are chosen.
 */
public enum SwitchLogicCombination {
	/**
	 * LOGIC_INACTIVE is code 0 and LOGIC_INVERSMUL is 5.
	 */
	LOGIC_INACTIVE, LOGIC_OR, LOGIC_AND, LOGIC_XOR, LOGIC_MUL, LOGIC_INVERSMUL;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
