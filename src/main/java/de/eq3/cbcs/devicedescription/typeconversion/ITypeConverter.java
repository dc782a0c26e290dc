package de.eq3.cbcs.devicedescription.typeconversion;

/**
 * Converts a parameter value between its logical form (Boolean, Integer, Double or an enumeration
 * name) and its physical form, the raw unsigned integer as big-endian bytes.
 */
public interface ITypeConverter {
	/**
	 * @return the raw value as four big-endian bytes
	 */
	byte[] convertLogicalToPhysical(Object logicalValue) throws ConversionException;

	/**
	 * @param physicalValue unsigned big-endian bytes of any length up to four
	 */
	Object convertPhysicalToLogical(byte[] physicalValue) throws ConversionException;
}
