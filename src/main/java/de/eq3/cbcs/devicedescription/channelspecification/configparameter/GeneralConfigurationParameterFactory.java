/*
 * Builds a catalogue of reusable device configuration parameters, each stored under a
 * ParameterMapKey made of a parameter name and a variant string such as "default", "rhs" or "sam",
 * in a HashMap the caller supplies. fillParameterList is the single method that fills the map:
 * three helpers put paired UNIT/VALUE duration fields straight into it, and every other entry
 * comes from a small factory method. Each factory builds a readable and writable
 * ConfigurationParameter from a list number, a bit position, a width given as whole bytes plus
 * extra bits, a default, a minimum, a maximum and, for enums or scaled floats, a type converter.
 * Several fields often share one list number and split its byte between them by bit index. The
 * public factories, createEnumeration, createBoolean, createDoubleCondition and the two percent
 * helpers, can also be called on their own.
 */
package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.IOOperations;
import de.eq3.cbcs.devicedescription.LogicalType;
import de.eq3.cbcs.devicedescription.PhysicalType;
import de.eq3.cbcs.devicedescription.channelspecification.ParameterMapKey;
import de.eq3.cbcs.devicedescription.channelspecification.SignalAcoustic;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToSignedInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.IntegerToSignedInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.StringEnumToInteger;

import java.util.HashMap;

/**
 * This class can create often reused configuration parameters.
 *
 */
public class GeneralConfigurationParameterFactory {

	/**
	 * There are a lot of configuration parameters that slightly differ between device types but normally can be reused or differ only by small changes. In order to avoid redundancies, this method provides a collection of multiple variants for the reused configuration parameters that can be referenced by ParameterMapKey objects.
	 * 
	 * @param configurationParameterList
	 *            The map that is supposed to receive the newly created parameters.
	 * @throws NoSuchTypeConverterException
	 *             In case the factory tries to create unsupported physical value conversions.
	 */
	public static void fillParameterList(final HashMap<ParameterMapKey, ConfigurationParameter> configurationParameterList) throws NoSuchTypeConverterException {

		// Runs first, so the event delay, timeout, blind-time and random-time UNIT/VALUE pairs are
		// already in the map before the rest; a later put with an equal key replaces the earlier
		// entry, as HashMap does. If any constructor throws NoSuchTypeConverterException, the
		// entries put before it stay in the map.
		createShortDuration(configurationParameterList);

		// Three values for the default variant; the rhs list below adds TILTED as a fourth value,
		// which still fits the 2-bit field.
		final String[] enumStrings = { "NO_MSG", "CLOSED", "OPEN" };

		// The four MSG_FOR_POS fields share list 2 at bit indexes 6, 4, 2 and 0, each 2 bits wide,
		// so together they fill one byte: A in bits 6-7, B in 4-5, C in 2-3 and D in 0-1. The last
		// argument picks the default by index, so A defaults to OPEN, B to CLOSED, and C and D to
		// NO_MSG.
		configurationParameterList.put(new ParameterMapKey("MSG_FOR_POS_A", "default"), createMsgForPos("MSG_FOR_POS_A", 6, enumStrings, 2));
		configurationParameterList.put(new ParameterMapKey("MSG_FOR_POS_B", "default"), createMsgForPos("MSG_FOR_POS_B", 4, enumStrings, 1));
		configurationParameterList.put(new ParameterMapKey("MSG_FOR_POS_C", "default"), createMsgForPos("MSG_FOR_POS_C", 2, enumStrings, 0));
		configurationParameterList.put(new ParameterMapKey("MSG_FOR_POS_D", "default"), createMsgForPos("MSG_FOR_POS_D", 0, enumStrings, 0));

		final String[] rhsEnumStrings = { "NO_MSG", "CLOSED", "OPEN", "TILTED" };
		configurationParameterList.put(new ParameterMapKey("MSG_FOR_POS_A", "rhs"), createMsgForPos("MSG_FOR_POS_A", 6, rhsEnumStrings, 2));
		configurationParameterList.put(new ParameterMapKey("MSG_FOR_POS_B", "rhs"), createMsgForPos("MSG_FOR_POS_B", 4, rhsEnumStrings, 1));
		// For rhs, position C defaults to index 3, TILTED, which exists only in this four-entry
		// list; index 3 on the three-entry default list would throw
		// ArrayIndexOutOfBoundsException.
		configurationParameterList.put(new ParameterMapKey("MSG_FOR_POS_C", "rhs"), createMsgForPos("MSG_FOR_POS_C", 2, rhsEnumStrings, 3));
		configurationParameterList.put(new ParameterMapKey("MSG_FOR_POS_D", "rhs"), createMsgForPos("MSG_FOR_POS_D", 0, rhsEnumStrings, 0));

		// The three variants differ only in their default, 0.4, 4.0 and 0.0; all share the 0.0 to
		// 25.5 range set in createLongPressTime.
		configurationParameterList.put(new ParameterMapKey("LONG_PRESS_TIME", "default"), createLongPressTime(0.4));
		configurationParameterList.put(new ParameterMapKey("LONG_PRESS_TIME", "fourS"), createLongPressTime(4.0));
		configurationParameterList.put(new ParameterMapKey("LONG_PRESS_TIME", "disabled"), createLongPressTime(0.0));

		configurationParameterList.put(new ParameterMapKey("DBL_PRESS_TIME", "default"), createDoublePressTime());

		// List 29 is split into two nibbles: EVENT_FILTER_NUMBER takes bits 4-7 (range 0..15,
		// default 1) and EVENT_FILTER_PERIOD takes bits 0-3.
		configurationParameterList.put(new ParameterMapKey("EVENT_FILTER_NUMBER", "default"), create4bitInteger("EVENT_FILTER_NUMBER", 29, 4, 1));
		// The period variants default to 1.0, 1.5 and 3.0, all inside the 0.0..7.5 range fixed in
		// createEventFilterPeriod.
		configurationParameterList.put(new ParameterMapKey("EVENT_FILTER_PERIOD", "default"), createEventFilterPeriod(1.0));
		configurationParameterList.put(new ParameterMapKey("EVENT_FILTER_PERIOD", "smo"), createEventFilterPeriod(1.5));
		configurationParameterList.put(new ParameterMapKey("EVENT_FILTER_PERIOD", "sam"), createEventFilterPeriod(3.0));

		// List 30 packs BRIGHTNESS_FILTER into bits 4-7, CAPTURE_WITHIN_INTERVAL into bit 3 and
		// MIN_INTERVAL into bits 0-2, eight bits in total.
		configurationParameterList.put(new ParameterMapKey("BRIGHTNESS_FILTER", "default"), create4bitInteger("BRIGHTNESS_FILTER", 30, 4, 7));

		configurationParameterList.put(new ParameterMapKey("CAPTURE_WITHIN_INTERVAL", "default"), createBoolean("CAPTURE_WITHIN_INTERVAL", 30, 3, false));

		configurationParameterList.put(new ParameterMapKey("MIN_INTERVAL", "default"), create3bitInteger("MIN_INTERVAL", 30, 0, 4));

		// List 31 is divided four ways: ATC_ADAPTION_INTERVAL takes bits 6-7, ATC_MODE bit 5,
		// MOTION_ACTIVE_TIME bits 2-4, and PIR_OPERATION_MODE bits 0-1 as set inside
		// createPirOperationMode. Default index 2 selects 60Min.
		final String[] atcAdaptionIntervalStrings = { "15Min", "30Min", "60Min", "120Min" };
		configurationParameterList.put(new ParameterMapKey("ATC_ADAPTION_INTERVAL", "default"), createEnumeration("ATC_ADAPTION_INTERVAL", 31, 6, 2, atcAdaptionIntervalStrings, 2));

		final String[] atcActiveModeStrings = { "ATC_OFF", "ATC_ON" };
		// A bit length of 1 becomes 1 / 8 = 0 whole bytes and 1 % 8 = 1 extra bit inside
		// createEnumeration; the default index 0 is ATC_OFF.
		configurationParameterList.put(new ParameterMapKey("ATC_MODE", "default"), createEnumeration("ATC_MODE", 31, 5, 1, atcActiveModeStrings, 0));

		configurationParameterList.put(new ParameterMapKey("MOTION_ACTIVE_TIME", "default"), create3bitInteger("MOTION_ACTIVE_TIME", 31, 2, 4));

		configurationParameterList.put(new ParameterMapKey("PIR_OPERATION_MODE", "default"), createPirOperationMode());

		// Both variants take the whole byte of list 33 with range 0..255; only the default
		// differs, 24 versus 25.
		configurationParameterList.put(new ParameterMapKey("PIR_SENSITIVITY", "default"), create8bitInteger("PIR_SENSITIVITY", 33, 24));
		configurationParameterList.put(new ParameterMapKey("PIR_SENSITIVITY", "spi"), create8bitInteger("PIR_SENSITIVITY", 33, 25));

		 
		// This overload pairs each name with an explicit raw value given in the same order, so the
		// sam list gives FLAT_DECT the value 3 rather than its position 2.
		final String[] samChannelOperationModeStrings = { "OFF", "ANY_MOTION", "FLAT_DECT" };
		final int[] samChannelOperationModeValues = { 0, 1, 3 };

		// Every CHANNEL_OPERATION_MODE variant takes the full byte of list 34, since a bit length
		// of 8 gives 1 byte and 0 extra bits; the variant string selects which name set applies.
		// Default index 1 is ANY_MOTION here.
		configurationParameterList.put(new ParameterMapKey("CHANNEL_OPERATION_MODE", "sam"), createEnumeration("CHANNEL_OPERATION_MODE", 34, 0, 8, samChannelOperationModeStrings, samChannelOperationModeValues, 1));
		
		final String[] spdrDirChannelOperationModeStrings = { "OFF", "PASSAGE_DETECTION" };
		final int[] spdrDirChannelOperationModeValues = { 0, 1 };
		configurationParameterList.put(new ParameterMapKey("CHANNEL_OPERATION_MODE", "spdr-dir"), createEnumeration("CHANNEL_OPERATION_MODE", 34, 0, 8, spdrDirChannelOperationModeStrings, spdrDirChannelOperationModeValues, 1));
		
		final String[] spdrCntChannelOperationModeStrings = { "OFF", "PASSAGE_COUNTER_DETECTION_LR", "PASSAGE_COUNTER_DETECTION_L", "PASSAGE_COUNTER_DETECTION_R", "PASSAGE_COUNTER_DELTA_LR", "PASSAGE_COUNTER_DELTA_L", "PASSAGE_COUNTER_DELTA_R" };
		final int[] spdrCntChannelOperationModeValues = { 0, 1, 2, 3, 4, 5, 6 };
		configurationParameterList.put(new ParameterMapKey("CHANNEL_OPERATION_MODE", "spdr-cnt"), createEnumeration("CHANNEL_OPERATION_MODE", 34, 0, 8, spdrCntChannelOperationModeStrings, spdrCntChannelOperationModeValues, 1));
		
		final String[] modRc8ChannelOperationModeStrings = { "INACTIVE", "KEY_BEHAVIOR", "SWITCH_BEHAVIOR", "BINARY_BEHAVIOR" };
		final int[] modRc8ChannelOperationModeValues = { 0, 1, 2, 3 };
		configurationParameterList.put(new ParameterMapKey("CHANNEL_OPERATION_MODE", "mod_rc8"), createEnumeration("CHANNEL_OPERATION_MODE", 34, 0, 8, modRc8ChannelOperationModeStrings, modRc8ChannelOperationModeValues, 1));
		
		final String[] swoWindChannelOperationModeStrings = { "WIND_GUST_DIRECT", "WIND_GUST_FORECAST" };
		final int[] swoWindChannelOperationModeValues = { 0, 1 };
		// Unlike the other operation modes, swo_wind defaults to index 0, WIND_GUST_DIRECT.
		configurationParameterList.put(new ParameterMapKey("CHANNEL_OPERATION_MODE", "swo_wind"), createEnumeration("CHANNEL_OPERATION_MODE", 34, 0, 8, swoWindChannelOperationModeStrings, swoWindChannelOperationModeValues, 0));
		
		
		// Six sensitivity names in a full byte; default index 2 is SENSOR_RANGE_4G.
		final String[] samSensorSensitivityStrings =  { "SENSOR_RANGE_16G", "SENSOR_RANGE_8G", "SENSOR_RANGE_4G", "SENSOR_RANGE_2G", "SENSOR_RANGE_2G_PLUS_SENS", "SENSOR_RANGE_2G_2PLUS_SENSE"};
		configurationParameterList.put(new ParameterMapKey("SENSOR_SENSITIVITY", "sam"), createEnumeration("SENSOR_SENSITIVITY", 35, 0, 8, samSensorSensitivityStrings, 2));
		// The sprd variant reuses list 35 as a half-percent float instead of an enum, with default
		// 50 and maximum 100.
		configurationParameterList.put(new ParameterMapKey("SENSOR_SENSITIVITY", "sprd"), createHalfPercentDoubleParameter("SENSOR_SENSITIVITY", 35, 50, 100));

		// The seven names fit the 4-bit fields of list 36: HIGH_TO_LOW uses bits 4-7 and
		// LOW_TO_HIGH uses bits 0-3. Their defaults are SOUND_NO_SOUND and SOUND_SHORT
		// respectively.
		final String[] notificationSoundTypeStrings = { "SOUND_NO_SOUND", "SOUND_SHORT", "SOUND_SHORT_SHORT", "SOUND_LONG", "SOUND_LONG_SHORT", "SOUND_LONG_LONG", "SOUND_LONG_SHORT_SHORT" };
		configurationParameterList.put(new ParameterMapKey("NOTIFICATION_SOUND_TYPE_HIGH_TO_LOW", "default"), createEnumeration("NOTIFICATION_SOUND_TYPE_HIGH_TO_LOW", 36, 4, 4, notificationSoundTypeStrings, 0));
		configurationParameterList.put(new ParameterMapKey("NOTIFICATION_SOUND_TYPE_LOW_TO_HIGH", "default"), createEnumeration("NOTIFICATION_SOUND_TYPE_LOW_TO_HIGH", 36, 0, 4, notificationSoundTypeStrings, 1));

		// The five-argument create8bitInteger narrows the range to 10..45; sam defaults to 20, and
		// swd defaults to 10, the lower limit.
		configurationParameterList.put(new ParameterMapKey("TRIGGER_ANGLE", "sam"), create8bitInteger("TRIGGER_ANGLE", 39, 20, 10, 45));
		configurationParameterList.put(new ParameterMapKey("TRIGGER_ANGLE", "swd"), create8bitInteger("TRIGGER_ANGLE", 39, 10, 10, 45));

		configurationParameterList.put(new ParameterMapKey("OVERTEMP_LEVEL", "default"), createOvertempLevel());
		configurationParameterList.put(new ParameterMapKey("FUSE_DELAY", "default"), createFuseDelay());

		// List 120 holds a 2-bit exponent in bits 6-7, and a 14-bit value (1 byte plus 6 bits from
		// index 0) in the rest. The value variants differ in default, 1000 versus 10, and share
		// the maximum 0x3fef, which lies below the 14-bit ceiling 0x3fff.
		configurationParameterList.put(new ParameterMapKey("BRIGHTNESS_THRESHOLD_EXP", "default"), create2bitInteger("BRIGHTNESS_THRESHOLD_EXP", 120, 6, 1));
		configurationParameterList.put(new ParameterMapKey("BRIGHTNESS_THRESHOLD_VAL", "default"), create14bitInteger("BRIGHTNESS_THRESHOLD_VAL", 120, 0, 1000, 0x3fef));
		configurationParameterList.put(new ParameterMapKey("BRIGHTNESS_THRESHOLD_VAL", "swo"), create14bitInteger("BRIGHTNESS_THRESHOLD_VAL", 120, 0, 10, 0x3fef));
		// The default variant keeps the full 0..255 range; switch limits it to 1..16 with the same
		// default of 5.
		configurationParameterList.put(new ParameterMapKey("AVERAGING", "default"), create8bitInteger("AVERAGING", 122, 5));
		configurationParameterList.put(new ParameterMapKey("AVERAGING", "switch"), create8bitInteger("AVERAGING", 122, 5, 1, 16));

		configurationParameterList.put(new ParameterMapKey("TX_THRESHOLD_POWER", "default"), createTxThresholdPower());

		// The four condition flags are single bits 3 down to 0 of list 132, all off by default.
		configurationParameterList.put(new ParameterMapKey("COND_TX_CYCLIC_ABOVE", "default"), createBoolean("COND_TX_CYCLIC_ABOVE", 132, 3, false));
		configurationParameterList.put(new ParameterMapKey("COND_TX_CYCLIC_BELOW", "default"), createBoolean("COND_TX_CYCLIC_BELOW", 132, 2, false));
		configurationParameterList.put(new ParameterMapKey("COND_TX_RISING", "default"), createBoolean("COND_TX_RISING", 132, 1, false));
		configurationParameterList.put(new ParameterMapKey("COND_TX_FALLING", "default"), createBoolean("COND_TX_FALLING", 132, 0, false));

		// The decision thresholds fill one byte each on lists 133 and 134; spdr changes only the
		// defaults.
		configurationParameterList.put(new ParameterMapKey("COND_TX_DECISION_ABOVE", "default"), create8bitInteger("COND_TX_DECISION_ABOVE", 133, 200));
		configurationParameterList.put(new ParameterMapKey("COND_TX_DECISION_ABOVE", "spdr"), create8bitInteger("COND_TX_DECISION_ABOVE", 133, 76));
		configurationParameterList.put(new ParameterMapKey("COND_TX_DECISION_BELOW", "default"), create8bitInteger("COND_TX_DECISION_BELOW", 134, 0));
		configurationParameterList.put(new ParameterMapKey("COND_TX_DECISION_BELOW", "spdr"), create8bitInteger("COND_TX_DECISION_BELOW", 134, 82));

		// The three-argument create24bitInteger sets the maximum to 0xffffff, 16777215, the
		// largest unsigned 24-bit number. The spdr, sm, stho-h and swo_hum variants pass their own
		// maximum instead.
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_HI", "default"), create24bitInteger("COND_TX_THRESHOLD_HI", 135, 10000));
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_LO", "default"), create24bitInteger("COND_TX_THRESHOLD_LO", 139, 1000));
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_HI", "spdr"), create24bitInteger("COND_TX_THRESHOLD_HI", 135, 125, 1000));
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_LO", "spdr"), create24bitInteger("COND_TX_THRESHOLD_LO", 139, 125, 1000));

		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_LO", "sm"), create24bitInteger("COND_TX_THRESHOLD_LO", 139, 1000, 60000));

		// create24bitDouble takes default, maximum, minimum and factor in that order, so here the
		// default is 27.0, the maximum 80.0, the minimum -20.0 and the factor 10.0. The signed
		// converter it uses is what allows the negative minimum.
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_HI", "stho-t"), create24bitDouble("COND_TX_THRESHOLD_HI", 135, 27.0, 80.0, -20.0, 10.0));
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_LO", "stho-t"), create24bitDouble("COND_TX_THRESHOLD_LO", 139, 26.0, 80.0, -20, 10.0));
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_HI", "stho-h"), create24bitInteger("COND_TX_THRESHOLD_HI", 135, 80, 100));
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_LO", "stho-h"), create24bitInteger("COND_TX_THRESHOLD_LO", 139, 70, 100));

		// createDoubleCondition takes the factor first, then default, minimum and maximum: for
		// slo2 HI that is factor 100.0, default 10.0 and range 0.0..167000.0. The HI and LO
		// entries of each variant differ only in default and list number (135 versus 139).
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_HI", "slo2"), createDoubleCondition("COND_TX_THRESHOLD_HI", 135, 100.0, 10.0, 0.0, 167000.0));
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_LO", "slo2"), createDoubleCondition("COND_TX_THRESHOLD_LO", 139, 100.0, 1.0, 0.0, 167000.0));

		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_HI", "slo3"), createDoubleCondition("COND_TX_THRESHOLD_HI", 135, 100.0, 50.0, 0.0, 167000.0));
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_LO", "slo3"), createDoubleCondition("COND_TX_THRESHOLD_LO", 139, 100.0, 5.0, 0.0, 167000.0));

		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_HI", "swo_wind_speed"), createDoubleCondition("COND_TX_THRESHOLD_HI", 135, 10.0, 20.0, 0.0, 200.0));
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_LO", "swo_wind_speed"), createDoubleCondition("COND_TX_THRESHOLD_LO", 139, 10.0, 10.0, 0.0, 200.0));

		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_HI", "swo_temp"), create24bitDouble("COND_TX_THRESHOLD_HI", 135, 30.0, 55.0, -20.0, 10.0));
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_LO", "swo_temp"), create24bitDouble("COND_TX_THRESHOLD_LO", 139, 5.0, 55.0, -20.0, 10.0));

		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_HI", "swo_hum"), create24bitInteger("COND_TX_THRESHOLD_HI", 135, 70, 99));
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_LO", "swo_hum"), create24bitInteger("COND_TX_THRESHOLD_LO", 139, 40, 99));

		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_HI", "swo_brightness"), createDoubleCondition("COND_TX_THRESHOLD_HI", 135, 10.0, 271.0, 0.0, 1000.0));
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_LO", "swo_brightness"), createDoubleCondition("COND_TX_THRESHOLD_LO", 139, 10.0, 10.0, 0.0, 1000.0));

		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_HI", "swo_rain"), createDoubleCondition("COND_TX_THRESHOLD_HI", 135, 10.0, 2.5, 0.0, 1638.0));

		// Wind direction uses the fractional factor 0.4 with range 0..355 and defaults of 90.0 for
		// HI and 0.0 for LO.
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_HI", "swo_wind_dir"), createDoubleCondition("COND_TX_THRESHOLD_HI", 135, 0.4, 90.0, 0, 355.0));
		configurationParameterList.put(new ParameterMapKey("COND_TX_THRESHOLD_LO", "swo_wind_dir"), createDoubleCondition("COND_TX_THRESHOLD_LO", 139, 0.4, 0.0, 0, 355.0));

		// Adds the power-up delay/time and blocking-period UNIT/VALUE pairs, which use the 3-bit
		// unit layout.
		createShortHighResolutionDuration(configurationParameterList);

		// Plain integer form of POWERUP_JUMPTARGET on list 145; the enum variants below describe
		// the same byte through createPowerUpJt.
		configurationParameterList.put(new ParameterMapKey("POWERUP_JUMPTARGET", "default"), create8bitInteger("POWERUP_JUMPTARGET", 145, 0));

		// Names and raw values come from PowerUpJumpTarget as parallel arrays, one pair per device
		// kind, and feed the enum converter that takes explicit values.
		final String[] powerUpJTSwitchStrings = PowerUpJumpTarget.getSwitchNames();
		final int[] powerUpJTSwitchValues = PowerUpJumpTarget.getSwitchValues();
		final String[] powerUpJTDimmerStrings = PowerUpJumpTarget.getDimmerNames();
		final int[] powerUpJTDimmerValues = PowerUpJumpTarget.getDimmerValues();
		final String[] powerUpJTBlindStrings = PowerUpJumpTarget.getBlindNames();
		final int[] powerUpJTBlindValues = PowerUpJumpTarget.getBlindValues();

		// Each variant defaults to index 0 of its own name list, which is also its minimum.
		configurationParameterList.put(new ParameterMapKey("POWERUP_JUMPTARGET", "enum_switch"), createPowerUpJt(powerUpJTSwitchStrings, powerUpJTSwitchValues, 0));
		configurationParameterList.put(new ParameterMapKey("POWERUP_JUMPTARGET", "enum_dimmer"), createPowerUpJt(powerUpJTDimmerStrings, powerUpJTDimmerValues, 0));
		configurationParameterList.put(new ParameterMapKey("POWERUP_JUMPTARGET", "enum_blind"), createPowerUpJt(powerUpJTBlindStrings, powerUpJTBlindValues, 0));

		// The integer default occupies list 146, the same list as the enum built by
		// createSwitchLogicCombination(false); passing true gives LOGIC_COMBINATION_2 on list 167
		// instead.
		configurationParameterList.put(new ParameterMapKey("LOGIC_COMBINATION", "default"), create8bitInteger("LOGIC_COMBINATION", 146, 0));
		configurationParameterList.put(new ParameterMapKey("LOGIC_COMBINATION", "enum_logic_or"), createSwitchLogicCombination(false));
		configurationParameterList.put(new ParameterMapKey("LOGIC_COMBINATION_2", "enum_logic_or"), createSwitchLogicCombination(true));

		// Default 0.5, within the 0.1..25.5 range set in createSampleInterval.
		configurationParameterList.put(new ParameterMapKey("SAMPLE_INTERVAL", "default"), createSampleInterval(0.5));

		configurationParameterList.put(new ParameterMapKey("REPEAT_ENABLE", "default"), createRepeatEnable());

		configurationParameterList.put(new ParameterMapKey("TX_THRESHOLD_ENERGY", "default"), createTxThresholdEnergyCounter());

		configurationParameterList.put(new ParameterMapKey("CURRENTDETECTION_BEHAVIOR", "default"), createCurrentDetectionBehavior());

		// LED_DISABLE_CHANNELSTATE
		configurationParameterList.put(new ParameterMapKey("LED_DISABLE_CHANNELSTATE", "default"), createBoolean("LED_DISABLE_CHANNELSTATE", 153, 0, false));
		// The disabled variant matches default except that its default is true; the other list 153
		// flags at bits 1, 4 and 5 follow the same pattern.
		configurationParameterList.put(new ParameterMapKey("LED_DISABLE_CHANNELSTATE", "disabled"), createBoolean("LED_DISABLE_CHANNELSTATE", 153, 0, true));

		// LED_DISABLE_SENDSTATE
		configurationParameterList.put(new ParameterMapKey("LED_DISABLE_SENDSTATE", "default"), createBoolean("LED_DISABLE_SENDSTATE", 153, 1, false));
		configurationParameterList.put(new ParameterMapKey("LED_DISABLE_SENDSTATE", "disabled"), createBoolean("LED_DISABLE_SENDSTATE", 153, 1, true));

		configurationParameterList.put(new ParameterMapKey("DISABLE_ACOUSTIC_CHANNELSTATE", "default"), createBoolean("DISABLE_ACOUSTIC_CHANNELSTATE", 153, 4, false));
		configurationParameterList.put(new ParameterMapKey("DISABLE_ACOUSTIC_CHANNELSTATE", "disabled"), createBoolean("DISABLE_ACOUSTIC_CHANNELSTATE", 153, 4, true));
		configurationParameterList.put(new ParameterMapKey("DISABLE_ACOUSTIC_SENDSTATE", "default"), createBoolean("DISABLE_ACOUSTIC_SENDSTATE", 153, 5, false));
		configurationParameterList.put(new ParameterMapKey("DISABLE_ACOUSTIC_SENDSTATE", "disabled"), createBoolean("DISABLE_ACOUSTIC_SENDSTATE", 153, 5, true));

		// MIOB_DIN_CONFIG takes bits 0-2 of list 154, room for eight names. The in2 variant
		// defaults to index 3, so the MiobDinConfig name list must have at least four entries or
		// construction throws ArrayIndexOutOfBoundsException.
		final String[] miobDinConfigurationEnumStrings = MiobDinConfig.getNames();
		configurationParameterList.put(new ParameterMapKey("MIOB_DIN_CONFIG", "default"), createEnumeration("MIOB_DIN_CONFIG", 154, 0, 3, miobDinConfigurationEnumStrings, 0));
		configurationParameterList.put(new ParameterMapKey("MIOB_DIN_CONFIG", "in2"), createEnumeration("MIOB_DIN_CONFIG", 154, 0, 3, miobDinConfigurationEnumStrings, 3));

		// Half-percent floats on adjacent lists 155 and 156: VOLTAGE_0 defaults to 0.0 and
		// VOLTAGE_100 to 100.0, both capped at 100.0.
		configurationParameterList.put(new ParameterMapKey("VOLTAGE_0", "default"), createHalfPercentDoubleParameter("VOLTAGE_0", 155, 0.0, 100.0));
		configurationParameterList.put(new ParameterMapKey("VOLTAGE_100", "default"), createHalfPercentDoubleParameter("VOLTAGE_100", 156, 100.0, 100.0));

		// Adds the three reference running time UNIT/VALUE pairs on lists 157, 159 and 163.
		createReferenceRunningTimes(configurationParameterList);
		configurationParameterList.put(new ParameterMapKey("CHANGE_OVER_DELAY", "default"), createChangeOverDelay());

		// The counter starts at 0 with the full 0..255 range.
		configurationParameterList.put(new ParameterMapKey("REFERENCE_RUN_COUNTER", "default"), create8bitInteger("REFERENCE_RUN_COUNTER", 162, 0));
		configurationParameterList.put(new ParameterMapKey("POSITION_SAVE_TIME", "default"), createPositionSaveTime());

		// The power-up levels allow up to 101.0 rather than 100.0. ON_LEVEL defaults to 100.0 and
		// OFF_LEVEL to 0.0, while the _2 variants below default to the 101.0 maximum itself.
		configurationParameterList.put(new ParameterMapKey("POWERUP_ON_LEVEL", "default"), createHalfPercentDoubleParameter("POWERUP_ON_LEVEL", 170, 100.0, 101.0));

		configurationParameterList.put(new ParameterMapKey("POWERUP_OFF_LEVEL", "default"), createHalfPercentDoubleParameter("POWERUP_OFF_LEVEL", 171, 0.0, 101.0));

		configurationParameterList.put(new ParameterMapKey("POWERUP_ON_LEVEL_2", "default"), createHalfPercentDoubleParameter("POWERUP_ON_LEVEL_2", 172, 101.0, 101.0));

		configurationParameterList.put(new ParameterMapKey("POWERUP_OFF_LEVEL_2", "default"), createHalfPercentDoubleParameter("POWERUP_OFF_LEVEL_2", 173, 101.0, 101.0));

		// List 174 carries three fields: trigger in bits 0-1, timing in bits 2-3 and signal in
		// bits 4-7. The trigger defaults to index 3, TRIGGER_EVENT_1_2.
		final String[] alarmTriggerEnumString = { "NO_ACOUSTIC_ALARM", "TRIGGER_EVENT_1", "TRIGGER_EVENT_2", "TRIGGER_EVENT_1_2" };
		configurationParameterList.put(new ParameterMapKey("ACOUSTIC_ALARM_TRIGGER", "default"), createEnumeration("ACOUSTIC_ALARM_TRIGGER", 174, 0, 2, alarmTriggerEnumString, 3));

		final String[] alarmTimingEnumString = { "PERMANENT", "THREE_MINUTES", "SIX_MINUTES", "ONCE_PER_MINUTE" };
		configurationParameterList.put(new ParameterMapKey("ACOUSTIC_ALARM_TIMING", "default"), createEnumeration("ACOUSTIC_ALARM_TIMING", 174, 2, 2, alarmTimingEnumString, 0));

		// The signal names come from SignalAcoustic. Default index 1 needs at least two names, and
		// the 4-bit field has room for sixteen.
		final String[] acoustigSignalsEnumString = SignalAcoustic.getAlarmNames();
		configurationParameterList.put(new ParameterMapKey("ACOUSTIC_ALARM_SIGNAL", "default"), createEnumeration("ACOUSTIC_ALARM_SIGNAL", 174, 4, 4, acoustigSignalsEnumString, 1));

		// Bit 7 of list 176 defaults to set; DELAY_COMPENSATION fills bits 0-6 of the same list.
		configurationParameterList.put(new ParameterMapKey("ENDPOSITION_AUTO_DETECT", "default"), createBoolean("ENDPOSITION_AUTO_DETECT", 176, 7, true));

		configurationParameterList.put(new ParameterMapKey("DELAY_COMPENSATION", "default"), createDelayCompensation(1.0));
		// 0x7f is 127, the largest 7-bit number, and 127 / 10.0 gives 12.7, the maximum fixed in
		// createDelayCompensation, so the auto variant defaults to the top of the range.
		configurationParameterList.put(new ParameterMapKey("DELAY_COMPENSATION", "auto"), createDelayCompensation(0x7f / 10.0));

		// Both variants default to 10; slo narrows the maximum from 255 to 30.
		configurationParameterList.put(new ParameterMapKey("FILTER_SIZE", "default"), create8bitInteger("FILTER_SIZE", 177, 10, 1, 255));
		configurationParameterList.put(new ParameterMapKey("FILTER_SIZE", "slo"), create8bitInteger("FILTER_SIZE", 177, 10, 1, 30));

		// Full-byte enum on list 178 with names from FilterSelect and default index 3.
		configurationParameterList.put(new ParameterMapKey("FILTER_SELECT", "default"), createEnumeration("FILTER_SELECT", 178, 0, 8, FilterSelect.getNames(), 3));

		// List 179 splits into a 1-bit mode at bit 0 and seven zone flags at bits 1-7; a bit
		// length of 1 becomes 0 bytes plus 1 bit.
		final String[] alarmModeTypeString = { "ALARM_FOR_ZONES", "DISARM_FOR_ZONES" };
		configurationParameterList.put(new ParameterMapKey("ALARM_MODE_TYPE", "default"), createEnumeration("ALARM_MODE_TYPE", 179, 0, 1, alarmModeTypeString, 0));
		configurationParameterList.put(new ParameterMapKey("ALARM_MODE_ZONE_1", "default"), createBoolean("ALARM_MODE_ZONE_1", 179, 1, false));
		configurationParameterList.put(new ParameterMapKey("ALARM_MODE_ZONE_2", "default"), createBoolean("ALARM_MODE_ZONE_2", 179, 2, false));
		configurationParameterList.put(new ParameterMapKey("ALARM_MODE_ZONE_3", "default"), createBoolean("ALARM_MODE_ZONE_3", 179, 3, false));
		configurationParameterList.put(new ParameterMapKey("ALARM_MODE_ZONE_4", "default"), createBoolean("ALARM_MODE_ZONE_4", 179, 4, false));
		configurationParameterList.put(new ParameterMapKey("ALARM_MODE_ZONE_5", "default"), createBoolean("ALARM_MODE_ZONE_5", 179, 5, false));
		configurationParameterList.put(new ParameterMapKey("ALARM_MODE_ZONE_6", "default"), createBoolean("ALARM_MODE_ZONE_6", 179, 6, false));
		configurationParameterList.put(new ParameterMapKey("ALARM_MODE_ZONE_7", "default"), createBoolean("ALARM_MODE_ZONE_7", 179, 7, false));

		// List 180 uses the same layout, with a multicast flag at bit 0 and silent-alarm zones at
		// bits 1-7.
		configurationParameterList.put(new ParameterMapKey("SD_MULTICAST", "default"), createBoolean("SD_MULTICAST", 180, 0, false));
		configurationParameterList.put(new ParameterMapKey("SILENT_ALARM_ZONE_1", "default"), createBoolean("SILENT_ALARM_ZONE_1", 180, 1, false));
		configurationParameterList.put(new ParameterMapKey("SILENT_ALARM_ZONE_2", "default"), createBoolean("SILENT_ALARM_ZONE_2", 180, 2, false));
		configurationParameterList.put(new ParameterMapKey("SILENT_ALARM_ZONE_3", "default"), createBoolean("SILENT_ALARM_ZONE_3", 180, 3, false));
		configurationParameterList.put(new ParameterMapKey("SILENT_ALARM_ZONE_4", "default"), createBoolean("SILENT_ALARM_ZONE_4", 180, 4, false));
		configurationParameterList.put(new ParameterMapKey("SILENT_ALARM_ZONE_5", "default"), createBoolean("SILENT_ALARM_ZONE_5", 180, 5, false));
		configurationParameterList.put(new ParameterMapKey("SILENT_ALARM_ZONE_6", "default"), createBoolean("SILENT_ALARM_ZONE_6", 180, 6, false));
		configurationParameterList.put(new ParameterMapKey("SILENT_ALARM_ZONE_7", "default"), createBoolean("SILENT_ALARM_ZONE_7", 180, 7, false));

	}

	/**
	 * Builds duration settings as UNIT/VALUE pairs that share one list. The UNIT enum sits at bit
	 * 6 with 2 bits choosing 100MS, S, M or H, and the VALUE integer uses bits 0-5 with range
	 * 0..63. The method puts each pair straight into the given map under its name and variant, and
	 * the variants differ only in their defaults.
	 */
	private static void createShortDuration(final HashMap<ParameterMapKey, ConfigurationParameter> configurationParameterList) throws NoSuchTypeConverterException {

		// READ and WRITE are combined with |= on a byte, so every parameter here is readable and
		// writable; the compound operator avoids the cast that a plain | expression would need,
		// since byte | byte yields int.
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		// Four names to match the 2-bit UNIT field; the first, 100MS, is passed as the minimum and
		// the last, H, as the maximum.
		final String[] enumStrings = { "100MS", "S", "M", "H" };

		// The arguments after the converter are the constant 1, list number 1, bit index 6, 0
		// whole bytes and 2 extra bits, then default, minimum and maximum. The cts unit defaults
		// to 100MS, while the default variant below uses S.
		configurationParameterList.put(new ParameterMapKey("EVENT_DELAY_UNIT", "cts"), new ConfigurationParameter("EVENT_DELAY_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 1, 6, 0, 2, "100MS", "100MS", "H"));
		// VALUE takes no converter and uses bits 0-5 of list 1 (bit index 0, 6 bits), leaving bits
		// 6-7 for the unit.
		configurationParameterList.put(new ParameterMapKey("EVENT_DELAY_VALUE", "cts"), new ConfigurationParameter("EVENT_DELAY_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 1, 0, 0, 6, 0, 0, 63));

		configurationParameterList.put(new ParameterMapKey("EVENT_DELAY_UNIT", "default"), new ConfigurationParameter("EVENT_DELAY_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 1, 6, 0, 2, "S", "100MS", "H"));
		configurationParameterList.put(new ParameterMapKey("EVENT_DELAY_VALUE", "default"), new ConfigurationParameter("EVENT_DELAY_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 1, 0, 0, 6, 1, 0, 63));

		// In this method stho only gets a VALUE entry, with default 3.
		configurationParameterList.put(new ParameterMapKey("EVENT_DELAY_VALUE", "stho"), new ConfigurationParameter("EVENT_DELAY_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 1, 0, 0, 6, 3, 0, 63));
		configurationParameterList.put(new ParameterMapKey("EVENT_DELAY_UNIT", "rhs"), new ConfigurationParameter("EVENT_DELAY_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 1, 6, 0, 2, "100MS", "100MS", "H"));
		configurationParameterList.put(new ParameterMapKey("EVENT_DELAY_VALUE", "rhs"), new ConfigurationParameter("EVENT_DELAY_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 1, 0, 0, 6, 10, 0, 63));

		configurationParameterList.put(new ParameterMapKey("EVENT_DELAY_UNIT", "blind"), new ConfigurationParameter("EVENT_DELAY_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 1, 6, 0, 2, "100MS", "100MS", "H"));
		configurationParameterList.put(new ParameterMapKey("EVENT_DELAY_VALUE", "blind"), new ConfigurationParameter("EVENT_DELAY_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 1, 0, 0, 6, 3, 0, 63));

		// The repeated long press timeout on list 23 defaults to unit M with value 2.
		configurationParameterList.put(new ParameterMapKey("REPEATED_LONG_PRESS_TIMEOUT_UNIT", "default"), new ConfigurationParameter("REPEATED_LONG_PRESS_TIMEOUT_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 23, 6, 0, 2, "M", "100MS", "H"));
		configurationParameterList.put(new ParameterMapKey("REPEATED_LONG_PRESS_TIMEOUT_VALUE", "default"), new ConfigurationParameter("REPEATED_LONG_PRESS_TIMEOUT_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 23, 0, 0, 6, 2, 0, 63));

		configurationParameterList.put(new ParameterMapKey("EVENT_BLINDTIME_BASE", "default"), new ConfigurationParameter("EVENT_BLINDTIME_BASE", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 37, 6, 0, 2, "100MS", "100MS", "H"));
		configurationParameterList.put(new ParameterMapKey("EVENT_BLINDTIME_VALUE", "default"), new ConfigurationParameter("EVENT_BLINDTIME_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 37, 0, 0, 6, 15, 0, 63));

		configurationParameterList.put(new ParameterMapKey("EVENT_TIMEOUT_BASE", "default"), new ConfigurationParameter("EVENT_TIMEOUT_BASE", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 38, 6, 0, 2, "100MS", "100MS", "H"));
		configurationParameterList.put(new ParameterMapKey("EVENT_TIMEOUT_VALUE", "default"), new ConfigurationParameter("EVENT_TIMEOUT_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 38, 0, 0, 6, 5, 0, 63));

		// swo_rain changes the event timeout default from unit 100MS with value 5 to unit M with
		// value 15.
		configurationParameterList.put(new ParameterMapKey("EVENT_TIMEOUT_BASE", "swo_rain"), new ConfigurationParameter("EVENT_TIMEOUT_BASE", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 38, 6, 0, 2, "M", "100MS", "H"));
		configurationParameterList.put(new ParameterMapKey("EVENT_TIMEOUT_VALUE", "swo_rain"), new ConfigurationParameter("EVENT_TIMEOUT_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 38, 0, 0, 6, 15, 0, 63));

		// The minimum transmit delay on list 123 defaults to unit S with value 30.
		configurationParameterList.put(new ParameterMapKey("TX_MINDELAY_UNIT", "default"), new ConfigurationParameter("TX_MINDELAY_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 123, 6, 0, 2, "S", "100MS", "H"));
		configurationParameterList.put(new ParameterMapKey("TX_MINDELAY_VALUE", "default"), new ConfigurationParameter("TX_MINDELAY_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 123, 0, 0, 6, 30, 0, 63));

		// The random time on list 149 defaults to unit S with value 1.
		configurationParameterList.put(new ParameterMapKey("EVENT_RANDOMTIME_UNIT", "default"), new ConfigurationParameter("EVENT_RANDOMTIME_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 149, 6, 0, 2, "S", "100MS", "H"));
		configurationParameterList.put(new ParameterMapKey("EVENT_RANDOMTIME_VALUE", "default"), new ConfigurationParameter("EVENT_RANDOMTIME_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 149, 0, 0, 6, 1, 0, 63));

	}

	/**
	 * Uses the same UNIT/VALUE pairing as createShortDuration, but the unit takes 3 bits at index
	 * 5 so that eight units fit. The value shrinks to bits 0-4, with range 0..31.
	 */
	private static void createShortHighResolutionDuration(final HashMap<ParameterMapKey, ConfigurationParameter> configurationParameterList) throws NoSuchTypeConverterException {

		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		// Eight names exactly fill the 3-bit unit field; 100MS is passed as the minimum and H as
		// the maximum.
		final String[] enumStrings = { "100MS", "1S", "5S", "10S", "1M", "5M", "10M", "H" };
		configurationParameterList.put(new ParameterMapKey("POWERUP_ONDELAY_UNIT", "default"), new ConfigurationParameter("POWERUP_ONDELAY_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 143, 5, 0, 3, "100MS", "100MS", "H"));
		configurationParameterList.put(new ParameterMapKey("POWERUP_ONDELAY_VALUE", "default"), new ConfigurationParameter("POWERUP_ONDELAY_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 143, 0, 0, 5, 0, 0, 31));

		configurationParameterList.put(new ParameterMapKey("POWERUP_ONTIME_UNIT", "default"), new ConfigurationParameter("POWERUP_ONTIME_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 144, 5, 0, 3, "100MS", "100MS", "H"));
		configurationParameterList.put(new ParameterMapKey("POWERUP_ONTIME_VALUE", "default"), new ConfigurationParameter("POWERUP_ONTIME_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 144, 0, 0, 5, 0, 0, 31));

		// The infinity variant sets both unit and value to their maxima, H and 31; POWERUP_OFFTIME
		// below uses the same pair as its default.
		configurationParameterList.put(new ParameterMapKey("POWERUP_ONTIME_UNIT", "infinity"), new ConfigurationParameter("POWERUP_ONTIME_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 144, 5, 0, 3, "H", "100MS", "H"));
		configurationParameterList.put(new ParameterMapKey("POWERUP_ONTIME_VALUE", "infinity"), new ConfigurationParameter("POWERUP_ONTIME_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 144, 0, 0, 5, 31, 0, 31));

		configurationParameterList.put(new ParameterMapKey("POWERUP_OFFDELAY_UNIT", "default"), new ConfigurationParameter("POWERUP_OFFDELAY_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 168, 5, 0, 3, "100MS", "100MS", "H"));
		configurationParameterList.put(new ParameterMapKey("POWERUP_OFFDELAY_VALUE", "default"), new ConfigurationParameter("POWERUP_OFFDELAY_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 168, 0, 0, 5, 0, 0, 31));

		configurationParameterList.put(new ParameterMapKey("POWERUP_OFFTIME_UNIT", "default"), new ConfigurationParameter("POWERUP_OFFTIME_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 169, 5, 0, 3, "H", "100MS", "H"));
		configurationParameterList.put(new ParameterMapKey("POWERUP_OFFTIME_VALUE", "default"), new ConfigurationParameter("POWERUP_OFFTIME_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 169, 0, 0, 5, 31, 0, 31));

		// The blocking period on list 175 defaults to unit 1S with value 3.
		configurationParameterList.put(new ParameterMapKey("BLOCKING_PERIOD_UNIT", "default"), new ConfigurationParameter("BLOCKING_PERIOD_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 175, 5, 0, 3, "1S", "100MS", "H"));
		configurationParameterList.put(new ParameterMapKey("BLOCKING_PERIOD_VALUE", "default"), new ConfigurationParameter("BLOCKING_PERIOD_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 175, 0, 0, 5, 3, 0, 31));
	}

	/**
	 * Reference running times need a wider value. The unit keeps 2 bits at index 6, while the
	 * value spans 1 byte plus 6 bits from index 0: 14 bits, so its maximum is 16383 (2^14 - 1).
	 * The unit default and limits are read from enumStrings by index rather than written as
	 * literals.
	 */
	private static void createReferenceRunningTimes(final HashMap<ParameterMapKey, ConfigurationParameter> configurationParameterList) throws NoSuchTypeConverterException {

		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		final String[] enumStrings = { "10MS", "100MS", "1S", "10S" };
		// enumStrings[2] is 1S, so both vertical running times default to unit 1S with value 90,
		// while the slats time uses value 2.
		configurationParameterList.put(new ParameterMapKey("REFERENCE_RUNNING_TIME_TOP_BOTTOM_UNIT", "default"), new ConfigurationParameter("REFERENCE_RUNNING_TIME_TOP_BOTTOM_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 157, 6, 0, 2, enumStrings[2], enumStrings[0], enumStrings[enumStrings.length - 1]));
		configurationParameterList.put(new ParameterMapKey("REFERENCE_RUNNING_TIME_TOP_BOTTOM_VALUE", "default"), new ConfigurationParameter("REFERENCE_RUNNING_TIME_TOP_BOTTOM_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 157, 0, 1, 6, 90, 0, 16383));

		configurationParameterList.put(new ParameterMapKey("REFERENCE_RUNNING_TIME_BOTTOM_TOP_UNIT", "default"), new ConfigurationParameter("REFERENCE_RUNNING_TIME_BOTTOM_TOP_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 159, 6, 0, 2, enumStrings[2], enumStrings[0], enumStrings[enumStrings.length - 1]));
		configurationParameterList.put(new ParameterMapKey("REFERENCE_RUNNING_TIME_BOTTOM_TOP_VALUE", "default"), new ConfigurationParameter("REFERENCE_RUNNING_TIME_BOTTOM_TOP_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 159, 0, 1, 6, 90, 0, 16383));

		configurationParameterList.put(new ParameterMapKey("REFERENCE_RUNNING_TIME_SLATS_UNIT", "default"), new ConfigurationParameter("REFERENCE_RUNNING_TIME_SLATS_UNIT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 163, 6, 0, 2, enumStrings[2], enumStrings[0], enumStrings[enumStrings.length - 1]));
		configurationParameterList.put(new ParameterMapKey("REFERENCE_RUNNING_TIME_SLATS_VALUE", "default"), new ConfigurationParameter("REFERENCE_RUNNING_TIME_SLATS_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 163, 0, 1, 6, 2, 0, 16383));

	}

	/**
	 * Builds one 2-bit enum on list 2 at the caller's bit index. The first name is the minimum,
	 * the last the maximum and indexOfDefaultValue the default; an invalid index throws
	 * ArrayIndexOutOfBoundsException before construction.
	 */
	private static ConfigurationParameter createMsgForPos(final String paramId, final int bitIdx, final String[] enumStrings, final int indexOfDefaultValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter(paramId, LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, 2, bitIdx, 0, 2, enumStrings[indexOfDefaultValue], enumStrings[0], enumStrings[enumStrings.length - 1]);
	}

	/**
	 * 2-bit enum at bits 0-1 of list 31 with names from PirOperationMode.
	 * PIR_OPERATION_MODE_NORMAL is both default and minimum and PIR_OPERATION_MODE_OFF the
	 * maximum, all passed as toString() text.
	 */
	private static ConfigurationParameter createPirOperationMode() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("PIR_OPERATION_MODE", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(PirOperationMode.getNames()), 1, 31, 0, 0, 2, PirOperationMode.PIR_OPERATION_MODE_NORMAL.toString(), PirOperationMode.PIR_OPERATION_MODE_NORMAL.toString(), PirOperationMode.PIR_OPERATION_MODE_OFF.toString());
	}

	/**
	 * One byte on list 21 with DoubleToInteger(10.0, 0.0). The maximum 25.5 equals 255 / 10.0, and
	 * the disabled variant's 0.0 is the minimum.
	 */
	private static ConfigurationParameter createLongPressTime(final double defaultValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("LONG_PRESS_TIME", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(10.0, 0.0), 1, 21, 0, 1, 0, defaultValue, 0.0, 25.5);
	}

	/**
	 * Same one-byte 0.0..25.5 layout as the long press time, on list 22 with a fixed default of
	 * 0.0.
	 */
	private static ConfigurationParameter createDoublePressTime() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("DBL_PRESS_TIME", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(10.0, 0.0), 1, 22, 0, 1, 0, 0.0, 0.0, 25.5);
	}

	/**
	 * 4-bit field at bits 0-3 of list 29 with factor 2.0; the maximum 7.5 equals 15 / 2.0, where
	 * 15 is the largest 4-bit value.
	 */
	private static ConfigurationParameter createEventFilterPeriod(final double defaultValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("EVENT_FILTER_PERIOD", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(2.0, 0.0), 1, 29, 0, 0, 4, defaultValue, 0.0, 7.5);
	}

	/**
	 * A BOOLEAN that, unlike the 1-bit fields from createBoolean, takes the whole byte of list 148
	 * (1 byte, 0 bits), with default false.
	 */
	private static ConfigurationParameter createRepeatEnable() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("REPEAT_ENABLE", LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), null, 1, 148, 0, 1, 0, false, false, true);
	}

	/**
	 * Turns a bit length into the constructor's byte/bit pair: 8 gives 1 byte and 0 bits, and 2
	 * gives 0 bytes and 2 bits. The minimum and maximum are the first and last names, so an empty
	 * array or an out-of-range defaultValueIndex throws ArrayIndexOutOfBoundsException.
	 */
	public static ConfigurationParameter createEnumeration(final String parameterName, final int listNumber, final int bitIndex, final int bitLength, final String[] enumStrings, final int defaultValueIndex) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings), 1, listNumber, bitIndex, bitLength / 8, bitLength % 8, enumStrings[defaultValueIndex], enumStrings[0], enumStrings[enumStrings.length - 1]);
	}

	/**
	 * Same as the names-only overload, but also passes enumValues to StringEnumToInteger, for
	 * enums whose raw codes do not run 0, 1, 2 and so on by position. For example, the sam
	 * operation modes OFF, ANY_MOTION and FLAT_DECT are given 0, 1 and 3.
	 */
	public static ConfigurationParameter createEnumeration(final String parameterName, final int listNumber, final int bitIndex, final int bitLength, final String[] enumStrings, final int[] enumValues, final int defaultValueIndex) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings, enumValues), 1, listNumber, bitIndex, bitLength / 8, bitLength % 8, enumStrings[defaultValueIndex], enumStrings[0], enumStrings[enumStrings.length - 1]);
	}

	/**
	 * Delegates with the full unsigned byte range 0..255.
	 */
	private static ConfigurationParameter create8bitInteger(final String name, final int listNumber, final int defaultValue) throws NoSuchTypeConverterException {
		return create8bitInteger(name, listNumber, defaultValue, 0, 255);
	}

	/**
	 * No converter; the whole byte of the list from bit 0, with limits from the caller.
	 */
	private static ConfigurationParameter create8bitInteger(final String name, final int listNumber, final int defaultValue, final int minValue, final int maxValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter(name, LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, listNumber, 0, 1, 0, defaultValue, minValue, maxValue);
	}

	/**
	 * 4 bits at the given index, range 0..15 (2^4 - 1).
	 */
	private static ConfigurationParameter create4bitInteger(final String name, final int listNumber, final int bitIndex, final int defaultValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		return new ConfigurationParameter(name, LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, listNumber, bitIndex, 0, 4, defaultValue, 0, 15);
	}

	/**
	 * 3 bits at the given index, range 0..7 (2^3 - 1).
	 */
	private static ConfigurationParameter create3bitInteger(final String name, final int listNumber, final int bitIndex, final int defaultValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		return new ConfigurationParameter(name, LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, listNumber, bitIndex, 0, 3, defaultValue, 0, 7);
	}

	/**
	 * 2 bits at the given index, range 0..3 (2^2 - 1).
	 */
	private static ConfigurationParameter create2bitInteger(final String name, final int listNumber, final int bitIndex, final int defaultValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		return new ConfigurationParameter(name, LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, listNumber, bitIndex, 0, 2, defaultValue, 0, 3);
	}

	/**
	 * The maximum 0xffffff is 16777215, every bit of three bytes set.
	 */
	private static ConfigurationParameter create24bitInteger(final String name, final int listNumber, final int defaultValue) throws NoSuchTypeConverterException {
		return create24bitInteger(name, listNumber, defaultValue, 0xffffff);
	}

	/**
	 * 1 byte plus 6 bits makes 14 bits starting at bitIndex. Unlike the other fixed-width helpers,
	 * the caller supplies the maximum, while the minimum stays 0.
	 */
	private static ConfigurationParameter create14bitInteger(final String name, final int listNumber, final int bitIndex, final int defaultValue, final int maxValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		return new ConfigurationParameter(name, LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, listNumber, bitIndex, 1, 6, defaultValue, 0, maxValue);
	}

	/**
	 * Three whole bytes from bit 0 with minimum 0 and the caller's maximum; no converter.
	 */
	private static ConfigurationParameter create24bitInteger(final String name, final int listNumber, final int defaultValue, final int maxValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		return new ConfigurationParameter(name, LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 1, listNumber, 0, 3, 0, defaultValue, 0, maxValue);
	}
	
	/**
	 * The parameters arrive as default, maximum, minimum, and are passed on in the constructor's
	 * order: default, minimum, maximum. DoubleToSignedInteger receives the factor, 0.0 and a width
	 * of 24 matching the three bytes, which lets minima below zero such as -20.0 be used.
	 */
	private static ConfigurationParameter create24bitDouble(final String name, final int listNumber, final double defaultValue, final double maxValue, final double minValue, final double factor) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		return new ConfigurationParameter(name, LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToSignedInteger(factor, 0.0, 24), 1, listNumber, 0, 3, 0, defaultValue, minValue,  maxValue);
	}

	/**
	 * Three-byte float with the unsigned DoubleToInteger, where callers give the factor first. For
	 * slo2 the maximum 167000.0 times the factor 100.0 is 16700000, below 16777215 (0xffffff).
	 */
	public static ConfigurationParameter createDoubleCondition(final String paramName, final int listNumber, final double factor, final double defaultValue, final double minimumValue, final double maximumValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		return new ConfigurationParameter(paramName, LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(factor, 0.0), 1, listNumber, 0, 3, 0, defaultValue, minimumValue, maximumValue);
	}

	/**
	 * One bit at bitIndex (0 bytes plus 1 bit) with range false..true and no converter.
	 */
	public static ConfigurationParameter createBoolean(final String name, final int listNumber, final int bitIndex, final boolean defaultValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		return new ConfigurationParameter(name, LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), null, 1, listNumber, bitIndex, 0, 1, defaultValue, false, true);
	}

	/**
	 * One byte with factor 100.0; the minimum is fixed at 0.0, and the caller gives the default
	 * and maximum.
	 */
	public static ConfigurationParameter createPercentDoubleParameter(final String parameterName, final int listNumber, final double defaultValue, final double maxValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		return new ConfigurationParameter(parameterName, LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(100.0, 0.0), 1, listNumber, 0, 1, 0, defaultValue, 0.0, maxValue);
	}

	/**
	 * Half-percent scale: factor 2.0 over one byte with the minimum fixed at 0.0. The maxima used
	 * with it, 100.0 and 101.0, stay below 255 / 2.0 = 127.5.
	 */
	public static ConfigurationParameter createHalfPercentDoubleParameter(final String parameterName, final int listNumber, final double defaultValue, final double maxValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		return new ConfigurationParameter(parameterName, LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(2.0, 0.0), 1, listNumber, 0, 1, 0, defaultValue, 0.0, maxValue);
	}

	/**
	 * Three bytes on list 124 with factor 100.0 and default 10.0; the maximum 167772.15 equals
	 * 16777215 / 100.0, the full 24-bit range.
	 */
	private static ConfigurationParameter createTxThresholdPower() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("TX_THRESHOLD_POWER", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(100.0, 0.0), 1, 124, 0, 3, 0, 10.0, 0, 167772.15);
	}

	/**
	 * Two whole bytes on list 150 with factor 10.0 and default 1000.0; the maximum 6553.5 equals
	 * 65535 / 10.0.
	 */
	private static ConfigurationParameter createTxThresholdEnergyCounter() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("TX_THRESHOLD_ENERGY", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(10.0, 0.0), 1, 150, 0, 2, 0, 1000.0, 0, 6553.5);
	}

	/**
	 * A signed byte through IntegerToSignedInteger with width 8, so the range is -128..127;
	 * default 70.
	 */
	private static ConfigurationParameter createOvertempLevel() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("OVERTEMP_LEVEL", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), new IntegerToSignedInteger(1.0, 0.0, 8), 1, 50, 0, 1, 0, 70, -128, 127);
	}

	/**
	 * One byte with factor 100.0 and default 1.0; the maximum 2.55 equals 255 / 100.0.
	 */
	private static ConfigurationParameter createFuseDelay() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("FUSE_DELAY", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(100.0, 0.0), 1, 51, 0, 1, 0, 1.0, 0.0, 2.55);
	}

	/**
	 * 2-bit enum in bits 0-1 of list 152 with CurrentDetectionBehavior names.
	 * CURRENTDETECTION_ACTIVE is both default and minimum.
	 */
	private static ConfigurationParameter createCurrentDetectionBehavior() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("CURRENTDETECTION_BEHAVIOR", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(CurrentDetectionBehavior.getNames()), 1, 152, 0, 0, 2, CurrentDetectionBehavior.CURRENTDETECTION_ACTIVE.toString(), CurrentDetectionBehavior.CURRENTDETECTION_ACTIVE.toString(), CurrentDetectionBehavior.CURRENTDETECTION_INACTIVE_VALUE_OUTPUT_2.toString());
	}

	/**
	 * The flag chooses both the name and the list: false gives LOGIC_COMBINATION on 146, true
	 * gives LOGIC_COMBINATION_2 on 167. The default LOGIC_OR and the limits LOGIC_INACTIVE and
	 * LOGIC_INVERSMUL are passed as name() text.
	 */
	private static ConfigurationParameter createSwitchLogicCombination(final boolean second) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter(second ? "LOGIC_COMBINATION_2" : "LOGIC_COMBINATION", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(SwitchLogicCombination.getNames()), 1, second ? 167 : 146, 0, 1, 0, SwitchLogicCombination.LOGIC_OR.name(), SwitchLogicCombination.LOGIC_INACTIVE.name(), SwitchLogicCombination.LOGIC_INVERSMUL.name());
	}

	/**
	 * Full byte of list 145 with explicit raw values. The default is picked from enumStrings by
	 * index; the minimum and maximum are its first and last names.
	 */
	private static ConfigurationParameter createPowerUpJt(final String[] enumStrings, final int[] enumValues, final int defaultValueIndex) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("POWERUP_JUMPTARGET", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(enumStrings, enumValues), 1, 145, 0, 1, 0, enumStrings[defaultValueIndex], enumStrings[0], enumStrings[enumStrings.length - 1]);
	}

	/**
	 * One byte on list 161, range 0.0..25.5 (255 / 10.0), default 0.5.
	 */
	private static ConfigurationParameter createChangeOverDelay() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("CHANGE_OVER_DELAY", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(10.0, 0.0), 1, 161, 0, 1, 0, 0.5, 0.0, 25.5);
	}

	/**
	 * Same one-byte scaled layout on list 165, with default 2.0.
	 */
	private static ConfigurationParameter createPositionSaveTime() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("POSITION_SAVE_TIME", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(10.0, 0.0), 1, 165, 0, 1, 0, 2.0, 0.0, 25.5);
	}

	/**
	 * Seven bits from bit 0 of list 176 (0 bytes, 7 bits) with factor 10.0; the maximum 12.7
	 * equals 127 / 10.0, the 7-bit ceiling scaled.
	 */
	private static ConfigurationParameter createDelayCompensation(final double defaultValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("DELAY_COMPENSATION", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(10.0, 0.0), 1, 176, 0, 0, 7, defaultValue, 0.0, 12.7);
	}

	/**
	 * The minimum is 0.1 rather than 0.0, so zero lies outside the range; the factor 10.0 and
	 * maximum 25.5 match the other one-byte times.
	 */
	private static ConfigurationParameter createSampleInterval(final double defaultValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		return new ConfigurationParameter("SAMPLE_INTERVAL", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(10.0, 0.0), 1, 147, 0, 1, 0, defaultValue, 0.1, 25.5);
	}

}
