package de.eq3.cbcs.devicedescription.typeconversion.converter;

import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;
import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;

/**
 * Enumeration name to raw integer. The code of a name is its position, or the value at that
 * position when a value table is given.
 */
public class StringEnumToInteger implements ITypeConverter {
	private final String[] names;
	private final int[] values;

	public StringEnumToInteger(String[] names) {
		this(names, null);
	}

	public StringEnumToInteger(String[] names, int[] values) {
		this.names = names;
		this.values = values;
	}

	/**
	 * The names, each at its position.
	 */
	public String[] getEnumString() {
		// This is the caller's array itself, not a copy, so changing it changes the conversion.
		return names;
	}

	@Override
	public byte[] convertLogicalToPhysical(Object logicalValue) throws ConversionException {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(logicalValue)) {
				// With a value table, values must be at least as long as names.
				return RawValue.toBytes(values == null ? i : values[i]);
			}
		}
		throw new ConversionException("Unknown enumeration name: " + logicalValue);
	}

	@Override
	public Object convertPhysicalToLogical(byte[] physicalValue) throws ConversionException {
		long raw = RawValue.toLong(physicalValue);
		for (int i = 0; i < names.length; i++) {
			// The first match wins. A code that appears twice always reads as the earlier name.
			if ((values == null ? i : values[i]) == raw) {
				return names[i];
			}
		}
		throw new ConversionException("Unknown enumeration code: " + raw);
	}
}
