package de.eq3.cbcs.devicedescription.typeconversion.converter;

import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;

/**
 * Raw values are unsigned big-endian integers; converters write them as four bytes.
 */
final class RawValue {
	private RawValue() {
	}

	static long toLong(byte[] physicalValue) {
		long raw = 0;
		for (byte b : physicalValue) {
			// The & 0xff stops bytes above 127 from sign-extending. For example, {0x01, 0xFF}
			// gives 511.
			raw = (raw << 8) | (b & 0xff);
		}
		return raw;
	}

	static byte[] toBytes(long raw) {
		// Only the low 32 bits are written; higher bits are dropped.
		return new byte[] { (byte) (raw >> 24), (byte) (raw >> 16), (byte) (raw >> 8), (byte) raw };
	}

	/**
	 * Reads the raw value as a two's complement number of bitLength bits.
	 */
	static long toSigned(byte[] physicalValue, int bitLength) {
		long raw = toLong(physicalValue) & ((1L << bitLength) - 1);
		// With bitLength 8, 200 is at least 128, so it reads as 200 - 256 = -56.
		return raw >= (1L << (bitLength - 1)) ? raw - (1L << bitLength) : raw;
	}

	static double toDouble(Object logicalValue) throws ConversionException {
		if (!(logicalValue instanceof Number)) {
			throw new ConversionException("Not a number: " + logicalValue);
		}
		return ((Number) logicalValue).doubleValue();
	}
}
