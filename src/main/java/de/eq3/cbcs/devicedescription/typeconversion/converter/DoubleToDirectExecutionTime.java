package de.eq3.cbcs.devicedescription.typeconversion.converter;

import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;
import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;

/**
 * Seconds to the time field of a direct execution command: a 2-bit unit (0.1 s, 1 s, 1 min, 10 min)
 * above a 14-bit count. The finest unit whose count fits is written. This packing is a choice.
 * The largest time of the parameters, 8580000 s, is 14300 units of 10 min.
 */
public class DoubleToDirectExecutionTime implements ITypeConverter {
	private static final double[] UNIT_SECONDS = { 0.1, 1, 60, 600 };
	private static final int MAX_COUNT = 0x3fff;

	@Override
	public byte[] convertLogicalToPhysical(Object logicalValue) throws ConversionException {
		double seconds = RawValue.toDouble(logicalValue);
		int unit = 0;
		long count = Math.round(seconds / UNIT_SECONDS[unit]);
		// For example, 100 s is 1000 tenths and fits unit 0. 2000 s is 20000 tenths, too many, so
		// it becomes unit 1 with count 2000.
		while (count > MAX_COUNT && unit < UNIT_SECONDS.length - 1) {
			unit++;
			count = Math.round(seconds / UNIT_SECONDS[unit]);
		}
		// Negative times and anything above 16383 units of 10 min, which is 9829800 s, are
		// rejected.
		if (count < 0 || count > MAX_COUNT) {
			throw new ConversionException("Time out of range: " + logicalValue);
		}
		return RawValue.toBytes(((long) unit << 14) | count);
	}

	@Override
	public Object convertPhysicalToLogical(byte[] physicalValue) {
		long raw = RawValue.toLong(physicalValue);
		// Bits 14 and 15 select the unit, and any higher bits are ignored.
		return (raw & MAX_COUNT) * UNIT_SECONDS[(int) (raw >> 14) & 3];
	}
}
