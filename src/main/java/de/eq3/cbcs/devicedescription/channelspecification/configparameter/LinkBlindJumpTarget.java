package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import java.util.Arrays;

/**
 * The state a blind link jumps to. The positions follow {@link LinkJumpTarget} with the reference
 * runs added at the end; the codes are chosen, each reference run right after its delay.
 */
public enum LinkBlindJumpTarget {
	/**
	 * Declaration order differs from code order. REFON is 2 and REFOFF is 6, yet both are declared
	 * after OFF.
	 */
	NO_JUMP(0), ONDELAY(1), RAMPON(3), ON(4), OFFDELAY(5), RAMPOFF(7), OFF(8), REFON(2), REFOFF(6);

	private final int value;

	LinkBlindJumpTarget(int value) {
		this.value = value;
	}

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}

	/**
	 * The result matches getNames index by index, because both come from the same values() order.
	 */
	public static int[] getValues() {
		return Arrays.stream(values()).mapToInt(t -> t.value).toArray();
	}
}
