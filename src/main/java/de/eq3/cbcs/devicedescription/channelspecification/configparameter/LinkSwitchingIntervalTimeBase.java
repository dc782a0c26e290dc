package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

/**
 * The eight units of a switching interval; the position is the code. The units are chosen.
 */
public final class LinkSwitchingIntervalTimeBase {
	private LinkSwitchingIntervalTimeBase() {
	}

	/**
	 * Each call returns a new array. The index is the code, from 0 for 1S to 7 for 1D.
	 */
	public static String[] getNames() {
		return new String[] { "1S", "10S", "1M", "10M", "1H", "6H", "12H", "1D" };
	}
}
