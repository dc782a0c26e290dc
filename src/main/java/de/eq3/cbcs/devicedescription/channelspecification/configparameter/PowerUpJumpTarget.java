package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

/**
 * The states an actuator may take at power-up, with their link jump target codes
 * ({@link LinkJumpTarget}, for blinds {@link LinkBlindJumpTarget}).
 */
public final class PowerUpJumpTarget {
	private PowerUpJumpTarget() {
	}

	/**
	 * Each name array pairs with the value array of the same kind by index.
	 */
	public static String[] getSwitchNames() {
		return new String[] { "OFF", "ONDELAY", "ON" };
	}

	public static int[] getSwitchValues() {
		// These are LinkJumpTarget positions: OFF is 6, ONDELAY is 1 and ON is 3.
		return new int[] { 6, 1, 3 };
	}

	public static String[] getDimmerNames() {
		return new String[] { "OFF", "ONDELAY", "RAMPON", "ON" };
	}

	public static int[] getDimmerValues() {
		return new int[] { 6, 1, 2, 3 };
	}

	public static String[] getBlindNames() {
		return new String[] { "OFF", "ONDELAY", "REFON", "RAMPON", "ON" };
	}

	public static int[] getBlindValues() {
		// These are LinkBlindJumpTarget codes, where OFF is 8 rather than 6 and REFON is 2.
		return new int[] { 8, 1, 2, 3, 4 };
	}
}
