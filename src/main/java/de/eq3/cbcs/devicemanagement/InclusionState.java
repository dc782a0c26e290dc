package de.eq3.cbcs.devicemanagement;

/**
 * Where a device stands in its inclusion; the value is what is stored.
 */
public enum InclusionState {
	UNKNOWN(0),
	INCLUDED(1),
	TO_BE_EXCLUDED(2),
	REINCLUDE_REQUESTED(3),
	REINCLUDE_ACCEPTED(4);

	private final int value;

	InclusionState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * The state of the stored value; UNKNOWN for a value no state has.
	 */
	public static InclusionState fromValue(int value) {
		for (InclusionState state : values()) {
			if (state.value == value) {
				return state;
			}
		}
		// A stored value no state has reads as UNKNOWN instead of failing, the same as 0.
		return UNKNOWN;
	}
}
