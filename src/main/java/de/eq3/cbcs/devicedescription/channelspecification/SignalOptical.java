package de.eq3.cbcs.devicedescription.channelspecification;

import java.util.Arrays;

/**
 * Optical signals; the position is the code. The names are chosen.
 */
public enum SignalOptical {
	/**
	 * Reordering or inserting constants changes the codes, since the position is the code.
	 */
	NO_OPTICAL_SIGNAL, BLINK_SLOW, BLINK_FAST, FLASH_SINGLE, FLASH_DOUBLE, STEADY_ON;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
