package de.eq3.cbcs.devicedescription.typeconversion.converter;

import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;
import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;

/**
 * Integer to a two's complement raw integer of bitLength bits, with the scaling of
 * {@link IntegerToInteger}.
 */
public class IntegerToSignedInteger implements ITypeConverter {
	private final double factor;
	private final double offset;
	private final int bitLength;

	public IntegerToSignedInteger(double factor, double offset, int bitLength) {
		this.factor = factor;
		this.offset = offset;
		this.bitLength = bitLength;
	}

	@Override
	public byte[] convertLogicalToPhysical(Object logicalValue) throws ConversionException {
		long raw = Math.round(RawValue.toDouble(logicalValue) * factor + offset);
		return RawValue.toBytes(raw & ((1L << bitLength) - 1));
	}

	@Override
	public Object convertPhysicalToLogical(byte[] physicalValue) {
		return (int) Math.round((RawValue.toSigned(physicalValue, bitLength) - offset) / factor);
	}
}
