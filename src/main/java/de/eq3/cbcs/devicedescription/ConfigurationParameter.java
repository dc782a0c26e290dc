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
}
