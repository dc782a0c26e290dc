package de.eq3.cbcs.devicedescription.typeconversion.converter;

import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;
import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;

/**
 * Integer to unsigned raw integer, by default unchanged. With a factor, raw = round(value * factor
 * + offset) and the value read back is rounded to an Integer.
 */
public class IntegerToInteger implements ITypeConverter {
	private final double factor;
	private final double offset;

	public IntegerToInteger() {
		this(1, 0);
	}

	public IntegerToInteger(double factor, double offset) {
		this.factor = factor;
		this.offset = offset;
	}

	@Override
	public byte[] convertLogicalToPhysical(Object logicalValue) throws ConversionException {
		return RawValue.toBytes(Math.round(RawValue.toDouble(logicalValue) * factor + offset));
	}

	@Override
	public Object convertPhysicalToLogical(byte[] physicalValue) {
		return (int) Math.round((RawValue.toLong(physicalValue) - offset) / factor);
	}
}
