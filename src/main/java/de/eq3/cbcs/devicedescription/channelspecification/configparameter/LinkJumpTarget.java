package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * The state a link jumps to; the position is the code.
 */
public enum LinkJumpTarget {
	/**
	 * PowerUpJumpTarget hard-codes these positions, for example OFF as 6, so the two must stay in
	 * step.
	 */
	NO_JUMP, ONDELAY, RAMPON, ON, OFFDELAY, RAMPOFF, OFF;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
