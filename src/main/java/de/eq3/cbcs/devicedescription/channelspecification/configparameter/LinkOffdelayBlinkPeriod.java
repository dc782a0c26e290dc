package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * Blink periods during the off delay; the position is the code. The names are chosen.
 */
public enum LinkOffdelayBlinkPeriod {
	/**
	 * BLINK_OFF is code 0. The period grows with the code, and BLINK_5S is 4.
	 */
	BLINK_OFF, BLINK_0_5S, BLINK_1S, BLINK_2S, BLINK_5S;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
