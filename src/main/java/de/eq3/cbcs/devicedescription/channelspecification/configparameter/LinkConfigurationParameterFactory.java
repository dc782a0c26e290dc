/*
 * Builds the descriptions of the read-write link configuration parameters and stores them in a map
 * supplied by the caller. Each entry's key is a parameter name paired with a variant string such
 * as "default", "blind" or "fal". fillParameterList fetches each shared enum name array once and
 * passes it, with an index byte, a start bit and a default, to a private helper. Each helper
 * builds one ConfigurationParameter with a fixed bit layout, a converter and a value range.
 * Short-press entries sit at some index byte n and long-press entries at n + 128, for example 1
 * and 129. The class keeps no state, so the passed map is the only thing it changes.
 */
package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.IOOperations;
import de.eq3.cbcs.devicedescription.LogicalType;
import de.eq3.cbcs.devicedescription.PhysicalType;
import de.eq3.cbcs.devicedescription.channelspecification.ParameterMapKey;
import de.eq3.cbcs.devicedescription.channelspecification.SignalAcoustic;
import de.eq3.cbcs.devicedescription.channelspecification.SignalOptical;
import de.eq3.cbcs.devicedescription.channelspecification.SimpleRGBColor;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;
import de.eq3.cbcs.devicedescription.typeconversion.converter.BoolToInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToSignedInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.IntegerToInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.StringEnumToInteger;

import java.util.HashMap;

/**
 * Static-only factory; nothing is cached between calls, so each call to fillParameterList builds
 * fresh ConfigurationParameter objects.
 */
public class LinkConfigurationParameterFactory {

	/**
	 * Adds every link parameter to the given map in a fixed sequence of create-then-put steps. The
	 * map is changed in place, so if any helper throws NoSuchTypeConverterException part way
	 * through, the entries already put stay in the map and the rest are missing. Every default is
	 * given either as a value or as an index into a names array. A wrong index fails with
	 * ArrayIndexOutOfBoundsException while the table is being built.
	 */
	public static void fillParameterList(HashMap<ParameterMapKey, ConfigurationParameter> configurationParameterList)
			throws NoSuchTypeConverterException {
		// Reused as a scratch holder; each created parameter is put into the map right after it is
		// assigned, so reusing the variable loses nothing.
		ConfigurationParameter configurationParameter;
		
		// Fetched once and shared by all the condition-type entries below, including the REF pair
		// further down.
		String enumStringsCT[] = LinkConditionType.getNames();
		
		// Each CT off/on pair shares one index byte: createCtOff writes the upper four bits (start
		// bit 4) and createCtOn the lower four (start bit 0). For example SHORT_CT_RAMPOFF and
		// SHORT_CT_RAMPON both use byte 1, and their LONG twins use byte 129, which is 1 + 128.
		configurationParameter = createCtOff(
				"SHORT_CT_RAMPOFF", 1, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_CT_RAMPOFF", "default"), configurationParameter);
		
		configurationParameter = createCtOff(
				"LONG_CT_RAMPOFF", 129, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_CT_RAMPOFF", "default"), configurationParameter);
		
		configurationParameter = createCtOn(
				"SHORT_CT_RAMPON", 1, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_CT_RAMPON", "default"), configurationParameter);
		
		configurationParameter = createCtOn(
				"LONG_CT_RAMPON", 129, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_CT_RAMPON", "default"), configurationParameter);
		
		configurationParameter = createCtOff(
				"SHORT_CT_OFFDELAY", 2, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_CT_OFFDELAY", "default"), configurationParameter);
		
		configurationParameter = createCtOff(
				"LONG_CT_OFFDELAY", 130, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_CT_OFFDELAY", "default"), configurationParameter);
		
		configurationParameter = createCtOn(
				"SHORT_CT_ONDELAY", 2, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_CT_ONDELAY", "default"), configurationParameter);
		
		configurationParameter = createCtOn(
				"LONG_CT_ONDELAY", 130, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_CT_ONDELAY", "default"), configurationParameter);
		
		// The "miob" variants keep the byte and bit layout of the "default" entries and change
		// only the default, which is name index 2 instead of 0.
		configurationParameter = createCtOff(
				"SHORT_CT_OFFDELAY", 2, enumStringsCT, 2);
		configurationParameterList.put(new ParameterMapKey("SHORT_CT_OFFDELAY", "miob"), configurationParameter);
		
		configurationParameter = createCtOff(
				"LONG_CT_OFFDELAY", 130, enumStringsCT, 2);
		configurationParameterList.put(new ParameterMapKey("LONG_CT_OFFDELAY", "miob"), configurationParameter);
		
		configurationParameter = createCtOff(
				"SHORT_CT_OFF", 3, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_CT_OFF", "default"), configurationParameter);
		
		configurationParameter = createCtOff(
				"LONG_CT_OFF", 131, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_CT_OFF", "default"), configurationParameter);
		
		configurationParameter = createCtOn(
				"SHORT_CT_ON", 3, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_CT_ON", "default"), configurationParameter);
		
		configurationParameter = createCtOn(
				"LONG_CT_ON", 131, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_CT_ON", "default"), configurationParameter);
		
		configurationParameter = createCtOn(
				"SHORT_CT_ON", 3, enumStringsCT, 2);
		configurationParameterList.put(new ParameterMapKey("SHORT_CT_ON", "miob"), configurationParameter);
		
		configurationParameter = createCtOn(
				"LONG_CT_ON", 131, enumStringsCT, 2);
		configurationParameterList.put(new ParameterMapKey("LONG_CT_ON", "miob"), configurationParameter);
		
		
		// The name and index byte are chosen inside createConditionValue from the two flags, so
		// only the default and the map key are given here. LO entries default to 50, HI entries to
		// 150, and the "blind" HI entries to 100.
		configurationParameter = createConditionValue(false, false, Integer.valueOf(50));
		configurationParameterList.put(new ParameterMapKey("SHORT_COND_VALUE_LO", "default"), configurationParameter);
		
		configurationParameter = createConditionValue(false, true, Integer.valueOf(50));
		configurationParameterList.put(new ParameterMapKey("LONG_COND_VALUE_LO", "default"), configurationParameter);
		
		configurationParameter = createConditionValue(true, false, Integer.valueOf(150));
		configurationParameterList.put(new ParameterMapKey("SHORT_COND_VALUE_HI", "default"), configurationParameter);
		
		configurationParameter = createConditionValue(true, true, Integer.valueOf(150));
		configurationParameterList.put(new ParameterMapKey("LONG_COND_VALUE_HI", "default"), configurationParameter);
		
		configurationParameter = createConditionValue(true, false, Integer.valueOf(100));
		configurationParameterList.put(new ParameterMapKey("SHORT_COND_VALUE_HI", "blind"), configurationParameter);
		
		configurationParameter = createConditionValue(true, true, Integer.valueOf(100));
		configurationParameterList.put(new ParameterMapKey("LONG_COND_VALUE_HI", "blind"), configurationParameter);
		
		
		// Time-base names, shared by the delay, on, off and ramp time bases and by the unprefixed
		// "fal" and "bwth" entries later on.
		String enumStringsTimeBase[] = LinkTimeBase.getNames();
		
		configurationParameter = createTimeBase(
				"SHORT_ONDELAY_TIME_BASE", 6, enumStringsTimeBase, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_ONDELAY_TIME_BASE", "default"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"LONG_ONDELAY_TIME_BASE", 134, enumStringsTimeBase, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_ONDELAY_TIME_BASE", "default"), configurationParameter);
		
		// The "climate" and "wgc" on-time bases default to index 0, while the "default" variant of
		// the same parameter below uses index 7 and "asir" uses index 4. Only the default differs
		// between these variants.
		configurationParameter = createTimeBase(
				"SHORT_ON_TIME_BASE", 7, enumStringsTimeBase, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_ON_TIME_BASE", "climate"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"LONG_ON_TIME_BASE", 135, enumStringsTimeBase, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_ON_TIME_BASE", "climate"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"SHORT_ON_TIME_BASE", 7, enumStringsTimeBase, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_ON_TIME_BASE", "wgc"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"LONG_ON_TIME_BASE", 135, enumStringsTimeBase, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_ON_TIME_BASE", "wgc"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"SHORT_ON_TIME_BASE", 7, enumStringsTimeBase, 7);
		configurationParameterList.put(new ParameterMapKey("SHORT_ON_TIME_BASE", "default"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"LONG_ON_TIME_BASE", 135, enumStringsTimeBase, 7);
		configurationParameterList.put(new ParameterMapKey("LONG_ON_TIME_BASE", "default"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"SHORT_ON_TIME_BASE", 7, enumStringsTimeBase, 4);
		configurationParameterList.put(new ParameterMapKey("SHORT_ON_TIME_BASE", "asir"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"LONG_ON_TIME_BASE", 135, enumStringsTimeBase, 4);
		configurationParameterList.put(new ParameterMapKey("LONG_ON_TIME_BASE", "asir"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"SHORT_OFFDELAY_TIME_BASE", 8, enumStringsTimeBase, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_OFFDELAY_TIME_BASE", "default"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"LONG_OFFDELAY_TIME_BASE", 136, enumStringsTimeBase, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_OFFDELAY_TIME_BASE", "default"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"SHORT_OFF_TIME_BASE", 9, enumStringsTimeBase, 7);
		configurationParameterList.put(new ParameterMapKey("SHORT_OFF_TIME_BASE", "default"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"LONG_OFF_TIME_BASE", 137, enumStringsTimeBase, 7);
		configurationParameterList.put(new ParameterMapKey("LONG_OFF_TIME_BASE", "default"), configurationParameter);

		// The SHORT-only "fal" variants have no LONG counterpart here; they reuse bytes 6, 7 and 8
		// with default time-base index 4.
		configurationParameter = createTimeBase(
				"SHORT_ONDELAY_TIME_BASE", 6, enumStringsTimeBase, 4);
		configurationParameterList.put(new ParameterMapKey("SHORT_ONDELAY_TIME_BASE", "fal"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"SHORT_ON_TIME_BASE", 7, enumStringsTimeBase, 4);
		configurationParameterList.put(new ParameterMapKey("SHORT_ON_TIME_BASE", "fal"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"SHORT_OFFDELAY_TIME_BASE", 8, enumStringsTimeBase, 4);
		configurationParameterList.put(new ParameterMapKey("SHORT_OFFDELAY_TIME_BASE", "fal"), configurationParameter);
		
		
		// Each time factor uses the same index byte as its time base: the factor takes the lower
		// five bits and the base the upper three. For example SHORT_ONDELAY_TIME_FACTOR and
		// SHORT_ONDELAY_TIME_BASE share byte 6, and 5 + 3 = 8 bits fills the byte exactly.
		configurationParameter = createTimeFactor(
				"SHORT_ONDELAY_TIME_FACTOR", 6, Integer.valueOf(0));
		configurationParameterList.put(new ParameterMapKey("SHORT_ONDELAY_TIME_FACTOR", "default"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"LONG_ONDELAY_TIME_FACTOR", 134, Integer.valueOf(0));
		configurationParameterList.put(new ParameterMapKey("LONG_ONDELAY_TIME_FACTOR", "default"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"SHORT_ON_TIME_FACTOR", 7, Integer.valueOf(0));
		configurationParameterList.put(new ParameterMapKey("SHORT_ON_TIME_FACTOR", "climate"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"LONG_ON_TIME_FACTOR", 135, Integer.valueOf(0));
		configurationParameterList.put(new ParameterMapKey("LONG_ON_TIME_FACTOR", "climate"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"SHORT_ON_TIME_FACTOR", 7, Integer.valueOf(4));
		configurationParameterList.put(new ParameterMapKey("SHORT_ON_TIME_FACTOR", "wgc"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"LONG_ON_TIME_FACTOR", 135, Integer.valueOf(4));
		configurationParameterList.put(new ParameterMapKey("LONG_ON_TIME_FACTOR", "wgc"), configurationParameter);
		
		// A default of 31 is the largest value a five-bit factor allows (2^5 - 1).
		configurationParameter = createTimeFactor(
				"SHORT_ON_TIME_FACTOR", 7, Integer.valueOf(31));
		configurationParameterList.put(new ParameterMapKey("SHORT_ON_TIME_FACTOR", "default"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"LONG_ON_TIME_FACTOR", 135, Integer.valueOf(31));
		configurationParameterList.put(new ParameterMapKey("LONG_ON_TIME_FACTOR", "default"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"SHORT_ON_TIME_FACTOR", 7, Integer.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("SHORT_ON_TIME_FACTOR", "asir"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"LONG_ON_TIME_FACTOR", 135, Integer.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("LONG_ON_TIME_FACTOR", "asir"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"SHORT_OFFDELAY_TIME_FACTOR", 8, Integer.valueOf(0));
		configurationParameterList.put(new ParameterMapKey("SHORT_OFFDELAY_TIME_FACTOR", "default"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"LONG_OFFDELAY_TIME_FACTOR", 136, Integer.valueOf(0));
		configurationParameterList.put(new ParameterMapKey("LONG_OFFDELAY_TIME_FACTOR", "default"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"SHORT_OFF_TIME_FACTOR", 9, Integer.valueOf(31));
		configurationParameterList.put(new ParameterMapKey("SHORT_OFF_TIME_FACTOR", "default"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"LONG_OFF_TIME_FACTOR", 137, Integer.valueOf(31));
		configurationParameterList.put(new ParameterMapKey("LONG_OFF_TIME_FACTOR", "default"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"SHORT_ONDELAY_TIME_FACTOR", 6, Integer.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("SHORT_ONDELAY_TIME_FACTOR", "fal"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"SHORT_ON_TIME_FACTOR", 7, Integer.valueOf(1));
		configurationParameterList.put(new ParameterMapKey("SHORT_ON_TIME_FACTOR", "fal"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"SHORT_OFFDELAY_TIME_FACTOR", 8, Integer.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("SHORT_OFFDELAY_TIME_FACTOR", "fal"), configurationParameter);

		// createTimeMode picks the name and the index byte from the on/longPress flags. Only the
		// map keys here carry the names, so a key and the flags passed must be kept in step by
		// hand.
		String enumStringsTimeMode[] = LinkTimeMode.getNames();
		
		configurationParameter = createTimeMode(
				true, false, enumStringsTimeMode, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_ON_TIME_MODE", "default"), configurationParameter);
		
		configurationParameter = createTimeMode(
				true, true, enumStringsTimeMode, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_ON_TIME_MODE", "default"), configurationParameter);
		
		configurationParameter = createTimeMode(
				false, false, enumStringsTimeMode, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_OFF_TIME_MODE", "default"), configurationParameter);
		
		configurationParameter = createTimeMode(
				false, true, enumStringsTimeMode, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_OFF_TIME_MODE", "default"), configurationParameter);
		
		
		// Boolean.valueOf is passed to a Boolean parameter; the short and long entries differ only
		// in the flag, which makes createMultiexecute choose byte 10 or 138.
		configurationParameter = createMultiexecute(false, Boolean.valueOf(false));
		configurationParameterList.put(new ParameterMapKey("SHORT_MULTIEXECUTE", "default"), configurationParameter);
		
		configurationParameter = createMultiexecute(true, Boolean.valueOf(false));
		configurationParameterList.put(new ParameterMapKey("LONG_MULTIEXECUTE", "default"), configurationParameter);
		
		
		// Profile action types use the lower four bits of byte 10 or 138. Here the "default"
		// variant uses name index 1.
		String enumStringsProfileActionType[] = LinkProfileActionType.getNames();
		
		configurationParameter = createProfileActionType(
				false, enumStringsProfileActionType, 1);
		configurationParameterList.put(new ParameterMapKey("SHORT_PROFILE_ACTION_TYPE", "default"), configurationParameter);
		
		configurationParameter = createProfileActionType(
				true, enumStringsProfileActionType, 1);
		configurationParameterList.put(new ParameterMapKey("LONG_PROFILE_ACTION_TYPE", "default"), configurationParameter);
		
		
		// The dimmer variants override only defaults: multiexecute becomes true, and the long
		// action type uses index 5, 4 or 3 for "dimmer", "dimmerDown" and "dimmerUp".
		configurationParameter = createMultiexecute(true, Boolean.valueOf(true));
		configurationParameterList.put(new ParameterMapKey("LONG_MULTIEXECUTE", "dimmer"), configurationParameter);
		
		configurationParameter = createProfileActionType(
				true, enumStringsProfileActionType, 5);
		configurationParameterList.put(new ParameterMapKey("LONG_PROFILE_ACTION_TYPE", "dimmer"), configurationParameter);
		
		configurationParameter = createProfileActionType(
				true, enumStringsProfileActionType, 4);
		configurationParameterList.put(new ParameterMapKey("LONG_PROFILE_ACTION_TYPE", "dimmerDown"), configurationParameter);
		
		configurationParameter = createProfileActionType(
				true, enumStringsProfileActionType, 3);
		configurationParameterList.put(new ParameterMapKey("LONG_PROFILE_ACTION_TYPE", "dimmerUp"), configurationParameter);
		
		
		// The general jump-target names are converted with the single-argument StringEnumToInteger
		// form. The blind names come with a separate int array, and the five-argument helper
		// overloads pass both arrays to the converter.
		String enumStringsJT[] = LinkJumpTarget.getNames();
		String enumStringsBlindJT[] = LinkBlindJumpTarget.getNames();
		// The values are passed alongside the blind names; the default indices below still index
		// the names array, not the values.
		int enumValuesBlindJT[] = LinkBlindJumpTarget.getValues();
		
		// As with the CT pairs, each JT off entry takes the upper four bits and its JT on partner
		// the lower four bits of the same byte. For example SHORT_JT_OFF and SHORT_JT_ON both use
		// byte 11, and the LONG versions use 139. Variants such as "on", "rampOff" and "off"
		// change only the default name index.
		configurationParameter = createJtOff(
				"SHORT_JT_OFF", 11, enumStringsJT, Integer.valueOf(1));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_OFF", "default"), configurationParameter);
		
		configurationParameter = createJtOff(
				"LONG_JT_OFF", 139, enumStringsJT, Integer.valueOf(1));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_OFF", "default"), configurationParameter);
		
		configurationParameter = createJtOff(
				"SHORT_JT_OFF", 11, enumStringsJT, Integer.valueOf(3));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_OFF", "on"), configurationParameter);
		
		configurationParameter = createJtOff(
				"LONG_JT_OFF", 139, enumStringsJT, Integer.valueOf(3));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_OFF", "on"), configurationParameter);
		
		configurationParameter = createJtOff(
				"SHORT_JT_OFF", 11, enumStringsJT, Integer.valueOf(5));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_OFF", "rampOff"), configurationParameter);
		
		configurationParameter = createJtOff(
				"LONG_JT_OFF", 139, enumStringsJT, Integer.valueOf(5));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_OFF", "rampOff"), configurationParameter);
		
		configurationParameter = createJtOff(
				"SHORT_JT_OFF", 11, enumStringsJT, Integer.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_OFF", "off"), configurationParameter);
		
		configurationParameter = createJtOff(
				"LONG_JT_OFF", 139, enumStringsJT, Integer.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_OFF", "off"), configurationParameter);
		
		// Java picks the five-argument createJtOff overload here because an int[] of values is
		// passed, so this entry uses the blind names and their explicit values.
		configurationParameter = createJtOff("SHORT_JT_OFF", 11, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(1));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_OFF", "blind"), configurationParameter);
		
		configurationParameter = createJtOff("LONG_JT_OFF", 139, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(1));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_OFF", "blind"), configurationParameter);
		
		configurationParameter = createJtOff("SHORT_JT_OFF", 11, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(4));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_OFF", "blind_offDelay"), configurationParameter);
		
		configurationParameter = createJtOff("LONG_JT_OFF", 139, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(4));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_OFF", "blind_offDelay"), configurationParameter);
		
		configurationParameter = createJtOn(
				"SHORT_JT_ON", 11, enumStringsJT, Integer.valueOf(4));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_ON", "default"), configurationParameter);
		
		configurationParameter = createJtOn(
				"LONG_JT_ON", 139, enumStringsJT, Integer.valueOf(4));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_ON", "default"), configurationParameter);
		
		configurationParameter = createJtOn(
				"SHORT_JT_ON", 11, enumStringsJT, Integer.valueOf(1));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_ON", "onDelay"), configurationParameter);
		
		configurationParameter = createJtOn(
				"LONG_JT_ON", 139, enumStringsJT, Integer.valueOf(1));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_ON", "onDelay"), configurationParameter);
		
		configurationParameter = createJtOn(
				"SHORT_JT_ON", 11, enumStringsJT, Integer.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_ON", "rampOn"), configurationParameter);
		
		configurationParameter = createJtOn(
				"LONG_JT_ON", 139, enumStringsJT, Integer.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_ON", "rampOn"), configurationParameter);
		
		configurationParameter = createJtOn(
				"SHORT_JT_ON", 11, enumStringsJT, Integer.valueOf(3));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_ON", "on"), configurationParameter);
		
		configurationParameter = createJtOn(
				"LONG_JT_ON", 139, enumStringsJT, Integer.valueOf(3));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_ON", "on"), configurationParameter);
		
		configurationParameter = createJtOn(
				"SHORT_JT_ON", 11, enumStringsJT, Integer.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_ON", "off"), configurationParameter);
		
		configurationParameter = createJtOn(
				"LONG_JT_ON", 139, enumStringsJT, Integer.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_ON", "off"), configurationParameter);
		
		configurationParameter = createJtOn("SHORT_JT_ON", 11, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(4));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_ON", "blind"), configurationParameter);
		
		configurationParameter = createJtOn("LONG_JT_ON", 139, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(4));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_ON", "blind"), configurationParameter);
		
		configurationParameter = createJtOn("SHORT_JT_ON", 11, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(1));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_ON", "blind_onDelay"), configurationParameter);
		
		configurationParameter = createJtOn("LONG_JT_ON", 139, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(1));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_ON", "blind_onDelay"), configurationParameter);
		
		// JT_OFFDELAY is built with createJtOff and JT_ONDELAY with createJtOn, so on byte 12 (140
		// for long) the OFFDELAY field takes bits 4 to 7 and the ONDELAY field bits 0 to 3.
		configurationParameter = createJtOff(
				"SHORT_JT_OFFDELAY", 12, enumStringsJT, Integer.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_OFFDELAY", "default"), configurationParameter);
		
		configurationParameter = createJtOff(
				"LONG_JT_OFFDELAY", 140, enumStringsJT, Integer.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_OFFDELAY", "default"), configurationParameter);
		
		configurationParameter = createJtOff(
				"SHORT_JT_OFFDELAY", 12, enumStringsJT, Integer.valueOf(5));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_OFFDELAY", "dimmer"), configurationParameter);
		
		configurationParameter = createJtOff(
				"LONG_JT_OFFDELAY", 140, enumStringsJT, Integer.valueOf(5));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_OFFDELAY", "dimmer"), configurationParameter);
		
		configurationParameter = createJtOff(
				"SHORT_JT_OFFDELAY", 12, enumStringsJT, Integer.valueOf(5));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_OFFDELAY", "rampOff"), configurationParameter);
		
		configurationParameter = createJtOff(
				"LONG_JT_OFFDELAY", 140, enumStringsJT, Integer.valueOf(5));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_OFFDELAY", "rampOff"), configurationParameter);
		
		configurationParameter = createJtOff(
				"SHORT_JT_OFFDELAY", 12, enumStringsJT, Integer.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_OFFDELAY", "rampOn"), configurationParameter);
		
		configurationParameter = createJtOff(
				"LONG_JT_OFFDELAY", 140, enumStringsJT, Integer.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_OFFDELAY", "rampOn"), configurationParameter);
		
		configurationParameter = createJtOff(
				"SHORT_JT_OFFDELAY", 12, enumStringsJT, Integer.valueOf(3));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_OFFDELAY", "on"), configurationParameter);
		
		configurationParameter = createJtOff(
				"LONG_JT_OFFDELAY", 140, enumStringsJT, Integer.valueOf(3));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_OFFDELAY", "on"), configurationParameter);
		
		configurationParameter = createJtOff("SHORT_JT_OFFDELAY", 12, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(8));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_OFFDELAY", "blind"), configurationParameter);
		
		configurationParameter = createJtOff("LONG_JT_OFFDELAY", 140, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(8));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_OFFDELAY", "blind"), configurationParameter);
		
		configurationParameter = createJtOff("SHORT_JT_OFFDELAY", 12, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(1));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_OFFDELAY", "blind_onDelay"), configurationParameter);
		
		configurationParameter = createJtOff("LONG_JT_OFFDELAY", 140, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(1));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_OFFDELAY", "blind_onDelay"), configurationParameter);
		
		configurationParameter = createJtOn(
				"SHORT_JT_ONDELAY", 12, enumStringsJT, Integer.valueOf(3));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_ONDELAY", "default"), configurationParameter);
		
		configurationParameter = createJtOn(
				"LONG_JT_ONDELAY", 140, enumStringsJT, Integer.valueOf(3));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_ONDELAY", "default"), configurationParameter);
		
		configurationParameter = createJtOn(
				"SHORT_JT_ONDELAY", 12, enumStringsJT, Integer.valueOf(1));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_ONDELAY", "onDelay"), configurationParameter);
		
		configurationParameter = createJtOn(
				"LONG_JT_ONDELAY", 140, enumStringsJT, Integer.valueOf(1));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_ONDELAY", "onDelay"), configurationParameter);
		
		configurationParameter = createJtOn(
				"SHORT_JT_ONDELAY", 12, enumStringsJT, Integer.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_ONDELAY", "dimmer"), configurationParameter);
		
		configurationParameter = createJtOn(
				"LONG_JT_ONDELAY", 140, enumStringsJT, Integer.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_ONDELAY", "dimmer"), configurationParameter);
		
		configurationParameter = createJtOn(
				"SHORT_JT_ONDELAY", 12, enumStringsJT, Integer.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_ONDELAY", "off"), configurationParameter);
		
		configurationParameter = createJtOn(
				"LONG_JT_ONDELAY", 140, enumStringsJT, Integer.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_ONDELAY", "off"), configurationParameter);
		
		configurationParameter = createJtOn("SHORT_JT_ONDELAY", 12, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(7));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_ONDELAY", "blind"), configurationParameter);
		
		configurationParameter = createJtOn("LONG_JT_ONDELAY", 140, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(7));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_ONDELAY", "blind"), configurationParameter);
		
		configurationParameter = createJtOn("SHORT_JT_ONDELAY", 12, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(4));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_ONDELAY", "blind_offDelay"), configurationParameter);
		
		configurationParameter = createJtOn("LONG_JT_ONDELAY", 140, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(4));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_ONDELAY", "blind_offDelay"), configurationParameter);
		
		// RAMPOFF and RAMPON jump targets share byte 13 (141 for long) in the same upper/lower
		// nibble split.
		configurationParameter = createJtOff(
				"SHORT_JT_RAMPOFF", 13, enumStringsJT, Integer.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_RAMPOFF", "default"), configurationParameter);
		
		configurationParameter = createJtOff(
				"LONG_JT_RAMPOFF", 141, enumStringsJT, Integer.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_RAMPOFF", "default"), configurationParameter);
		
		configurationParameter = createJtOff(
				"SHORT_JT_RAMPOFF", 13, enumStringsJT, Integer.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_RAMPOFF", "rampOn"), configurationParameter);
		
		configurationParameter = createJtOff(
				"LONG_JT_RAMPOFF", 141, enumStringsJT, Integer.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_RAMPOFF", "rampOn"), configurationParameter);
		
		configurationParameter = createJtOff("SHORT_JT_RAMPOFF", 13, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_RAMPOFF", "blind"), configurationParameter);
		
		configurationParameter = createJtOff("LONG_JT_RAMPOFF", 141, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_RAMPOFF", "blind"), configurationParameter);
		
		configurationParameter = createJtOff("SHORT_JT_RAMPOFF", 13, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(5));
		// The variant string here is "blind_rampoff", all lower case after the underscore, unlike
		// "blind_offDelay"; a lookup must use the key exactly as written.
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_RAMPOFF", "blind_rampoff"),
				configurationParameter);
		
		configurationParameter = createJtOff("LONG_JT_RAMPOFF", 141, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(5));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_RAMPOFF", "blind_rampoff"), configurationParameter);
		
		configurationParameter = createJtOn(
				"SHORT_JT_RAMPON", 13, enumStringsJT, Integer.valueOf(3));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_RAMPON", "default"), configurationParameter);
		
		configurationParameter = createJtOn(
				"LONG_JT_RAMPON", 141, enumStringsJT, Integer.valueOf(3));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_RAMPON", "default"), configurationParameter);
		
		configurationParameter = createJtOn(
				"SHORT_JT_RAMPON", 13, enumStringsJT, Integer.valueOf(4));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_RAMPON", "offDelay"), configurationParameter);
		
		configurationParameter = createJtOn(
				"LONG_JT_RAMPON", 141, enumStringsJT, Integer.valueOf(4));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_RAMPON", "offDelay"), configurationParameter);
		
		configurationParameter = createJtOn("SHORT_JT_RAMPON", 13, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(3));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_RAMPON", "blind"), configurationParameter);
		
		configurationParameter = createJtOn("LONG_JT_RAMPON", 141, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(3));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_RAMPON", "blind"), configurationParameter);
		
		configurationParameter = createJtOn("SHORT_JT_RAMPON", 13, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_RAMPON", "blind_rampon"), configurationParameter);
		
		configurationParameter = createJtOn("LONG_JT_RAMPON", 141, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_RAMPON", "blind_rampon"), configurationParameter);
		
		
		// createBoolean places single-bit flags in byte 14 (142 for long): ONDELAY_MODE at bit 7
		// and OFFDELAY_BLINK at bit 5. The two flags use different bits of the same byte.
		configurationParameter = createBoolean(
				"SHORT_ONDELAY_MODE", 14, 7, Boolean.valueOf(false));
		configurationParameterList.put(new ParameterMapKey("SHORT_ONDELAY_MODE", "default"), configurationParameter);
		
		configurationParameter = createBoolean(
				"LONG_ONDELAY_MODE", 142, 7, Boolean.valueOf(false));
		configurationParameterList.put(new ParameterMapKey("LONG_ONDELAY_MODE", "default"), configurationParameter);
		
		configurationParameter = createBoolean(
				"SHORT_OFFDELAY_BLINK", 14, 5, Boolean.valueOf(true));
		configurationParameterList.put(new ParameterMapKey("SHORT_OFFDELAY_BLINK", "default"), configurationParameter);
		
		configurationParameter = createBoolean(
				"LONG_OFFDELAY_BLINK", 142, 5, Boolean.valueOf(true));
		configurationParameterList.put(new ParameterMapKey("LONG_OFFDELAY_BLINK", "default"), configurationParameter);
		
		// Percent parameters take a whole byte at bit 0 with a DoubleToInteger converter of scale
		// 200. The range always starts at 0.0, and the last argument sets the upper bound.
		configurationParameter = createPercentDoubleParameter(
				"SHORT_OFF_LEVEL", 15, Double.valueOf(0.0), Double.valueOf(1.0));
		configurationParameterList.put(new ParameterMapKey("SHORT_OFF_LEVEL", "default"), configurationParameter);
		
		configurationParameter = createPercentDoubleParameter(
				"LONG_OFF_LEVEL", 143, Double.valueOf(0.0), Double.valueOf(1.0));
		configurationParameterList.put(new ParameterMapKey("LONG_OFF_LEVEL", "default"), configurationParameter);
		
		configurationParameter = createPercentDoubleParameter(
				"SHORT_ON_MIN_LEVEL", 16, Double.valueOf(0.1), Double.valueOf(1.0));
		configurationParameterList.put(new ParameterMapKey("SHORT_ON_MIN_LEVEL", "default"), configurationParameter);
		
		configurationParameter = createPercentDoubleParameter(
				"LONG_ON_MIN_LEVEL", 144, Double.valueOf(0.1), Double.valueOf(1.0));
		configurationParameterList.put(new ParameterMapKey("LONG_ON_MIN_LEVEL", "default"), configurationParameter);
		
		// ON_LEVEL is the one level here whose upper bound, 1.005, is above 1.0; its default is
		// 1.0.
		configurationParameter = createPercentDoubleParameter(
				"SHORT_ON_LEVEL", 17, Double.valueOf(1.0), Double.valueOf(1.005));
		configurationParameterList.put(new ParameterMapKey("SHORT_ON_LEVEL", "default"), configurationParameter);
		
		configurationParameter = createPercentDoubleParameter(
				"LONG_ON_LEVEL", 145, Double.valueOf(1.0), Double.valueOf(1.005));
		configurationParameterList.put(new ParameterMapKey("LONG_ON_LEVEL", "default"), configurationParameter);
		
		configurationParameter = createPercentDoubleParameter(
				"SHORT_RAMP_START_STEP", 18, Double.valueOf(0.05), Double.valueOf(1.0));
		configurationParameterList.put(new ParameterMapKey("SHORT_RAMP_START_STEP", "default"), configurationParameter);
		
		configurationParameter = createPercentDoubleParameter(
				"LONG_RAMP_START_STEP", 146, Double.valueOf(0.05), Double.valueOf(1.0));
		configurationParameterList.put(new ParameterMapKey("LONG_RAMP_START_STEP", "default"), configurationParameter);
		
		
		// Each ramp time base and ramp factor share a byte, as the other base/factor pairs do:
		// byte 19 for ramp-on and byte 20 for ramp-off, plus 128 for long. Both factors default to
		// 5.
		configurationParameter = createTimeBase(
				"SHORT_RAMPON_TIME_BASE", 19, enumStringsTimeBase, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_RAMPON_TIME_BASE", "default"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"SHORT_RAMPON_TIME_FACTOR", 19, Integer.valueOf(5));
		configurationParameterList.put(new ParameterMapKey("SHORT_RAMPON_TIME_FACTOR", "default"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"LONG_RAMPON_TIME_BASE", 147, enumStringsTimeBase, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_RAMPON_TIME_BASE", "default"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"LONG_RAMPON_TIME_FACTOR", 147, Integer.valueOf(5));
		configurationParameterList.put(new ParameterMapKey("LONG_RAMPON_TIME_FACTOR", "default"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"SHORT_RAMPOFF_TIME_BASE", 20, enumStringsTimeBase, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_RAMPOFF_TIME_BASE", "default"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"SHORT_RAMPOFF_TIME_FACTOR", 20, Integer.valueOf(5));
		configurationParameterList.put(new ParameterMapKey("SHORT_RAMPOFF_TIME_FACTOR", "default"), configurationParameter);
		
		configurationParameter = createTimeBase(
				"LONG_RAMPOFF_TIME_BASE", 148, enumStringsTimeBase, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_RAMPOFF_TIME_BASE", "default"), configurationParameter);
		
		configurationParameter = createTimeFactor(
				"LONG_RAMPOFF_TIME_FACTOR", 148, Integer.valueOf(5));
		configurationParameterList.put(new ParameterMapKey("LONG_RAMPOFF_TIME_FACTOR", "default"), configurationParameter);
		
		
		configurationParameter = createPercentDoubleParameter(
				"SHORT_DIM_MIN_LEVEL", 21, Double.valueOf(0.0), Double.valueOf(1.0));
		configurationParameterList.put(new ParameterMapKey("SHORT_DIM_MIN_LEVEL", "default"), configurationParameter);
		
		configurationParameter = createPercentDoubleParameter(
				"LONG_DIM_MIN_LEVEL", 149, Double.valueOf(0.0), Double.valueOf(1.0));
		configurationParameterList.put(new ParameterMapKey("LONG_DIM_MIN_LEVEL", "default"), configurationParameter);
		
		// DIM_MAX_LEVEL's default equals its upper bound of 1.0.
		configurationParameter = createPercentDoubleParameter(
				"SHORT_DIM_MAX_LEVEL", 22, Double.valueOf(1.0), Double.valueOf(1.0));
		configurationParameterList.put(new ParameterMapKey("SHORT_DIM_MAX_LEVEL", "default"), configurationParameter);
		
		configurationParameter = createPercentDoubleParameter(
				"LONG_DIM_MAX_LEVEL", 150, Double.valueOf(1.0), Double.valueOf(1.0));
		configurationParameterList.put(new ParameterMapKey("LONG_DIM_MAX_LEVEL", "default"), configurationParameter);
		
		configurationParameter = createPercentDoubleParameter(
				"SHORT_DIM_STEP", 23, Double.valueOf(0.05), Double.valueOf(1.0));
		configurationParameterList.put(new ParameterMapKey("SHORT_DIM_STEP", "default"), configurationParameter);
		
		configurationParameter = createPercentDoubleParameter(
				"LONG_DIM_STEP", 151, Double.valueOf(0.05), Double.valueOf(1.0));
		configurationParameterList.put(new ParameterMapKey("LONG_DIM_STEP", "default"), configurationParameter);
		
		configurationParameter = createPercentDoubleParameter(
				"SHORT_OFFDELAY_STEP", 24, Double.valueOf(0.05), Double.valueOf(1.0));
		configurationParameterList.put(new ParameterMapKey("SHORT_OFFDELAY_STEP", "default"), configurationParameter);
		
		configurationParameter = createPercentDoubleParameter(
				"LONG_OFFDELAY_STEP", 152, Double.valueOf(0.05), Double.valueOf(1.0));
		configurationParameterList.put(new ParameterMapKey("LONG_OFFDELAY_STEP", "default"), configurationParameter);
		
		
		// Both blink-period fields live in byte 25 (153 for long): OLDLEVEL in bits 4 to 7 and
		// OFFDELAYLEVEL in bits 0 to 3. All four entries default to name index 4.
		String enumStringsOffdelayBlinkPeriods[] = LinkOffdelayBlinkPeriod.getNames();
		configurationParameter = createOffdelayBlinkPeriod(true, false, enumStringsOffdelayBlinkPeriods,
				4);
		configurationParameterList.put(new ParameterMapKey("SHORT_OFFDELAY_BLINK_PERIOD_OLDLEVEL", "default"),
				configurationParameter);
		
		configurationParameter = createOffdelayBlinkPeriod(true, true, enumStringsOffdelayBlinkPeriods,
				4);
		configurationParameterList.put(new ParameterMapKey("LONG_OFFDELAY_BLINK_PERIOD_OLDLEVEL", "default"),
				configurationParameter);
		
		configurationParameter = createOffdelayBlinkPeriod(false, false, enumStringsOffdelayBlinkPeriods,
				4);
		configurationParameterList.put(new ParameterMapKey("SHORT_OFFDELAY_BLINK_PERIOD_OFFDELAYLEVEL", "default"),
				configurationParameter);
		
		configurationParameter = createOffdelayBlinkPeriod(false, true, enumStringsOffdelayBlinkPeriods,
				4);
		configurationParameterList.put(new ParameterMapKey("LONG_OFFDELAY_BLINK_PERIOD_OFFDELAYLEVEL", "default"),
				configurationParameter);

		
		// The REF condition types reuse the CT names and the nibble split, on byte 28 (156 for
		// long).
		configurationParameter = createCtOff(
				"SHORT_CT_REFOFF", 28, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_CT_REFOFF", "default"), configurationParameter);
		
		configurationParameter = createCtOff(
				"LONG_CT_REFOFF", 156, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_CT_REFOFF", "default"), configurationParameter);
		
		configurationParameter = createCtOn(
				"SHORT_CT_REFON", 28, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_CT_REFON", "default"), configurationParameter);
		
		configurationParameter = createCtOn(
				"LONG_CT_REFON", 156, enumStringsCT, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_CT_REFON", "default"), configurationParameter);
		
		
		// Tenth-scaled values use a whole byte with scale 10. The short entry defaults to its
		// maximum of 25.5, while the long entry defaults to 0.0.
		configurationParameter = createTenthDoubleParameter(
				"SHORT_MAX_TIME_FIRST_DIR", 29, Double.valueOf(25.5), Double.valueOf(25.5));
		configurationParameterList.put(new ParameterMapKey("SHORT_MAX_TIME_FIRST_DIR", "default"), configurationParameter);
		
		configurationParameter = createTenthDoubleParameter(
				"LONG_MAX_TIME_FIRST_DIR", 157, Double.valueOf(0.0), Double.valueOf(25.5));
		configurationParameterList.put(new ParameterMapKey("LONG_MAX_TIME_FIRST_DIR", "default"), configurationParameter);
		
		
		// REF jump targets exist only with the blind names and values, on byte 30 (158 for long).
		// Off takes the upper nibble and on the lower nibble.
		configurationParameter = createJtOff("SHORT_JT_REFOFF", 30, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_REFOFF", "blind"), configurationParameter);
		
		configurationParameter = createJtOff("LONG_JT_REFOFF", 158, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(6));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_REFOFF", "blind"), configurationParameter);
		
		configurationParameter = createJtOff("SHORT_JT_REFOFF", 30, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(5));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_REFOFF", "blind_rampoff"), configurationParameter);
		
		configurationParameter = createJtOff("LONG_JT_REFOFF", 158, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(5));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_REFOFF", "blind_rampoff"), configurationParameter);
		
		configurationParameter = createJtOn("SHORT_JT_REFON", 30, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(3));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_REFON", "blind"), configurationParameter);
		
		configurationParameter = createJtOn("LONG_JT_REFON", 158, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(3));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_REFON", "blind"), configurationParameter);
		
		configurationParameter = createJtOn("SHORT_JT_REFON", 30, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("SHORT_JT_REFON", "blind_rampon"), configurationParameter);
		
		configurationParameter = createJtOn("LONG_JT_REFON", 158, enumStringsBlindJT, enumValuesBlindJT, Integer
				.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("LONG_JT_REFON", "blind_rampon"), configurationParameter);
		
		
		// Local four-name list. The first and last names become the minimum and maximum that
		// createEnumeration passes.
		String enumStringsDrivingMode[] = {"SET_POSITION_DIRECTLY",
				"SET_POSITION_ALWAYS_OVER_TOP_END_POSITION",
				"SET_POSITION_ALWAYS_OVER_BOTTOM_END_POSITION",
				"SET_POSITION_ALWAYS_OVER_NEXT_END_POSITION"};
		
		// A bit length of 8 makes createEnumeration pass one whole byte and zero extra bits (8 / 8
		// = 1, 8 % 8 = 0), starting at bit 0 of byte 31 (159 for long).
		configurationParameter = createEnumeration(
				"SHORT_DRIVING_MODE", 31, 0, 8, enumStringsDrivingMode, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_DRIVING_MODE", "default"), configurationParameter);
		
		configurationParameter = createEnumeration(
				"LONG_DRIVING_MODE", 159, 0, 8, enumStringsDrivingMode, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_DRIVING_MODE", "default"), configurationParameter);
		
		String enumStringRGBColors[] = SimpleRGBColor.getNames();
		
		// Output behaviour exists only under the "withColor" variant, with default name index 7.
		// The SimpleRGBColor names must therefore have at least eight entries or the build fails
		// here.
		configurationParameter = createEnumeration("SHORT_OUTPUT_BEHAVIOUR", 37, 0, 8, enumStringRGBColors, 7);
		configurationParameterList.put(new ParameterMapKey("SHORT_OUTPUT_BEHAVIOUR", "withColor"), configurationParameter);
		
		configurationParameter = createEnumeration("LONG_OUTPUT_BEHAVIOUR", 165, 0, 8, enumStringRGBColors, 7);
		configurationParameterList.put(new ParameterMapKey("LONG_OUTPUT_BEHAVIOUR", "withColor"), configurationParameter);
		
		// The short and long control modes have different defaults, index 6 and index 0.
		String enumStringsControlMode[] = LinkControlModeRC.getNames();
		configurationParameter = createControlModeRC(false, enumStringsControlMode, 6);
		configurationParameterList.put(new ParameterMapKey("SHORT_CONTROL_MODE_RC", "default"), configurationParameter);
		
		configurationParameter = createControlModeRC(true, enumStringsControlMode, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_CONTROL_MODE_RC", "default"), configurationParameter);
		
		// Temperatures pass a double literal that is autoboxed to Double. The helper fixes the
		// name and the index byte and leaves scaling to
		// ClimateGeneralConfigurationParameterFactory.
		configurationParameter = createTemperatureRC(false, 17.0);
		configurationParameterList.put(new ParameterMapKey("SHORT_TEMPERATURE_RC", "default"), configurationParameter);
		
		configurationParameter = createTemperatureRC(true, 17.0);
		configurationParameterList.put(new ParameterMapKey("LONG_TEMPERATURE_RC", "default"), configurationParameter);
		
		configurationParameter = createDeltaTemperature(false, 0.0);
		configurationParameterList.put(new ParameterMapKey("SHORT_DELTA_TEMPERATURE", "default"), configurationParameter);
		
		configurationParameter = createDeltaTemperature(true, 0.0);
		configurationParameterList.put(new ParameterMapKey("LONG_DELTA_TEMPERATURE", "default"), configurationParameter);
		
		configurationParameter = createMinimalFloorTemperature(false, 19.0);
		configurationParameterList.put(new ParameterMapKey("SHORT_MINIMAL_FLOOR_TEMPERATURE", "default"), configurationParameter);
		
		configurationParameter = createMinimalFloorTemperature(true, 19.0);
		configurationParameterList.put(new ParameterMapKey("LONG_MINIMAL_FLOOR_TEMPERATURE", "default"), configurationParameter);
		
		// The heating clock function is a one-bit enumeration at bit 0 of byte 46 (174 for long).
		// Its names array must hold at least two entries, because createBooleanEnumeration reads
		// indexes 0 and 1.
		String heatingClockFunctionEnumValues[] = LinkHeatingClockFunction.getNames();
		
		configurationParameter = createBooleanEnumeration(
				"SHORT_HEATING_CLOCK_FUNCTION", 46, 0, heatingClockFunctionEnumValues,
				0);
		configurationParameterList.put(new ParameterMapKey("SHORT_HEATING_CLOCK_FUNCTION", "default"),
				configurationParameter);
		
		configurationParameter = createBooleanEnumeration(
				"LONG_HEATING_CLOCK_FUNCTION", 174, 0, heatingClockFunctionEnumValues,
				0);
		configurationParameterList.put(new ParameterMapKey("LONG_HEATING_CLOCK_FUNCTION", "default"),
				configurationParameter);
		
		
		// Both signal selections share byte 47 (175 for long): acoustic uses five bits starting at
		// bit 3 (bits 3 to 7) and optical three bits starting at bit 0. 5 + 3 fills the byte.
		String acoustigSignalsEnumString[] = SignalAcoustic.getNames();
		
		configurationParameter = createSignalSelectionAcoustic(
				false, acoustigSignalsEnumString, 1);
		configurationParameterList.put(new ParameterMapKey("SHORT_SIGNAL_SELECTION_ACOUSTIC", "default"), 
				configurationParameter);
		
		configurationParameter = createSignalSelectionAcoustic(
				true, acoustigSignalsEnumString, 1);
		configurationParameterList.put(new ParameterMapKey("LONG_SIGNAL_SELECTION_ACOUSTIC", "default"), 
				configurationParameter);
		
		
		String opticalSignalsEnumString[] = SignalOptical.getNames();
		
		// The short and long optical selections have different defaults, index 4 and index 1,
		// while the acoustic pair both use 1.
		configurationParameter = createSignalSelectionOptical(
				false, opticalSignalsEnumString, 4);
		configurationParameterList.put(new ParameterMapKey("SHORT_SIGNAL_SELECTION_OPTICAL", "default"), 
				configurationParameter);
		
		configurationParameter = createSignalSelectionOptical(
				true, opticalSignalsEnumString, 1);
		configurationParameterList.put(new ParameterMapKey("LONG_SIGNAL_SELECTION_OPTICAL", "default"), 
				configurationParameter);
		

		// The eco heating and cooling temperatures use bytes 48 and 49 (176 and 177 for long),
		// with defaults 19.0 and 23.0.
		configurationParameter = createEcoHeatingTemperature(false, 19.0);
		configurationParameterList.put(new ParameterMapKey("SHORT_ECO_HEATING_TEMPERATURE", "default"),
				configurationParameter);
		
		configurationParameter = createEcoHeatingTemperature(true, 19.0);
		configurationParameterList.put(new ParameterMapKey("LONG_ECO_HEATING_TEMPERATURE", "default"),
				configurationParameter);
		
		configurationParameter = createEcoCoolingTemperature(false, 23.0);
		configurationParameterList.put(new ParameterMapKey("SHORT_ECO_COOLING_TEMPERATURE", "default"),
				configurationParameter);
		
		configurationParameter = createEcoCoolingTemperature(true, 23.0);
		configurationParameterList.put(new ParameterMapKey("LONG_ECO_COOLING_TEMPERATURE", "default"),
				configurationParameter);
		
		
		// HUMIDITY_LIMIT_DISABLE is bit 7 of byte 50 (178 for long); the limit value below uses
		// bits 0 to 6 of the same byte.
		String enableDisableEnumValues[] = LinkDisableEnable.getNames();
		configurationParameter = createBooleanEnumeration("SHORT_HUMIDITY_LIMIT_DISABLE", 50, 7, enableDisableEnumValues,
				1);
		configurationParameterList.put(new ParameterMapKey("SHORT_HUMIDITY_LIMIT_DISABLE", "default"),
				configurationParameter);
		
		configurationParameter = createBooleanEnumeration("LONG_HUMIDITY_LIMIT_DISABLE", 178, 7, enableDisableEnumValues,
				1);
		configurationParameterList.put(new ParameterMapKey("LONG_HUMIDITY_LIMIT_DISABLE", "default"),
				configurationParameter);

		// createHumidityLimitValue fixes the range at 40 to 80, which fits in its seven bits (at
		// most 127).
		configurationParameter = createHumidityLimitValue(false, Integer.valueOf(60));
		configurationParameterList.put(new ParameterMapKey("SHORT_HUMIDITY_LIMIT_VALUE", "default"),
				configurationParameter);

		configurationParameter = createHumidityLimitValue(true, Integer.valueOf(60));
		configurationParameterList.put(new ParameterMapKey("LONG_HUMIDITY_LIMIT_VALUE", "default"),
				configurationParameter);
		
		// The switching interval uses its own time-base names but the same layout as the other
		// time bases. Its base sits in the upper three bits of byte 51 (179 for long) and its
		// factor in the lower five bits.
		String enumStringsSwitchingIntervalBase[] = LinkSwitchingIntervalTimeBase.getNames();
		
		configurationParameter = createTimeBase(
				"SHORT_SWITCHING_INTERVAL_BASE", 51, enumStringsSwitchingIntervalBase,
				7);
		configurationParameterList.put(new ParameterMapKey("SHORT_SWITCHING_INTERVAL_BASE", "default"),
				configurationParameter);
		
		configurationParameter = createTimeBase(
				"LONG_SWITCHING_INTERVAL_BASE", 179, enumStringsSwitchingIntervalBase,
				7);
		configurationParameterList.put(new ParameterMapKey("LONG_SWITCHING_INTERVAL_BASE", "default"),
				configurationParameter);
		
		
		configurationParameter = createTimeFactor(
				"SHORT_SWITCHING_INTERVAL_FACTOR", 51, Integer.valueOf(0));
		configurationParameterList.put(new ParameterMapKey("SHORT_SWITCHING_INTERVAL_FACTOR", "default"),
				configurationParameter);
		
		configurationParameter = createTimeFactor(
				"LONG_SWITCHING_INTERVAL_FACTOR", 179, Integer.valueOf(0));
		configurationParameterList.put(new ParameterMapKey("LONG_SWITCHING_INTERVAL_FACTOR", "default"),
				configurationParameter);
		
		
		// The "fal" switching interval keeps base index 7 but raises the factor default from 0 to
		// 14.
		configurationParameter = createTimeBase(
				"SHORT_SWITCHING_INTERVAL_BASE", 51, enumStringsSwitchingIntervalBase,
				7);
		configurationParameterList.put(new ParameterMapKey("SHORT_SWITCHING_INTERVAL_BASE", "fal"),
				configurationParameter);
		
		
		configurationParameter = createTimeFactor(
				"SHORT_SWITCHING_INTERVAL_FACTOR", 51, Integer.valueOf(14));
		configurationParameterList.put(new ParameterMapKey("SHORT_SWITCHING_INTERVAL_FACTOR", "fal"),
				configurationParameter);
		
		// The cooling and heating disable flags are one-bit enumerations at bit 0 of bytes 52 and
		// 53 (180 and 181 for long), each defaulting to name index 1.
		configurationParameter = createBooleanEnumeration("SHORT_COOLING_DISABLE", 52, 0, enableDisableEnumValues,
				1);
		configurationParameterList.put(new ParameterMapKey("SHORT_COOLING_DISABLE", "default"),
				configurationParameter);
		
		configurationParameter = createBooleanEnumeration("LONG_COOLING_DISABLE", 180, 0, enableDisableEnumValues,
				1);
		configurationParameterList.put(new ParameterMapKey("LONG_COOLING_DISABLE", "default"),
				configurationParameter);
		
		configurationParameter = createBooleanEnumeration("SHORT_HEATING_DISABLE", 53, 0, enableDisableEnumValues,
				1);
		configurationParameterList.put(new ParameterMapKey("SHORT_HEATING_DISABLE", "default"),
				configurationParameter);

		configurationParameter = createBooleanEnumeration("LONG_HEATING_DISABLE", 181, 0, enableDisableEnumValues,
				1);
		configurationParameterList.put(new ParameterMapKey("LONG_HEATING_DISABLE", "default"),
				configurationParameter);
		
		String enumStringsHeatingModeSelection[] = LinkHeatingModeSelection.getNames();
		
		// A bit length of 2 gives createEnumeration zero whole bytes and two bits (2 / 8 = 0, 2 %
		// 8 = 2) at bit 0 of byte 54.
		configurationParameter = createEnumeration("SHORT_HEATING_MODE_SELECTION", 54, 0, 2, 
				enumStringsHeatingModeSelection, 0);
		configurationParameterList.put(new ParameterMapKey("SHORT_HEATING_MODE_SELECTION", "default"),
				configurationParameter);
		
		configurationParameter = createEnumeration("LONG_HEATING_MODE_SELECTION", 182, 0, 2, 
				enumStringsHeatingModeSelection, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_HEATING_MODE_SELECTION", "default"),
				configurationParameter);
		
		String enumStringsFloorHeating[] = LinkFloorHeatingMode.getNames();
		// Floor heating mode uses three bits at bit 0 of byte 55 (183 for long).
		configurationParameter = createEnumeration("SHORT_FLOOR_HEATING_MODE", 55, 0, 3, enumStringsFloorHeating,
				0);
		configurationParameterList.put(new ParameterMapKey("SHORT_FLOOR_HEATING_MODE", "default"),
				configurationParameter);
		
		configurationParameter = createEnumeration("LONG_FLOOR_HEATING_MODE", 183, 0, 3, 
				enumStringsFloorHeating, 0);
		configurationParameterList.put(new ParameterMapKey("LONG_FLOOR_HEATING_MODE", "default"),
				configurationParameter);

		// The LEVEL_2 parameters set both default and upper bound to 1.01, so 1.01 is the largest
		// and default value; the double literal is passed as a primitive.
		configurationParameter = createPercentDoubleParameter("SHORT_OFF_LEVEL_2", 56, 1.01, 1.01);
		configurationParameterList.put(new ParameterMapKey("SHORT_OFF_LEVEL_2", "default"),
				configurationParameter);
		
		configurationParameter = createPercentDoubleParameter("LONG_OFF_LEVEL_2", 184, 1.01, 1.01);
		configurationParameterList.put(new ParameterMapKey("LONG_OFF_LEVEL_2", "default"),
				configurationParameter);
		
		configurationParameter = createPercentDoubleParameter("SHORT_ON_LEVEL_2", 57, 1.01, 1.01);
		configurationParameterList.put(new ParameterMapKey("SHORT_ON_LEVEL_2", "default"),
				configurationParameter);
		
		configurationParameter = createPercentDoubleParameter("LONG_ON_LEVEL_2", 185, 1.01, 1.01);
		configurationParameterList.put(new ParameterMapKey("LONG_ON_LEVEL_2", "default"),
				configurationParameter);
		
		// Unprefixed entries have no SHORT/LONG split. They reuse the short index bytes (6, 7, 8
		// and 51) and are told apart only by variant strings such as "fal", "fal_boiler",
		// "fal_pump" and "bwth".
		configurationParameter = createTimeBase("ONDELAY_TIME_BASE", 6, enumStringsTimeBase, 
				4);
		configurationParameterList.put(new ParameterMapKey("ONDELAY_TIME_BASE", "fal"), 
				configurationParameter);
		
		configurationParameter = createTimeFactor("ONDELAY_TIME_FACTOR", 6, Integer.valueOf(0));
		// "fal_boiler" and "fal_pump" differ only in the factor default, 0 against 2; the time
		// base itself is registered once under plain "fal".
		configurationParameterList.put(new ParameterMapKey("ONDELAY_TIME_FACTOR", "fal_boiler"), 
				configurationParameter);
		
		configurationParameter = createTimeFactor("ONDELAY_TIME_FACTOR", 6, Integer.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("ONDELAY_TIME_FACTOR", "fal_pump"), 
				configurationParameter);
		
		configurationParameter = createTimeBase("ON_TIME_BASE", 7, enumStringsTimeBase, 
				4);
		configurationParameterList.put(new ParameterMapKey("ON_TIME_BASE", "fal"), 
				configurationParameter);
		
		configurationParameter = createTimeFactor("ON_TIME_FACTOR", 7, Integer.valueOf(5));
		configurationParameterList.put(new ParameterMapKey("ON_TIME_FACTOR", "fal"), 
				configurationParameter);
		
		configurationParameter = createTimeFactor("ON_TIME_FACTOR", 7, Integer.valueOf(1));
		configurationParameterList.put(new ParameterMapKey("ON_TIME_FACTOR", "fal_pump"), 
				configurationParameter);
		
		configurationParameter = createTimeBase("OFFDELAY_TIME_BASE", 8, enumStringsTimeBase, 
				4);
		configurationParameterList.put(new ParameterMapKey("OFFDELAY_TIME_BASE", "fal"), 
				configurationParameter);
		
		configurationParameter = createTimeFactor("OFFDELAY_TIME_FACTOR", 8, Integer.valueOf(0));
		configurationParameterList.put(new ParameterMapKey("OFFDELAY_TIME_FACTOR", "fal_boiler"), 
				configurationParameter);
		
		configurationParameter = createTimeFactor("OFFDELAY_TIME_FACTOR", 8, Integer.valueOf(2));
		configurationParameterList.put(new ParameterMapKey("OFFDELAY_TIME_FACTOR", "fal_pump"), 
				configurationParameter);
		
		configurationParameter = createTimeBase(
				"SWITCHING_INTERVAL_BASE", 51, enumStringsSwitchingIntervalBase,
				7);
		configurationParameterList.put(new ParameterMapKey("SWITCHING_INTERVAL_BASE", "fal"), 
				configurationParameter);
		
		configurationParameter = createTimeFactor(
				"SWITCHING_INTERVAL_FACTOR", 51, Integer.valueOf(14));
		configurationParameterList.put(new ParameterMapKey("SWITCHING_INTERVAL_FACTOR", "fal"), 
				configurationParameter);
		
		// The "bwth" set mirrors the "fal" on-time and switching-interval entries with the same
		// layout and defaults.
		configurationParameter = createTimeBase("ON_TIME_BASE", 7, enumStringsTimeBase, 
				4);
		configurationParameterList.put(new ParameterMapKey("ON_TIME_BASE", "bwth"), 
				configurationParameter);
		
		configurationParameter = createTimeFactor("ON_TIME_FACTOR", 7, Integer.valueOf(5));
		configurationParameterList.put(new ParameterMapKey("ON_TIME_FACTOR", "bwth"), 
				configurationParameter);
		
		configurationParameter = createTimeBase(
				"SWITCHING_INTERVAL_BASE", 51, enumStringsSwitchingIntervalBase,
				7);
		configurationParameterList.put(new ParameterMapKey("SWITCHING_INTERVAL_BASE", "bwth"), 
				configurationParameter);
		
		configurationParameter = createTimeFactor(
				"SWITCHING_INTERVAL_FACTOR", 51, Integer.valueOf(14));
		configurationParameterList.put(new ParameterMapKey("SWITCHING_INTERVAL_FACTOR", "bwth"), 
				configurationParameter);
		
		// Passing null selects the unprefixed name and leaves the index byte at 45, without the
		// long-press high bit.
		configurationParameter = createMinimalFloorTemperature(null, 19.0);
		configurationParameterList.put(new ParameterMapKey("MINIMAL_FLOOR_TEMPERATURE", "bwth"),
				configurationParameter);
		
		// The "bwth" humidity disable defaults to name index 0, where the SHORT and LONG entries
		// above use index 1.
		configurationParameter = createBooleanEnumeration("HUMIDITY_LIMIT_DISABLE", 50, 7, enableDisableEnumValues,
				0);
		configurationParameterList.put(new ParameterMapKey("HUMIDITY_LIMIT_DISABLE", "bwth"),
				configurationParameter);

		// Null again selects the unprefixed HUMIDITY_LIMIT_VALUE on byte 50.
		configurationParameter = createHumidityLimitValue(null, Integer.valueOf(60));
		configurationParameterList.put(new ParameterMapKey("HUMIDITY_LIMIT_VALUE", "bwth"),
				configurationParameter);
		
		configurationParameter = createBooleanEnumeration("COOLING_DISABLE", 52, 0, enableDisableEnumValues,
				1);
		configurationParameterList.put(new ParameterMapKey("COOLING_DISABLE", "bwth"),
				configurationParameter);
		
		configurationParameter = createBooleanEnumeration("HEATING_DISABLE", 53, 0, enableDisableEnumValues,
				1);
		configurationParameterList.put(new ParameterMapKey("HEATING_DISABLE", "bwth"),
				configurationParameter);

		configurationParameter = createEnumeration("HEATING_MODE_SELECTION", 54, 0, 2, 
				enumStringsHeatingModeSelection, 0);
		configurationParameterList.put(new ParameterMapKey("HEATING_MODE_SELECTION", "bwth"),
				configurationParameter);
		
		configurationParameter = createEnumeration("FLOOR_HEATING_MODE", 55, 0, 3, enumStringsFloorHeating,
				0);
		configurationParameterList.put(new ParameterMapKey("FLOOR_HEATING_MODE", "bwth"),
				configurationParameter);
	}
	
	
	/**
	 * Builds a single-bit BOOLEAN flag at the given byte and bit. It passes null where the other
	 * helpers pass a converter, and uses false and true as the range. The defaultValue is a
	 * primitive, so a Boolean argument is unboxed at the call.
	 */
	private static ConfigurationParameter createBoolean(String parameterName, int listNumber, int bitIndex,
			boolean defaultValue) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;

		// READ and WRITE are combined bitwise into one flag byte. The compound |= compiles on a
		// byte because Java narrows the result implicitly.
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		// The constant 3 is passed unchanged by every helper in the same position; the following
		// arguments are index byte, start bit, whole bytes, extra bits, default, minimum and
		// maximum.
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.BOOLEAN,
				PhysicalType.INTEGER, new IOOperations(ops), null, 3, listNumber,
				bitIndex, 0, 1, Boolean.valueOf(defaultValue), false, true);
		
		return configurationParameter;
	}

	/**
	 * Builds a two-state enumeration stored in one bit. The names map to 0 and 1 in array order,
	 * and the first two names become the minimum and maximum, so enumStrings needs at least two
	 * entries.
	 */
	private static ConfigurationParameter createBooleanEnumeration(String parameterName, int listNumber,
			int bitIndex, String enumStrings[], int defaultValueIndex) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		// Explicit codes for the converter, so that the first name is written as 0 and the second
		// as 1 whatever the names array holds beyond them.
		int[] intValueList = { 0, 1 };
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		int indexByte = listNumber;
		
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(enumStrings, intValueList),
				3, indexByte, bitIndex, 0, 1, enumStrings[defaultValueIndex],
				enumStrings[0], enumStrings[1]);
		return configurationParameter;
	}

	/**
	 * General enumeration helper whose width is given in bits; the minimum and maximum are the
	 * first and last names.
	 */
	private static ConfigurationParameter createEnumeration(String parameterName, int listNumber, int bitIndex,
			int bitLength, String[] enumStrings, int defaultValueIndex) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		// The parameter named listNumber is used unchanged as the index byte.
		int indexByte = listNumber;
		
		// the bit length is split into whole bytes and remaining bits
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(enumStrings),
				3, indexByte, bitIndex, bitLength / 8, bitLength % 8, enumStrings[defaultValueIndex],
				enumStrings[0], enumStrings[enumStrings.length - 1]);
		return configurationParameter;
	}

	/**
	 * Whole-byte FLOAT at bit 0 with a DoubleToInteger converter of scale 200 and offset 0. The
	 * range runs from 0.0 to maxValue.
	 */
	private static ConfigurationParameter createPercentDoubleParameter(String parameterName, int listNumber,
			double defaultValue, double maxValue) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		double scale = 200.0;
		double offset = 0.0;
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.FLOAT, PhysicalType.INTEGER,
				new IOOperations(ops), new DoubleToInteger(scale, offset), 3,
				listNumber, 0, 1, 0, Double.valueOf(defaultValue), Double.valueOf(0.0), Double.valueOf(maxValue));
		return configurationParameter;
	}
	
	/**
	 * Same layout as createPercentDoubleParameter, differing only in the converter scale of 10
	 * instead of 200.
	 */
	private static ConfigurationParameter createTenthDoubleParameter(String parameterName, int listNumber,
			double defaultValue, double maxValue) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		double scale = 10.0;
		double offset = 0.0;
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.FLOAT, PhysicalType.INTEGER,
				new IOOperations(ops), new DoubleToInteger(scale, offset), 3,
				listNumber, 0, 1, 0, Double.valueOf(defaultValue), Double.valueOf(0.0), Double.valueOf(maxValue));
		return configurationParameter;
	}

	/**
	 * The two flags select one of four names and an index byte of 4 (LO) or 5 (HI). The long forms
	 * end up at 4 | 0x80 = 132 and 5 | 0x80 = 133. The value is a whole byte from 0 to 255.
	 */
	private static ConfigurationParameter createConditionValue(boolean highValue, boolean longPress, Integer defaultValue)
			throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		String parameterName;
		int indexByte = 4;
		// long press variants set the high bit of the index byte
		if (highValue) {
			indexByte = 5;
			if (longPress) {
				parameterName = "LONG_COND_VALUE_HI";
				indexByte |= 0x80;
			} else {
				parameterName = "SHORT_COND_VALUE_HI";
			}
		} else {
			if (longPress) {
				parameterName = "LONG_COND_VALUE_LO";
				indexByte |= 0x80;
			} else {
				parameterName = "SHORT_COND_VALUE_LO";
			}
		}
		
		// IntegerToInteger with a full-byte width; 255 is the largest unsigned value one byte
		// holds.
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.INTEGER, PhysicalType.INTEGER,
				new IOOperations(ops), new IntegerToInteger(), 3, indexByte,
				0, 1, 0, defaultValue, Integer.valueOf(0), Integer.valueOf(255));
		return configurationParameter;
	}
	
	/**
	 * The time base uses three bits starting at bit 5, so bits 5 to 7 and codes 0 to 7. The lower
	 * five bits of the same byte are left for the matching createTimeFactor field.
	 */
	private static ConfigurationParameter createTimeBase(String parameterName, int indexByte, String[] enumStrings,
			int defaultValueIndex) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(enumStrings),
				3, indexByte, 5, 0, 3, enumStrings[defaultValueIndex],
				enumStrings[0], enumStrings[enumStrings.length - 1]);
		return configurationParameter;
	}
	
	/**
	 * The time factor uses five bits at bit 0, and its 0 to 31 range is exactly what five bits can
	 * hold.
	 */
	private static ConfigurationParameter createTimeFactor(String parameterName, int indexByte, Integer defaultValue)
			throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.INTEGER, PhysicalType.INTEGER,
				new IOOperations(ops), new IntegerToInteger(), 3, indexByte,
				0, 0, 5, defaultValue, Integer.valueOf(0), Integer.valueOf(31));
		return configurationParameter;
	}

	/**
	 * Condition-type "off" field: four bits starting at bit 4, the upper nibble. The Integer
	 * default index is unboxed with intValue, so a null index would throw NullPointerException.
	 */
	private static ConfigurationParameter createCtOff(String parameterName, int listNumber, String[] enumStringsCT,
			Integer defaultValueIndex) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		int indexByte = listNumber;
		
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(enumStringsCT),
				3, indexByte, 4, 0, 4, enumStringsCT[defaultValueIndex.intValue()],
				enumStringsCT[0], enumStringsCT[enumStringsCT.length - 1]);
		return configurationParameter;
	}
	
	/**
	 * Condition-type "on" field: the lower nibble, bits 0 to 3, of the same byte that createCtOff
	 * uses.
	 */
	private static ConfigurationParameter createCtOn(String parameterName, int listNumber, String[] enumStringsCT,
			Integer defaultValueIndex) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		int indexByte = listNumber;
		
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(enumStringsCT),
				3, indexByte, 0, 0, 4, enumStringsCT[defaultValueIndex.intValue()],
				enumStringsCT[0], enumStringsCT[enumStringsCT.length - 1]);
		return configurationParameter;
	}

	/**
	 * Time modes are single bits in byte 10 (10 | 0x80 = 138 for long): bit 7 for on and bit 6 for
	 * off. The name and the bit are chosen together, so each key stays tied to its bit.
	 */
	private static ConfigurationParameter createTimeMode(boolean on, boolean longPress, String[] enumStrings,
			int defaultValueIndex) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;

		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		int indexByte = 10;
		int indexBit;
		String parameterName;
		if (on) {
			indexBit = 7;
			if (longPress) {
				parameterName = "LONG_ON_TIME_MODE";
				indexByte |= 0x80;
			} else {
				parameterName = "SHORT_ON_TIME_MODE";
			}
		} else {
			indexBit = 6;
			if (longPress) {
				parameterName = "LONG_OFF_TIME_MODE";
				indexByte |= 0x80;
			} else {
				parameterName = "SHORT_OFF_TIME_MODE";
			}
		}
		
		// The range runs from the first to the last name even though a one-bit field can only hold
		// two codes.
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER, 
				new IOOperations(ops), new StringEnumToInteger(enumStrings), 3,
				indexByte, indexBit, 0, 1, enumStrings[defaultValueIndex], enumStrings[0],
				enumStrings[enumStrings.length - 1]);
		return configurationParameter;
	}

	/**
	 * Both blink periods share byte 25 (25 | 0x80 = 153 for long): oldlevel selects bits 4 to 7
	 * and the other case bits 0 to 3, each four bits wide.
	 */
	private static ConfigurationParameter createOffdelayBlinkPeriod(boolean oldlevel, boolean longPress,
			String[] enumStrings, int defaultValueIndex) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		int indexByte = 25;
		int indexBit;
		String parameterName;
		
		if (oldlevel) {
			indexBit = 4;
			if (longPress) {
				parameterName = "LONG_OFFDELAY_BLINK_PERIOD_OLDLEVEL";
				indexByte |= 0x80;
			} else {
				parameterName = "SHORT_OFFDELAY_BLINK_PERIOD_OLDLEVEL";
			}
		} else {
			indexBit = 0;
			if (longPress) {
				parameterName = "LONG_OFFDELAY_BLINK_PERIOD_OFFDELAYLEVEL";
				indexByte |= 0x80;
			} else {
				parameterName = "SHORT_OFFDELAY_BLINK_PERIOD_OFFDELAYLEVEL";
			}
		}
		
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(enumStrings), 3,
				indexByte, indexBit, 0, 4, enumStrings[defaultValueIndex], enumStrings[0],
				enumStrings[enumStrings.length - 1]);
		return configurationParameter;
	}

	/**
	 * Multiexecute is bit 5 of byte 10 or 138, next to the time-mode bits. It uses a BoolToInteger
	 * converter with a boxed Boolean default.
	 */
	private static ConfigurationParameter createMultiexecute(boolean longPress, Boolean defaultValue)
			throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		int indexByte = 10;
		String parameterName;
		if (longPress) {
			parameterName = "LONG_MULTIEXECUTE";
			indexByte |= 0x80;
		} else {
			parameterName = "SHORT_MULTIEXECUTE";
		}
		
		// Range false to true, written as boolean literals and autoboxed.
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.BOOLEAN, PhysicalType.INTEGER,
				new IOOperations(ops), new BoolToInteger(), 3, indexByte,
				5, 0, 1, defaultValue, false, true);
		return configurationParameter;
	}

	/**
	 * The profile action type takes four bits starting at bit 0 of byte 10 (138 for long), below
	 * the multiexecute and time-mode bits.
	 */
	private static ConfigurationParameter createProfileActionType(boolean longPress, String[] enumStrings,
			int defaultValueIndex) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		int indexByte = 10;
		String parameterName;
		if (longPress) {
			parameterName = "LONG_PROFILE_ACTION_TYPE";
			indexByte |= 0x80;
		} else {
			parameterName = "SHORT_PROFILE_ACTION_TYPE";
		}
		
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(enumStrings),
				3, indexByte, 0, 0, 4, enumStrings[defaultValueIndex], enumStrings[0],
				enumStrings[enumStrings.length - 1]);
		return configurationParameter;
	}

	/**
	 * Jump-target "off" with plain names: upper nibble (bit 4, four bits) of the given byte, using
	 * the single-argument converter.
	 */
	private static ConfigurationParameter createJtOff(String parameterName, int indexByte, String[] enumStringsJT,
			Integer defaultValueIndex) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(enumStringsJT),
				3, indexByte, 4, 0, 4, enumStringsJT[defaultValueIndex.intValue()],
				enumStringsJT[0], enumStringsJT[enumStringsJT.length - 1]);
		return configurationParameter;
	}
	
	/**
	 * Jump-target "on" with plain names: lower nibble (bit 0, four bits) of the given byte.
	 */
	private static ConfigurationParameter createJtOn(String parameterName, int indexByte, String[] enumStringsJT,
			Integer defaultValueIndex) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(enumStringsJT),
				3, indexByte, 0, 0, 4, enumStringsJT[defaultValueIndex.intValue()],
				enumStringsJT[0], enumStringsJT[enumStringsJT.length - 1]);
		return configurationParameter;
	}

	/**
	 * Overload chosen when a value array is passed. The converter gets the names together with
	 * their explicit codes, and the layout is still the upper nibble.
	 */
	private static ConfigurationParameter createJtOff(String parameterName, int listNumber, String[] enumStringsJT,
			int[] enumValuesJT, Integer defaultValueIndex) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		int indexByte = listNumber;
		
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(enumStringsJT, enumValuesJT),
				3, indexByte, 4, 0, 4, enumStringsJT[defaultValueIndex.intValue()],
				enumStringsJT[0], enumStringsJT[enumStringsJT.length - 1]);
		return configurationParameter;
	}
	
	/**
	 * Overload of createJtOn with explicit codes; it writes the lower nibble of listNumber's byte.
	 */
	private static ConfigurationParameter createJtOn(String parameterName, int listNumber, String[] enumStringsJT,
			int[] enumValuesJT, Integer defaultValueIndex) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(enumStringsJT, enumValuesJT),
				3, listNumber, 0, 0, 4,
				enumStringsJT[defaultValueIndex.intValue()], enumStringsJT[0],
				enumStringsJT[enumStringsJT.length - 1]);
		return configurationParameter;
	}

	/**
	 * The control mode uses four bits at bit 0 of byte 41; the long form is 41 | 0x80 = 169.
	 */
	private static ConfigurationParameter createControlModeRC(boolean longPress, String[] enumStrings,
			Integer defaultValueIndex) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		int indexByte = 41;
		String parameterName;
		if (longPress) {
			parameterName = "LONG_CONTROL_MODE_RC";
			indexByte |= 0x80;
		} else {
			parameterName = "SHORT_CONTROL_MODE_RC";
		}
		
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(enumStrings), 3,
				indexByte, 0, 0, 4, enumStrings[defaultValueIndex.intValue()], enumStrings[0],
				enumStrings[enumStrings.length - 1]);
		return configurationParameter;
	}
	
	/**
	 * Only chooses the name and the index byte, 42 or 42 | 0x80 = 170, and passes them to
	 * createTemperature with the bounds 5.0 and 30.0.
	 */
	private static ConfigurationParameter createTemperatureRC(boolean longPress, Double defaultValue)
			throws NoSuchTypeConverterException {

		int indexByte = 42;
		String parameterName;
		if (longPress) {
			parameterName = "LONG_TEMPERATURE_RC";
			indexByte |= 0x80;
		} else {
			parameterName = "SHORT_TEMPERATURE_RC";
		}
		
		return ClimateGeneralConfigurationParameterFactory.createTemperature(parameterName, defaultValue,
				5.0, 30.0, 3, indexByte);
	}

	/**
	 * The delta temperature is a five-bit field at bit 0 of byte 43 (171 for long). It uses a
	 * DoubleToSignedInteger converter with arguments 2.0, 0.0 and 5, and the range runs from -5.0
	 * to 5.0.
	 */
	private static ConfigurationParameter createDeltaTemperature(boolean longPress, Double defaultValue)
			throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		int indexByte = 43;
		String parameterName;
		if (longPress) {
			parameterName = "LONG_DELTA_TEMPERATURE";
			indexByte |= 0x80;
		} else {
			parameterName = "SHORT_DELTA_TEMPERATURE";
		}
		
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.FLOAT, PhysicalType.INTEGER,
				new IOOperations(ops), new DoubleToSignedInteger(2.0, 0.0, 5),
				3, indexByte, 0, 0, 5, defaultValue, Double.valueOf(-5.0),
				Double.valueOf(5.0));
		return configurationParameter;
	}

	/**
	 * Takes a Boolean so that it has three cases: null gives the unprefixed name on byte 45, true
	 * the LONG name on 45 | 0x80 = 173, and false the SHORT name on 45.
	 */
	private static ConfigurationParameter createMinimalFloorTemperature(Boolean longPress, Double defaultValue)
			throws NoSuchTypeConverterException {

		int indexByte = 45;
		String parameterName;
		// The null check must come first; the else-if unboxes longPress, which would throw
		// NullPointerException for null.
		if (longPress == null) {
			parameterName = "MINIMAL_FLOOR_TEMPERATURE";
		} else if (longPress) {
			parameterName = "LONG_MINIMAL_FLOOR_TEMPERATURE";
			indexByte |= 0x80;
		} else {
			parameterName = "SHORT_MINIMAL_FLOOR_TEMPERATURE";
		}
		
		return ClimateGeneralConfigurationParameterFactory.createTemperature(parameterName, defaultValue,
				5.0, 30.0, 3, indexByte);
	}

	/**
	 * The acoustic selection is five bits starting at bit 3 of byte 47 (175 for long). The SHORT
	 * name is the starting value and is swapped only for long press.
	 */
	private static ConfigurationParameter createSignalSelectionAcoustic(boolean longPress, String enumStrings[],
			int defaultValueIndex) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;

		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		int indexByte = 47;
		String parameterName = "SHORT_SIGNAL_SELECTION_ACOUSTIC";
		if (longPress) {
			indexByte = indexByte | 0x80;
			parameterName = "LONG_SIGNAL_SELECTION_ACOUSTIC";
		}

		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(enumStrings),
				3, indexByte, 3, 0, 5,
				enumStrings[defaultValueIndex], enumStrings[0], enumStrings[enumStrings.length - 1]);
		return configurationParameter;
	}
	
	/**
	 * The optical selection is three bits at bit 0 of byte 47 (175 for long), below the acoustic
	 * bits.
	 */
	private static ConfigurationParameter createSignalSelectionOptical(boolean longPress, String enumStrings[],
			int defaultValueIndex) throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;

		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;

		int indexByte = 47;
		String parameterName = "SHORT_SIGNAL_SELECTION_OPTICAL";
		if (longPress) {
			indexByte = indexByte | 0x80;
			parameterName = "LONG_SIGNAL_SELECTION_OPTICAL";
		}

		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(ops), new StringEnumToInteger(enumStrings),
				3, indexByte, 0, 0, 3, 
				enumStrings[defaultValueIndex], enumStrings[0], enumStrings[enumStrings.length - 1]);
		return configurationParameter;
	}

	/**
	 * Chooses byte 48 or 48 | 0x80 = 176 and passes on to createTemperature with the bounds 5.0
	 * and 30.0.
	 */
	private static ConfigurationParameter createEcoHeatingTemperature(boolean longPress, Double defaultValue)
			throws NoSuchTypeConverterException {

		int indexByte = 48;
		String parameterName;
		if (longPress) {
			parameterName = "LONG_ECO_HEATING_TEMPERATURE";
			indexByte |= 0x80;
		} else {
			parameterName = "SHORT_ECO_HEATING_TEMPERATURE";
		}
		
		return ClimateGeneralConfigurationParameterFactory.createTemperature(parameterName, defaultValue,
				5.0, 30.0, 3, indexByte);
	}

	/**
	 * Same as createEcoHeatingTemperature but on byte 49, which becomes 177 for long press.
	 */
	private static ConfigurationParameter createEcoCoolingTemperature(boolean longPress, Double defaultValue)
			throws NoSuchTypeConverterException {

		int indexByte = 49;
		String parameterName;
		if (longPress) {
			parameterName = "LONG_ECO_COOLING_TEMPERATURE";
			indexByte |= 0x80;
		} else {
			parameterName = "SHORT_ECO_COOLING_TEMPERATURE";
		}
		
		return ClimateGeneralConfigurationParameterFactory.createTemperature(parameterName, defaultValue,
				5.0, 30.0, 3, indexByte);
	}

	/**
	 * A nullable longPress picks the name and the byte, as in createMinimalFloorTemperature: null
	 * and false give byte 50, and true gives 50 | 0x80 = 178.
	 */
	private static ConfigurationParameter createHumidityLimitValue(Boolean longPress, Integer defaultValue)
			throws NoSuchTypeConverterException {
		ConfigurationParameter configurationParameter;
		
		int indexByte = 50;
		String parameterName;
		// Checked before the else-if so that the unboxing of longPress never sees null.
		if (longPress == null) {
			parameterName = "HUMIDITY_LIMIT_VALUE";
		} else if (longPress) {
			parameterName = "LONG_HUMIDITY_LIMIT_VALUE";
			indexByte |= 0x80;
		} else {
			parameterName = "SHORT_HUMIDITY_LIMIT_VALUE";
		}
		
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		
		// Seven bits at bit 0, next to the disable flag at bit 7 of the same byte. No converter is
		// passed, and the range is written as int literals autoboxed to 40 and 80.
		configurationParameter = new ConfigurationParameter(parameterName, LogicalType.INTEGER, PhysicalType.INTEGER,
				new IOOperations(ops), null, 3, indexByte,
				0, 0, 7, defaultValue, 40, 80);
		return configurationParameter;
	}
}
