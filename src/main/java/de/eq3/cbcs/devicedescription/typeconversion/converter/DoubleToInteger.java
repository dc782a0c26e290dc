/*
 * Scales any Number by a factor and an offset, rounds it to the raw integer and reverses the
 * arithmetic on reading; IntegerToInteger reuses both directions.
 */
package de.eq3.cbcs.devicedescription.typeconversion.converter;

import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;
import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;

/**
 * Double to unsigned raw integer: raw = round(value * factor + offset), value = (raw - offset) /
 * factor.
 */
public class DoubleToInteger implements ITypeConverter {
	private final double factor;
	private final double offset;

	public DoubleToInteger(double factor, double offset) {
		this.factor = factor;
		this.offset = offset;
	}

	@Override
	public byte[] convertLogicalToPhysical(Object logicalValue) throws ConversionException {
		// Math.round rounds half up, so with factor 2 the value 21.3 gives 42.6 and raw 43, which
		// reads back as 21.5.
		return RawValue.toBytes(Math.round(RawValue.toDouble(logicalValue) * factor + offset));
	}

	@Override
	public Object convertPhysicalToLogical(byte[] physicalValue) {
		return (RawValue.toLong(physicalValue) - offset) / factor;
	}
}
