package de.eq3.cbcs.devicedescription.channelspecification.stateparameter;

import java.util.Arrays;

/**
 * Alarm states of a smoke detector; the position is the code. The names are chosen.
 */
public enum SmokeDetectorAlarmStatus {
	/**
	 * NO_ALARM is code 0. The alarm kinds follow as 1 to 3.
	 */
	NO_ALARM, SMOKE_ALARM, REMOTE_ALARM, INTRUSION_ALARM;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
