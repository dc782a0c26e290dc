package de.eq3.cbcs.util.core;

/**
 * Conversions between byte arrays and their hex strings.
 */
public final class ByteArrayUtils {
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private ByteArrayUtils() {
	}

	/**
	 * Two upper-case hex digits per byte, without separators.
	 */
	public static String getHexString(byte[] data) {
		// Two characters per byte, so the capacity is exact. An empty array gives an empty string.
		StringBuilder hex = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// The mask undoes sign extension. For byte -1 (0xFF), b >> 4 is -1, and & 0x0F turns
			// it into 15, so the output is "FF".
			hex.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
		}
		return hex.toString();
	}

	/**
	 * The unsigned big-endian number in length bytes (at most 4) from offset.
	 */
	public static int readInt(byte[] data, int offset, int length) throws InvalidParameterLengthException {
		// More than 4 bytes cannot fit in an int.
		if (length > 4 || offset + length > data.length) {
			throw new InvalidParameterLengthException("cannot read " + length + " bytes at " + offset + " of " + data.length);
		}
		int value = 0;
		for (int i = offset; i < offset + length; i++) {
			// Each byte shifts in below the previous ones. For bytes 0x01 0x02 the value becomes
			// 0x01, then 0x0102, which is 258.
			value = (value << 8) | (data[i] & 0xFF);
		}
		return value;
	}

	/**
	 * A copy of length bytes from offset.
	 */
	public static byte[] readBytes(byte[] data, int offset, int length) throws InvalidParameterLengthException {
		if (offset < 0 || length < 0 || offset + length > data.length) {
			throw new InvalidParameterLengthException("cannot read " + length + " bytes at " + offset + " of " + data.length);
		}
		byte[] bytes = new byte[length];
		System.arraycopy(data, offset, bytes, 0, length);
		return bytes;
	}

	/**
	 * The value as length big-endian bytes; higher bytes are cut off.
	 */
	public static byte[] getBytes(int value, int length) {
		byte[] bytes = new byte[length];
		for (int i = length - 1; i >= 0; i--) {
			// The cast keeps only the low 8 bits. getBytes(0x1234, 2) gives {0x12, 0x34}, and
			// getBytes(0x1234, 1) gives {0x34}.
			bytes[i] = (byte) value;
			value >>= 8;
		}
		return bytes;
	}

	/**
	 * Reverses getHexString; upper- and lower-case digits are accepted.
	 */
	public static byte[] getBytes(String hexString) {
		// length / 2 rounds down, so with an odd length the last digit is not read.
		byte[] data = new byte[hexString.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// parseInt with radix 16 accepts both cases, so "ff" and "FF" both give byte -1.
			data[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
