package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * Kinds of heating a floor heating link drives; the position is the code. The names are chosen.
 */
public enum LinkFloorHeatingMode {
	/**
	 * STANDARD is code 0 and CONVECTOR is 3. Reordering changes the stored codes.
	 */
	STANDARD, LOW_ENERGY, RADIATOR, CONVECTOR;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
