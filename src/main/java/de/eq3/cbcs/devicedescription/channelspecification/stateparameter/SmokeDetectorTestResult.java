package de.eq3.cbcs.devicedescription.channelspecification.stateparameter;

import java.util.Arrays;

/**
 * Results of a smoke detector test; the position is the code. The names are chosen.
 */
public enum SmokeDetectorTestResult {
	NO_TEST, SMOKE_TEST_OK, SMOKE_TEST_FAILED, COMMUNICATION_TEST_OK, COMMUNICATION_TEST_FAILED;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
