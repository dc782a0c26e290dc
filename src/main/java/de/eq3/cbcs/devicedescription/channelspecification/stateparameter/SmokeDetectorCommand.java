package de.eq3.cbcs.devicedescription.channelspecification.stateparameter;

import java.util.Arrays;

/**
 * Commands to a smoke detector; the position is the code. The names are chosen.
 */
public enum SmokeDetectorCommand {
	/**
	 * As a command, ALARM_OFF is code 0, while as a SmokeDetectorEvent it is 3.
	 */
	ALARM_OFF, INTRUSION_ALARM, SMOKE_TEST, COMMUNICATION_TEST;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
