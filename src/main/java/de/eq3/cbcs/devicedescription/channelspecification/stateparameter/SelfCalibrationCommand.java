package de.eq3.cbcs.devicedescription.channelspecification.stateparameter;

import java.util.Arrays;

/**
 * Commands of a self calibration; the position is the code. The names are chosen.
 */
public enum SelfCalibrationCommand {
	/**
	 * CALIBRATION_START is code 0 and CALIBRATION_ABORT is 1.
	 */
	CALIBRATION_START, CALIBRATION_ABORT;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
