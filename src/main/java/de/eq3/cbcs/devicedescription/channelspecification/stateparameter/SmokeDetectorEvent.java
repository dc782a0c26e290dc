package de.eq3.cbcs.devicedescription.channelspecification.stateparameter;

import java.util.Arrays;

/**
 * Events sent to a smoke detector, with their codes. The names and codes are chosen.
 */
public enum SmokeDetectorEvent {
	/**
	 * Codes start at 1, and no entry has code 0.
	 */
	SMOKE_ALARM(1), REMOTE_ALARM(2), ALARM_OFF(3);

	private final int value;

	SmokeDetectorEvent(int value) {
		this.value = value;
	}

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}

	/**
	 * The result matches getNames index by index.
	 */
	public static int[] getValues() {
		return Arrays.stream(values()).mapToInt(e -> e.value).toArray();
	}
}
