package de.eq3.cbcs.devicedescription.channelspecification;

import de.eq3.cbcs.devicedescription.IOOperations;
import de.eq3.cbcs.devicedescription.LogicalType;
import de.eq3.cbcs.devicedescription.PhysicalType;
import de.eq3.cbcs.devicedescription.StateParameter;
import de.eq3.cbcs.devicedescription.channelspecification.stateparameter.GeneralStateParameterFactory;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;
import de.eq3.cbcs.devicedescription.typeconversion.converter.BoolToInteger;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

import java.util.HashMap;

/**
 * Creates general state parameters and holds the global list of state parameters, built on
 * first use from the state parameter factories.
 */
public class StateParameterFactory {
	private static final IEQ3Logger logger = EQ3LoggerFactory.getLogger(StateParameterFactory.class);

	private static HashMap<ParameterMapKey, StateParameter> stateParameterList;

	public static synchronized HashMap<ParameterMapKey, StateParameter> getStateParameterList() {
		if (stateParameterList == null) {
			// The list is assigned before filling. If the factory throws, the partial list stays
			// and later calls return it without retrying.
			stateParameterList = new HashMap<>();
			try {
				GeneralStateParameterFactory.fillStateParameterList(stateParameterList);
			} catch (NoSuchTypeConverterException e) {
				logger.error("SYSTEM: state parameter list incomplete: {}", e.getMessage());
			}
		}
		return stateParameterList;
	}

	/**
	 * A readable, reported boolean: any non-zero raw value is true. The default is false.
	 */
	public static StateParameter createReadEventBooleanIntegerParameter(String name) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		// READ | EVENT gives 5, so the parameter is not writable.
		ops |= IOOperations.EVENT;
		// Bounds of false and true allow the whole boolean range.
		return new StateParameter(name, LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), new BoolToInteger(), false,
				false, true);
	}
}
