package de.eq3.cbcs.protocol.hmip.networkmanagement;

/**
 * When a device listens for frames. The value is the mode's byte in an inclusion request and in
 * the stored device.
 */
public enum ListenerMode {
	CYCLIC_AND_SINGLE_BURST_LISTENER((byte) 0x00),
	CYCLIC_AND_TRIPLE_BURST_LISTENER((byte) 0x01),
	SINGLE_BURST_LISTENER((byte) 0x02),
	TRIPLE_BURST_LISTENER((byte) 0x03),
	CYCLIC_LISTENER((byte) 0x04),
	EVENT_LISTENER((byte) 0x05),
	EVENT_LISTENER_WITH_POWER_SAVE((byte) 0x06),
	PERMANENT_LISTENER((byte) 0x07);

	private final byte value;

	ListenerMode(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	/**
	 * True for the cyclic and event listeners, which cannot be reached on demand: they listen only
	 * at their own times. A burst wakes the burst listeners, and permanent listeners always listen.
	 */
	public boolean isNonPermanentListener() {
		// The two cyclic-and-burst modes count as reachable: a burst wakes them, as it does the
		// pure burst listeners.
		return this == CYCLIC_LISTENER || this == EVENT_LISTENER || this == EVENT_LISTENER_WITH_POWER_SAVE;
	}

	/**
	 * The mode of the byte, or null when no mode has it.
	 */
	public static ListenerMode fromValue(byte value) {
		for (ListenerMode mode : values()) {
			if (mode.value == value) {
				return mode;
			}
		}
		// Null rather than an exception, so callers must check. An inclusion request holding null
		// cannot build its payload.
		return null;
	}
}
