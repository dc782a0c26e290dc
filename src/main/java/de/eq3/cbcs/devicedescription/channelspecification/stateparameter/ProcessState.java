package de.eq3.cbcs.devicedescription.channelspecification.stateparameter;

import java.util.Arrays;

/**
 * Whether an actuator's process has settled; the position is the code.
 */
public enum ProcessState {
	/**
	 * STABLE is code 0 and NOT_STABLE is 1.
	 */
	STABLE, NOT_STABLE;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
