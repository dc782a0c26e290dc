/*
 * Adds direct execution addressing to the common parameter data. The four constructors form a
 * chain: each sets the values it lacks to zero and hands on to the next, so only the last one
 * calls the parent constructor and assigns the fields.
 */
package de.eq3.cbcs.devicedescription;

import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;

/**
 * A current value of a channel. A writable value names where it goes in a direct execution
 * command: the command code, the data index, the data type and its occurrence.
 */
public class StateParameter extends AbstractParameter {
	/**
	 * Java bytes are signed, so a code above 0x7F comes back negative from the getter; mask it
	 * with 0xFF to get 0 to 255.
	 */
	private final byte directExecutionCode;
	private final byte dataIndex;
	private final byte dataType;
	private final byte dataTypeOccurrence;

	public StateParameter(String name, LogicalType logicalType, PhysicalType physicalType, IOOperations ioOperations,
			ITypeConverter typeConverter, Object defaultValue, Object minValue, Object maxValue) throws NoSuchTypeConverterException {
		// All four addressing bytes are zero here, as for the boolean parameter built by
		// createReadEventBooleanIntegerParameter.
		this(name, logicalType, physicalType, ioOperations, typeConverter, defaultValue, minValue, maxValue, (byte) 0, (byte) 0);
	}

	public StateParameter(String name, LogicalType logicalType, PhysicalType physicalType, IOOperations ioOperations,
			ITypeConverter typeConverter, Object defaultValue, Object minValue, Object maxValue, byte directExecutionCode,
			byte dataIndex) throws NoSuchTypeConverterException {
		this(name, logicalType, physicalType, ioOperations, typeConverter, defaultValue, minValue, maxValue, directExecutionCode,
				dataIndex, (byte) 0);
	}

	public StateParameter(String name, LogicalType logicalType, PhysicalType physicalType, IOOperations ioOperations,
			ITypeConverter typeConverter, Object defaultValue, Object minValue, Object maxValue, byte directExecutionCode,
			byte dataIndex, byte dataType) throws NoSuchTypeConverterException {
		// Only dataTypeOccurrence defaults to zero here.
		this(name, logicalType, physicalType, ioOperations, typeConverter, defaultValue, minValue, maxValue, directExecutionCode,
				dataIndex, dataType, (byte) 0);
	}

	public StateParameter(String name, LogicalType logicalType, PhysicalType physicalType, IOOperations ioOperations,
			ITypeConverter typeConverter, Object defaultValue, Object minValue, Object maxValue, byte directExecutionCode,
			byte dataIndex, byte dataType, byte dataTypeOccurrence) throws NoSuchTypeConverterException {
		// The parent constructor can throw NoSuchTypeConverterException before the fields below
		// are set, so no parameter without a usable converter is ever built.
		super(name, logicalType, physicalType, ioOperations, typeConverter, defaultValue, minValue, maxValue);
		this.directExecutionCode = directExecutionCode;
		this.dataIndex = dataIndex;
		this.dataType = dataType;
		this.dataTypeOccurrence = dataTypeOccurrence;
	}

	public byte getDirectExecutionCode() {
		return directExecutionCode;
	}

	public byte getDataIndex() {
		return dataIndex;
	}
}
