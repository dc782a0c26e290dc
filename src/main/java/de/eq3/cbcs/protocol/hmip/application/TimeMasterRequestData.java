package de.eq3.cbcs.protocol.hmip.application;

/**
 * The time zone a device asks the time for: its offset from UTC in quarter hours.
 */
public class TimeMasterRequestData {

	private final byte utcOffset;

	public TimeMasterRequestData(byte utcOffset) {
		this.utcOffset = utcOffset;
	}

	public byte getUtcOffset() {
		return utcOffset;
	}

	/**
	 * The current time in the device's time zone, in seconds since 1970-01-01 00:00 there.
	 */
	public long getCurrentLocalTime() {
		// A quarter hour is 900 s. An offset of 4 adds 3600 s, and an offset of -8 subtracts 7200
		// s.
		return System.currentTimeMillis() / 1000 + utcOffset * 900L;
	}
}
