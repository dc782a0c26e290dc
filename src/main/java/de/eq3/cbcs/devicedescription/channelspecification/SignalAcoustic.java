package de.eq3.cbcs.devicedescription.channelspecification;

import java.util.Arrays;

/**
 * Acoustic signals; the position is the code. The names are chosen.
 */
public enum SignalAcoustic {
	NO_ACOUSTIC_SIGNAL, RISING_TONE, FALLING_TONE, ALTERNATING_TONE, SHORT_BEEPS, LONG_BEEPS, LOW_BATTERY_TONE, ARMED_TONE, DISARMED_TONE;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}

	/**
	 * The signals an alarm can sound: the tone patterns up to LONG_BEEPS.
	 */
	public static String[] getAlarmNames() {
		// Copying up to LOW_BATTERY_TONE's position keeps codes 0..5. Reordering the enum changes
		// this set.
		return Arrays.copyOf(getNames(), LOW_BATTERY_TONE.ordinal());
	}
}
