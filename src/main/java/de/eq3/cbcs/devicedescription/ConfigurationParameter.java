package de.eq3.cbcs.devicedescription;

import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;

/**
 * A parameter stored in a list of the device: the field starts at bit indexBit of byte indexByte
 * and is lengthByte bytes plus lengthBit bits long.
 */
public class ConfigurationParameter extends AbstractParameter {
	private final int listNumber;
	private final int indexByte;
	private final int indexBit;
	private final int lengthByte;
	private final int lengthBit;

	public ConfigurationParameter(String name, LogicalType logicalType, PhysicalType physicalType, IOOperations ioOperations,
			ITypeConverter typeConverter, int listNumber, int indexByte, int indexBit, int lengthByte, int lengthBit,
			Object defaultValue, Object minValue, Object maxValue) throws NoSuchTypeConverterException {
		super(name, logicalType, physicalType, ioOperations, typeConverter, defaultValue, minValue, maxValue);
		this.listNumber = listNumber;
		this.indexByte = indexByte;
		this.indexBit = indexBit;
		this.lengthByte = lengthByte;
		this.lengthBit = lengthBit;
	}

	public int getListNumber() {
		return listNumber;
	}

	public int getIndexByte() {
		return indexByte;
	}

	public int getIndexBit() {
		return indexBit;
	}

	public int getLengthByte() {
		return lengthByte;
	}

	public int getLengthBit() {
		return lengthBit;
	}

	/**
	 * The field's value from the list bytes read at indexByte: the bytes are taken as one
	 * big-endian number, shifted right by indexBit and cut to the field's length. The result has
	 * the field's whole bytes, big-endian.
	 */
	public byte[] shiftPhysicalToLogical(byte[] physicalValue) {
		long raw = 0;
		// Only the last eight bytes fit in the long; any earlier bytes are shifted out.
		for (byte b : physicalValue) {
			raw = (raw << 8) | (b & 0xFF);
		}
		int bitLength = lengthByte * 8 + lengthBit;
		// Example: bytes 0xAB 0xCD, indexBit 4, length 0 bytes 4 bits: raw 0xABCD, shifted 0xABC,
		// masked 0xC. bitLength must stay below 64, because Java takes shift counts mod 64.
		long value = (raw >>> indexBit) & ((1L << bitLength) - 1);
		// The result has at least one byte, even for a zero-length field. A 12-bit field gives two
		// bytes.
		byte[] result = new byte[Math.max(1, (bitLength + 7) / 8)];
		// Filling from the last byte makes the result big-endian, with zero leading bits.
		for (int i = result.length - 1; i >= 0; i--) {
			result[i] = (byte) value;
			value >>>= 8;
		}
		return result;
	}
}
