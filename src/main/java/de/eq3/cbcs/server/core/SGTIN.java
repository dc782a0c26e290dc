package de.eq3.cbcs.server.core;

import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

/**
 * The 12-byte (96-bit) serial number a device or radio module identifies itself with. Its hex
 * string is the device ID.
 */
public class SGTIN {

	private static final int LENGTH = 12;

	private final byte[] sgtin;

	public SGTIN(byte[] sgtin) throws InvalidParameterLengthException {
		if (sgtin == null || sgtin.length != LENGTH) {
			throw new InvalidParameterLengthException("An SGTIN has " + LENGTH + " bytes, not "
					+ (sgtin == null ? "none" : String.valueOf(sgtin.length)));
		}
		// Copied, so later changes to the caller's array leave this SGTIN unchanged.
		this.sgtin = sgtin.clone();
	}

	/**
	 * The SGTIN of the hex string, e.g. a device ID.
	 */
	public SGTIN(String sgtin) throws InvalidParameterLengthException {
		// The hex string must give exactly 12 bytes, or the other constructor throws
		// InvalidParameterLengthException.
		this(ByteArrayUtils.getBytes(sgtin));
	}

	/**
	 * The company prefix, which names the company that made the product: in this project's SGTIN
	 * the unsigned 24-bit number in bytes 1 to 3.
	 */
	public long getCompanyPrefix() {
		// Masking with 0xFF keeps each byte unsigned: bytes 0x80 0x01 0x02 give 0x800102, not a
		// negative number.
		return ((sgtin[1] & 0xFFL) << 16) | ((sgtin[2] & 0xFF) << 8) | (sgtin[3] & 0xFF);
	}

	/**
	 * The OEM prefix of the serial number: its first byte (byte 6), unsigned.
	 */
	public Integer getSerialNumberOemPrefix() {
		return sgtin[6] & 0xFF;
	}

	/**
	 * The item reference, which names the product: in this project's SGTIN the unsigned 16-bit
	 * number in bytes 4 and 5 (counted from 0, big-endian).
	 */
	public int getItemReference() {
		return ((sgtin[4] & 0xFF) << 8) | (sgtin[5] & 0xFF);
	}

	/**
	 * The hex string of the 12 bytes (ByteArrayUtils.getHexString).
	 */
	@Override
	public String toString() {
		return ByteArrayUtils.getHexString(sgtin);
	}
}
