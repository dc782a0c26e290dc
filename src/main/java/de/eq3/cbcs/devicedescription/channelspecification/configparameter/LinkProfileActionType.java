package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * What a link does on a key press; the position is the code. The names are chosen.
 */
public enum LinkProfileActionType {
	/**
	 * INACTIVE is code 0 and JUMP_TO_TARGET is 1. Inserting an entry shifts the later codes.
	 */
	INACTIVE, JUMP_TO_TARGET, TOGGLE, DIM_UP, DIM_DOWN, DIM_TOGGLE;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
