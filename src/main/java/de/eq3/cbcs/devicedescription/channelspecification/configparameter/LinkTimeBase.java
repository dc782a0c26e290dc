package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

/**
 * The eight units of a link time; the position is the code.
 */
public final class LinkTimeBase {
	private LinkTimeBase() {
	}

	/**
	 * Each call returns a new array. The index is the code, from 0 for 100MS to 7 for H.
	 */
	public static String[] getNames() {
		return new String[] { "100MS", "1S", "5S", "10S", "1M", "5M", "10M", "H" };
	}
}
