/*
 * Builds the table of configuration parameter descriptions that a caller looks up by parameter
 * name plus a variant string such as "default", "burst" or "spi". The only public method,
 * fillParameterList, puts one entry per key into the caller's map, and each value comes from a
 * private static helper. Every helper builds one ConfigurationParameter with read and write
 * access, an integer physical type, an optional converter, and a trailing default value plus lower
 * and upper bound. The class keeps no state, so the map argument is the only thing the calls
 * share.
 */
package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.IOOperations;
import de.eq3.cbcs.devicedescription.LogicalType;
import de.eq3.cbcs.devicedescription.PhysicalType;
import de.eq3.cbcs.devicedescription.channelspecification.ParameterMapKey;
import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToSignedInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.IntegerToInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.IntegerToSignedInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.StringEnumToInteger;

import java.util.HashMap;

/**
 * All members are static and there are no fields, so the class needs no instance and separate
 * calls cannot interfere except through the map they are handed.
 */
public class MaintenanceConfigurationParameterFactory {
	/**
	 * Mutates the given map in place, and a null map fails on the first put. HashMap.put replaces
	 * the value under an equal key, so refilling a populated map overwrites these entries. If any
	 * helper throws NoSuchTypeConverterException, the entries put before it stay in the map.
	 */
	public static void fillParameterList(
			HashMap<ParameterMapKey, ConfigurationParameter> configurationParameterList)
					throws NoSuchTypeConverterException {
		// Burstmode
		configurationParameterList.put(new ParameterMapKey("BURST_RX", "default"),
				createBoolean("BURST_RX", 1, 1, false));
		// The same parameter name maps to different descriptions per variant; here only the
		// default flips, false for "default" and true for "burst".
		configurationParameterList.put(new ParameterMapKey("BURST_RX", "burst"),
				createBoolean("BURST_RX", 1, 1, true));
		// Uses list 2 where BURST_RX uses list 1, with the same trailing integer 1.
		configurationParameterList.put(new ParameterMapKey("PERMANENT_FULL_RX", "default"),
				createBoolean("PERMANENT_FULL_RX", 2, 1, false));

		// Low Battery Thresholds
		configurationParameterList.put(new ParameterMapKey("LOW_BAT_LIMIT", "default"),
				createLowBatLimit(2.2));
		// All low-battery variants share one description shape from createLowBatLimit and differ
		// only in the default. For example, "oneAAA" gives 1.1 and "swo" gives 3.2, each inside
		// the helper's 0.0 to 25.2 bounds.
		configurationParameterList.put(new ParameterMapKey("LOW_BAT_LIMIT", "oneAAA"),
				createLowBatLimit(1.1));
		configurationParameterList.put(new ParameterMapKey("LOW_BAT_LIMIT", "spi"),
				createLowBatLimit(2.4));
		configurationParameterList.put(new ParameterMapKey("LOW_BAT_LIMIT", "swo"),
				createLowBatLimit(3.2));
		configurationParameterList.put(new ParameterMapKey("LOW_BAT_LIMIT", "wgc"),
				createLowBatLimit(2.6));
		// The "off" default of 0 sits exactly on the lower bound.
		configurationParameterList.put(new ParameterMapKey("LOW_BAT_LIMIT", "off"),
				createLowBatLimit(0));

		configurationParameterList.put(new ParameterMapKey("DISABLE_MSG_TO_AC", "default"),
				createDisableMsgToAC());

		// General Flags (bool)
		configurationParameterList.put(new ParameterMapKey("DAYLIGHT_SAVINGS_TIME", "default"),
				createDaylightSavingTime());
		configurationParameterList.put(new ParameterMapKey("ENABLE_ROUTING", "default"),
				createEnableRouting());
		configurationParameterList.put(new ParameterMapKey("LOCAL_RESET_DISABLED", "default"),
				createLocalResetDisabled());

		configurationParameterList.put(new ParameterMapKey("DUTYCYCLE_LIMIT", "default"),
				createDutyCycleLimit());

		// Same list 8 for both variants; "rc" only changes the default from 1 to 0.
		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG", "default"),
				create8bitInteger("CYCLIC_INFO_MSG", 8, 1));
		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG", "rc"),
				create8bitInteger("CYCLIC_INFO_MSG", 8, 0));

		// Five variants of one parameter in list 9 with defaults 1, 0, 20, 21 and 30, all within
		// create8bitInteger's 0 to 255 range.
		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG_DIS", "default"),
				create8bitInteger("CYCLIC_INFO_MSG_DIS", 9, 1));
		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG_DIS", "cts-rc"),
				create8bitInteger("CYCLIC_INFO_MSG_DIS", 9, 0));
		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG_DIS", "cts-opt"),
				create8bitInteger("CYCLIC_INFO_MSG_DIS", 9, 20));
		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG_DIS", "sd"),
				create8bitInteger("CYCLIC_INFO_MSG_DIS", 9, 21));
		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG_DIS", "spdr"),
				create8bitInteger("CYCLIC_INFO_MSG_DIS", 9, 30));

		configurationParameterList.put(
				new ParameterMapKey("CYCLIC_INFO_MSG_DIS_UNCHANGED", "default"),
				create8bitInteger("CYCLIC_INFO_MSG_DIS_UNCHANGED", 10, 0));
		configurationParameterList.put(
				new ParameterMapKey("CYCLIC_INFO_MSG_DIS_UNCHANGED", "sm"),
				create8bitInteger("CYCLIC_INFO_MSG_DIS_UNCHANGED", 10, 20));
		// "sm" and "wth" build identical descriptions (list 10, default 20) but are registered
		// under separate keys, so each variant resolves on its own.
		configurationParameterList.put(
				new ParameterMapKey("CYCLIC_INFO_MSG_DIS_UNCHANGED", "wth"),
				create8bitInteger("CYCLIC_INFO_MSG_DIS_UNCHANGED", 10, 20));
		configurationParameterList.put(
				new ParameterMapKey("CYCLIC_INFO_MSG_DIS_UNCHANGED", "sd"),
				create8bitInteger("CYCLIC_INFO_MSG_DIS_UNCHANGED", 10, 21));

		// Unlike its neighbours this uses a dedicated helper rather than create8bitInteger,
		// because its bounds reach Integer.MAX_VALUE.
		configurationParameterList.put(
				new ParameterMapKey("CYCLIC_INFO_MSG_OVERDUE_THRESHOLD", "default"),
				createCyclicInfoMsgOverdueThreshold());

		configurationParameterList.put(new ParameterMapKey("ARR_TIMEOUT", "default"),
				create8bitInteger("ARR_TIMEOUT", 11, 10));

		configurationParameterList.put(new ParameterMapKey("CHILDLOCK", "default"),
				createBoolean("CHILDLOCK", 12, 1, false));

		configurationParameterList.put(new ParameterMapKey("GLOBAL_BUTTON_LOCK", "default"),
				createBoolean("GLOBAL_BUTTON_LOCK", 13, 1, false));

		configurationParameterList.put(new ParameterMapKey("UTC_OFFSET", "default"),
				createUTCOffset());

		configurationParameterList.put(new ParameterMapKey("UTC_DST_OFFSET", "default"),
				createUTCDSTOffset());

		configurationParameterList.put(new ParameterMapKey("DST_END_MONTH", "default"),
				createDSTEndMonth());

		configurationParameterList.put(new ParameterMapKey("DST_START_MONTH", "default"),
				createDSTStartMonth());

		// One array instance feeds both the end and the start converter, so the two week-of-month
		// parameters always accept the same value set.
		String[] weeksOfMonth = {"RESERVED", "1.WEEK", "2.WEEK", "3.WEEK", "4.WEEK", "LAST"};
		configurationParameterList.put(new ParameterMapKey("DST_END_WEEK_OF_MONTH", "default"),
				createDSTEndWeekOfMonth(weeksOfMonth));
		configurationParameterList.put(new ParameterMapKey("DST_START_WEEK_OF_MONTH", "default"),
				createDSTStartWeekOfMonth(weeksOfMonth));

		// Ordered from "SUNDAY" to "SATURDAY"; the day-of-week helpers use the first and last
		// entries as their bounds, so every entry is inside the declared range.
		String[] weekdays = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY",
				"SATURDAY"};
		configurationParameterList.put(new ParameterMapKey("DST_END_DAY_OF_WEEK", "default"),
				createDSTEndDayOfWeek(weekdays));
		configurationParameterList.put(new ParameterMapKey("DST_START_DAY_OF_WEEK", "default"),
				createDSTStartDayOfWeek(weekdays));

		configurationParameterList.put(new ParameterMapKey("DST_END_TIME", "default"),
				createDSTEndTimeOfDay());
		configurationParameterList.put(new ParameterMapKey("DST_START_TIME", "default"),
				createDSTStartTimeOfDay());

		configurationParameterList.put(new ParameterMapKey("ROUTER_MODULE_ENABLED", "default"),
				createRouterModeEnabled());

		configurationParameterList.put(new ParameterMapKey("BACKLIGHT_ON_TIME", "default"),
				create8bitInteger("BACKLIGHT_ON_TIME", 23, 10));

		// createGeolocation mirrors the maximum into a negative minimum, so longitude gets -180 to
		// 180 with default 7.46.
		configurationParameterList.put(new ParameterMapKey("LONGITUDE", "default"),
				createGeolocation("LONGITUDE", 24, 7.46, 180));

		// Latitude gets -90 to 90 with default 53.25 and list index 26, two above longitude's 24.
		configurationParameterList.put(new ParameterMapKey("LATITUDE", "default"),
				createGeolocation("LATITUDE", 26, 53.25, 90));

		// Registered only under the variant "list0", not "default", so a lookup with the "default"
		// variant does not find it.
		configurationParameterList.put(new ParameterMapKey("OVERTEMP_LEVEL", "list0"),
				createOvertempLevel());
	}

	/**
	 * The bounds -128 to 127 are exactly the range of a signed 8-bit value, and the converter is
	 * given 8 as its third argument; the default is 70.
	 */
	private static ConfigurationParameter createOvertempLevel()
			throws NoSuchTypeConverterException {
		// Each helper repeats this pattern: it starts from the READ flag and ORs in WRITE, so the
		// parameter is readable and writable.
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("OVERTEMP_LEVEL", LogicalType.INTEGER,
				PhysicalType.INTEGER, new IOOperations(ops), new IntegerToSignedInteger(1, 0, 8),
				0, 28, 0, 1, 0, 70, -128, 127);
	}

	/**
	 * The default varies by variant, but the converter, list 5 and the 0.0 to 25.2 range are the
	 * same for every LOW_BAT_LIMIT entry.
	 */
	private static ConfigurationParameter createLowBatLimit(double defaultValue)
			throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("LOW_BAT_LIMIT", LogicalType.FLOAT, PhysicalType.INTEGER,
				new IOOperations(ops), new DoubleToInteger(10, 0), 0, 5, 0, 1, 0, defaultValue, 0.0,
				25.2);
	}

	/**
	 * Passes a null converter and fixes the range at 0 to 255. Callers choose only the name, the
	 * list number and the default, for example ARR_TIMEOUT with list 11 and default 10.
	 */
	private static ConfigurationParameter create8bitInteger(String name, int listnumber,
			int defaultValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter(name, LogicalType.INTEGER, PhysicalType.INTEGER,
				new IOOperations(ops), null, 0, listnumber, 0, 1, 0, defaultValue, 0, 255);
	}

	/**
	 * Bounds are always false to true. The caller's bitindex goes into the integer slot where
	 * create8bitInteger passes 1, and every call in this class passes 1.
	 */
	private static ConfigurationParameter createBoolean(String name, int listnumber,
			int bitindex, Boolean defaultValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter(name, LogicalType.BOOLEAN, PhysicalType.INTEGER,
				new IOOperations(ops), null, 0, listnumber, 0, bitindex, 0, defaultValue, false,
				true);
	}

	/**
	 * Part of a group of four flags in list 6 whose third integers are 3, 2, 1 and 0 (this one,
	 * daylight saving, routing, local reset). That value is the only integer that differs between
	 * them, so each flag must keep its own value.
	 */
	private static ConfigurationParameter createDisableMsgToAC()
			throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("DISABLE_MSG_TO_AC", LogicalType.BOOLEAN,
				PhysicalType.INTEGER, new IOOperations(ops), null, 0, 6, 3, 0, 1, false, false,
				true);
	}

	private static ConfigurationParameter createDaylightSavingTime()
			throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("DAYLIGHT_SAVINGS_TIME", LogicalType.BOOLEAN,
				PhysicalType.INTEGER, new IOOperations(ops), null, 0, 6, 2, 0, 1, true, false,
				true);
	}

	private static ConfigurationParameter createEnableRouting()
			throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("ENABLE_ROUTING", LogicalType.BOOLEAN,
				PhysicalType.INTEGER, new IOOperations(ops), null, 0, 6, 1, 0, 1, true, false,
				true);
	}

	private static ConfigurationParameter createLocalResetDisabled()
			throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("LOCAL_RESET_DISABLED", LogicalType.BOOLEAN,
				PhysicalType.INTEGER, new IOOperations(ops), null, 0, 6, 0, 0, 1, false, false,
				true);
	}

	/**
	 * IntegerToInteger is used with no arguments here, unlike the DST time helpers; the default is
	 * 180 in a 0 to 255 range.
	 */
	private static ConfigurationParameter createDutyCycleLimit()
			throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("DUTYCYCLE_LIMIT", LogicalType.INTEGER, PhysicalType.INTEGER,
				new IOOperations(ops), new IntegerToInteger(), 0, 7, 0, 1, 0, 180, 0, 255);
	}

	private static ConfigurationParameter createCyclicInfoMsgOverdueThreshold()
			throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// The cast fixes the static type of null, which matters only for constructor overload
		// selection. This helper also passes -1 where most others pass 0, list 0, and 4 in the
		// fourth integer slot; the default is 2.
		return new ConfigurationParameter("CYCLIC_INFO_MSG_OVERDUE_THRESHOLD", LogicalType.INTEGER,
				PhysicalType.INTEGER, new IOOperations(ops), (ITypeConverter) null, -1, 0, 0, 4, 0,
				2, 0, Integer.MAX_VALUE);
	}

	/**
	 * Range -720 to 720 with default 60, and the 1.0 / 15.0 passed to the converter matches bounds
	 * and default that are all multiples of 15.
	 */
	private static ConfigurationParameter createUTCOffset() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("UTC_OFFSET", LogicalType.INTEGER, PhysicalType.INTEGER,
				new IOOperations(ops), new IntegerToSignedInteger(1.0 / 15.0, 0, 7), 0, 15, 0, 0,
				7, 60, -720, 720);
	}

	private static ConfigurationParameter createUTCDSTOffset() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("UTC_DST_OFFSET", LogicalType.INTEGER,
				PhysicalType.INTEGER, new IOOperations(ops), new IntegerToSignedInteger(1.0 / 15.0,
						0, 7), 0, 16, 0, 0, 7, 120, -720, 720);
	}

	/**
	 * Month values run 1 to 12; the end month defaults to 10 in list 17, and createDSTStartMonth
	 * uses 3 in list 18.
	 */
	private static ConfigurationParameter createDSTEndMonth() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("DST_END_MONTH", LogicalType.INTEGER, PhysicalType.INTEGER,
				new IOOperations(ops), null, 0, 17, 0, 0, 4, 10, 1, 12);
	}

	private static ConfigurationParameter createDSTStartMonth()
			throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("DST_START_MONTH", LogicalType.INTEGER,
				PhysicalType.INTEGER, new IOOperations(ops), null, 0, 18, 0, 0, 4, 3, 1, 12);
	}

	/**
	 * Shares list 17 with DST_END_MONTH and differs from it by using 4 in the third integer slot.
	 * The bounds "1.WEEK" to "LAST" leave "RESERVED", the first array entry, outside the declared
	 * range.
	 */
	private static ConfigurationParameter createDSTEndWeekOfMonth(String[] weeksOfMonth)
			throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("DST_END_WEEK_OF_MONTH", LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(weeksOfMonth), 0, 17, 4, 0, 3, "LAST", "1.WEEK",
				"LAST");
	}

	private static ConfigurationParameter createDSTStartWeekOfMonth(String[] weeksOfMonth)
			throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("DST_START_WEEK_OF_MONTH", LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(weeksOfMonth), 0, 18, 4, 0, 3, "LAST", "1.WEEK",
				"LAST");
	}

	/**
	 * End and start day share list 19 and are kept apart only by the third integer, 3 here and 0
	 * for the start day.
	 */
	private static ConfigurationParameter createDSTEndDayOfWeek(String[] weekdays)
			throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("DST_END_DAY_OF_WEEK", LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(weekdays), 0, 19, 3, 0, 3, "SUNDAY", "SUNDAY",
				"SATURDAY");
	}

	private static ConfigurationParameter createDSTStartDayOfWeek(String[] weekdays)
			throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("DST_START_DAY_OF_WEEK", LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(weekdays), 0, 19, 0, 0, 3, "SUNDAY", "SUNDAY",
				"SATURDAY");
	}

	/**
	 * Bounds 0 and 1425 and the defaults 180 here and 120 for the start time are all multiples of
	 * 15 (1425 = 95 × 15), in line with the 1.0 / 15.0 converter argument.
	 */
	private static ConfigurationParameter createDSTEndTimeOfDay()
			throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("DST_END_TIME", LogicalType.INTEGER, PhysicalType.INTEGER,
				new IOOperations(ops), new IntegerToInteger(1.0 / 15.0, 0), 0, 20, 0, 0, 7, 180, 0,
				1425);
	}

	private static ConfigurationParameter createDSTStartTimeOfDay()
			throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("DST_START_TIME", LogicalType.INTEGER, PhysicalType.INTEGER,
				new IOOperations(ops), new IntegerToInteger(1.0 / 15.0, 0), 0, 21, 0, 0, 7, 120, 0,
				1425);
	}

	/**
	 * Negating maxValue keeps the range symmetric around zero, and a caller passes only the
	 * positive limit.
	 */
	private static ConfigurationParameter createGeolocation(String parameterName, int listIndex,
			double defaultValue, double maxValue)
					throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter(parameterName, LogicalType.FLOAT,
				PhysicalType.INTEGER, new IOOperations(ops), new DoubleToSignedInteger(100, 0, 16),
				0, listIndex, 0, 2, 0, defaultValue, maxValue * -1.0, maxValue);
	}

	/**
	 * Passes 10 in the first integer slot where the other boolean helpers pass 0, with list 1 and
	 * a default of false.
	 */
	private static ConfigurationParameter createRouterModeEnabled() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("ROUTER_MODULE_ENABLED", LogicalType.BOOLEAN,
				PhysicalType.INTEGER, new IOOperations(ops), null, 10, 1, 0, 0, 1, false, false,
				true);
	}
}
