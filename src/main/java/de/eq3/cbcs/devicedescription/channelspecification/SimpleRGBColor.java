package de.eq3.cbcs.devicedescription.channelspecification;

import java.util.Arrays;

/**
 * The eight colours of one bit each for red, green and blue; the position is the code (red 4, green 2, blue 1).
 */
public enum SimpleRGBColor {
	/**
	 * Example: YELLOW is 6, red 4 plus green 2. The order must not change.
	 */
	BLACK, BLUE, GREEN, TURQUOISE, RED, PURPLE, YELLOW, WHITE;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
