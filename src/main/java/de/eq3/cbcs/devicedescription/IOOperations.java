package de.eq3.cbcs.devicedescription;

/**
 * The operations a parameter allows, as OR-ed bit flags.
 */
public class IOOperations {
	/**
	 * Flags combine by OR. Example: READ | EVENT is 5.
	 */
	public static final byte READ = 0x01;
	public static final byte WRITE = 0x02;
	public static final byte EVENT = 0x04;

	private final byte value;

	public IOOperations(byte value) {
		this.value = value;
	}

	/**
	 * The byte widens with sign extension; combinations of the three flags stay within 0..7.
	 */
	public int getValue() {
		return value;
	}
}
