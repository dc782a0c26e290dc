package de.eq3.cbcs.devicedescription.channelspecification.stateparameter;

import java.util.Arrays;

/**
 * How a week program is locked for a target channel; the position is the code. The names are chosen.
 */
public enum WeekProgramTargetChannelLock {
	UNLOCKED, LOCKED_UNTIL_NEXT_SWITCH, LOCKED_PERMANENTLY;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
