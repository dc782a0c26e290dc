package de.eq3.cbcs.devicedescription.typeconversion.converter;

/**
 * Integer to unsigned raw integer, by default unchanged. With a factor, raw = round(value * factor
 * + offset) and the value read back is rounded to an Integer.
 */
public class IntegerToInteger extends DoubleToInteger {
	public IntegerToInteger() {
		// Factor 1 and offset 0 write the value unchanged.
		this(1, 0);
	}

	public IntegerToInteger(double factor, double offset) {
		super(factor, offset);
	}

	@Override
	public Object convertPhysicalToLogical(byte[] physicalValue) {
		// The scaled value is rounded to the nearest whole number. With factor 2, raw 5 gives 2.5,
		// which rounds to 3.
		return (int) Math.round((Double) super.convertPhysicalToLogical(physicalValue));
	}
}
