package de.eq3.cbcs.devicedescription.channelspecification.stateparameter;

/**
 * The status of a measured value. Each status parameter uses a subset, NORMAL first; the
 * position in the subset is the code.
 */
public enum StateParameterStatus {
	/**
	 * The declaration order is not the code order; each getter below defines its own.
	 */
	NORMAL, UNKNOWN, OVERFLOW, UNDERFLOW, ERROR;

	public static String[] getNorUnknOverUnderErrNames() {
		return names(NORMAL, UNKNOWN, OVERFLOW, UNDERFLOW, ERROR);
	}

	public static String[] getNorUnknOverUnderNames() {
		return names(NORMAL, UNKNOWN, OVERFLOW, UNDERFLOW);
	}

	public static String[] getNorUnknOverNames() {
		return names(NORMAL, UNKNOWN, OVERFLOW);
	}

	public static String[] getNorOverUnderNames() {
		return names(NORMAL, OVERFLOW, UNDERFLOW);
	}

	public static String[] getNorUnknNames() {
		return names(NORMAL, UNKNOWN);
	}

	/**
	 * A code is the position within the subset. OVERFLOW is 2 in getNorUnknOverNames but 1 in
	 * getNorOverUnderNames.
	 */
	private static String[] names(StateParameterStatus... status) {
		String[] names = new String[status.length];
		for (int i = 0; i < status.length; i++) {
			names[i] = status[i].name();
		}
		return names;
	}
}
