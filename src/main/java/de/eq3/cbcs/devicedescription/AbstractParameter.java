/*
 * Holds the data shared by every channel parameter, fixed at construction and read through
 * getters. Subclasses for list-stored and state parameters pass their values up through the
 * protected constructor. When no converter is given, the constructor picks one from the logical
 * type before any field is assigned, so a type without a default converter throws and no object is
 * built.
 */
package de.eq3.cbcs.devicedescription;

import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;
import de.eq3.cbcs.devicedescription.typeconversion.converter.BoolToInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.IntegerToInteger;

/**
 * A named value of a channel with its type, allowed operations, converter, default and bounds.
 */
public abstract class AbstractParameter {
	private final String name;
	private final LogicalType logicalType;
	private final PhysicalType physicalType;
	private final IOOperations ioOperations;
	private final ITypeConverter typeConverter;
	/**
	 * Default and bounds are plain objects whose runtime type is whatever the caller passed, e.g.
	 * Boolean false and true from StateParameterFactory.createReadEventBooleanIntegerParameter.
	 */
	private final Object defaultValue;
	private final Object minValue;
	private final Object maxValue;

	/**
	 * A null converter is replaced by the plain converter of the logical type: BOOLEAN 1/0,
	 * INTEGER unchanged, FLOAT unscaled. Other types need an explicit converter.
	 */
	protected AbstractParameter(String name, LogicalType logicalType, PhysicalType physicalType, IOOperations ioOperations,
			ITypeConverter typeConverter, Object defaultValue, Object minValue, Object maxValue) throws NoSuchTypeConverterException {
		// A given converter is kept as is. A null one is replaced here, e.g. a FLOAT parameter
		// gets DoubleToInteger(1, 0).
		if (typeConverter == null) {
			// A null logical type combined with a null converter throws NullPointerException from
			// this switch.
			switch (logicalType) {
			case BOOLEAN:
				typeConverter = new BoolToInteger();
				break;
			case INTEGER:
				typeConverter = new IntegerToInteger();
				break;
			case FLOAT:
				typeConverter = new DoubleToInteger(1, 0);
				break;
			default:
				// ENUM, LONG, STRING and ACTION parameters end here when built without a
				// converter, and the whole construction fails with NoSuchTypeConverterException.
				throw new NoSuchTypeConverterException("No default converter for " + logicalType + " parameter " + name);
			}
		}
		this.name = name;
		this.logicalType = logicalType;
		this.physicalType = physicalType;
		this.ioOperations = ioOperations;
		this.typeConverter = typeConverter;
		this.defaultValue = defaultValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public String getName() {
		return name;
	}

	public LogicalType getLogicalType() {
		return logicalType;
	}

	public IOOperations getIoOperations() {
		return ioOperations;
	}

	public ITypeConverter getTypeConverter() {
		return typeConverter;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public Object getMinValue() {
		return minValue;
	}

	public Object getMaxValue() {
		return maxValue;
	}
}
