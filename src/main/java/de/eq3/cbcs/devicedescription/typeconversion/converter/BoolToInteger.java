package de.eq3.cbcs.devicedescription.typeconversion.converter;

import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;
import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;

/**
 * Boolean to raw integer. Without arguments true is 1, false is 0 and any non-zero raw value
 * reads as true. With a mask only the masked bits are read and true writes the mask. With two
 * byte patterns those patterns are written, and only the false pattern reads as false.
 */
public class BoolToInteger implements ITypeConverter {
	private final long trueValue;
	private final long falseValue;
	private final long mask;

	public BoolToInteger() {
		// The full 32-bit mask keeps every raw bit, so any non-zero raw value reads as true.
		this(1, 0, 0xffffffffL);
	}

	public BoolToInteger(byte mask) {
		// The & 0xff stops a negative byte from sign-extending, so mask (byte) 0x80 writes 128 for
		// true.
		this(mask & 0xff, 0, mask & 0xff);
	}

	public BoolToInteger(byte[] trueBytes, byte[] falseBytes) {
		this(RawValue.toLong(trueBytes), RawValue.toLong(falseBytes), 0xffffffffL);
	}

	private BoolToInteger(long trueValue, long falseValue, long mask) {
		this.trueValue = trueValue;
		this.falseValue = falseValue;
		this.mask = mask;
	}

	@Override
	public byte[] convertLogicalToPhysical(Object logicalValue) throws ConversionException {
		if (!(logicalValue instanceof Boolean)) {
			throw new ConversionException("Not a boolean: " + logicalValue);
		}
		return RawValue.toBytes((Boolean) logicalValue ? trueValue : falseValue);
	}

	@Override
	public Object convertPhysicalToLogical(byte[] physicalValue) {
		// The read compares with falseValue, not trueValue. A raw value matching neither pattern
		// therefore reads as true.
		return (RawValue.toLong(physicalValue) & mask) != falseValue;
	}
}
