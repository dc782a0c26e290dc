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
		StringBuilder hex = new StringBuilder(data.length * 2);
		for (byte b : data) {
			hex.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
		}
		return hex.toString();
	}

	/**
	 * Reverses getHexString; upper- and lower-case digits are accepted.
	 */
	public static byte[] getBytes(String hexString) {
		byte[] data = new byte[hexString.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
