package de.eq3.cbcs.devicedescription.typeconversion.converter;

/**
 * Integer to a two's complement raw integer of bitLength bits, with the scaling of
 * {@link IntegerToInteger}.
 */
public class IntegerToSignedInteger extends DoubleToSignedInteger {
	public IntegerToSignedInteger(double factor, double offset, int bitLength) {
		super(factor, offset, bitLength);
	}

	@Override
	public Object convertPhysicalToLogical(byte[] physicalValue) {
		// The signed scaled value is rounded to the nearest whole number and boxed as an Integer.
		return (int) Math.round((Double) super.convertPhysicalToLogical(physicalValue));
	}
}
