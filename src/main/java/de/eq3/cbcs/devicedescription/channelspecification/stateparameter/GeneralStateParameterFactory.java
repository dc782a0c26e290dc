/*
 * Builds a shared catalogue of state-parameter descriptions for channels and devices, storing each
 * one in the caller's map under a ParameterMapKey. The key pairs a parameter name with a variant
 * string, so one name such as STATE or LEVEL can carry several encodings. fillStateParameterList
 * is the only entry point. It calls private helpers, and each helper builds a byte mask from
 * IOOperations READ, WRITE and EVENT. The helper passes that mask, the logical and physical types,
 * an optional converter, default, minimum and maximum values and sometimes trailing bytes to a
 * StateParameter constructor. The class holds no state, and a NoSuchTypeConverterException from
 * any helper stops the fill part way, keeping the entries already put.
 */
package de.eq3.cbcs.devicedescription.channelspecification.stateparameter;

import de.eq3.cbcs.devicedescription.IOOperations;
import de.eq3.cbcs.devicedescription.LogicalType;
import de.eq3.cbcs.devicedescription.PhysicalType;
import de.eq3.cbcs.devicedescription.StateParameter;
import de.eq3.cbcs.devicedescription.channelspecification.ParameterMapKey;
import de.eq3.cbcs.devicedescription.channelspecification.SignalAcoustic;
import de.eq3.cbcs.devicedescription.channelspecification.SignalOptical;
import de.eq3.cbcs.devicedescription.channelspecification.SimpleRGBColor;
import de.eq3.cbcs.devicedescription.channelspecification.StateParameterFactory;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;
import de.eq3.cbcs.devicedescription.typeconversion.converter.BoolToInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToDirectExecutionTime;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToSignedInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.StringEnumToInteger;

import java.util.HashMap;

/**
 * Creates specific StateParameter related to devices.
 * 
 * 
 * These specific StateParameter can be found in different channels and/or in different devices and they are the
 * same in every channel/device.
 * 
 * 
 * This is a specific factory which uses {@link StateParameterFactory} to create a StateParameter.
 * {@link StateParameterFactory} creates a general StateParameter.
 * 
 */
public class GeneralStateParameterFactory
{
    /**
     * Adds the general state parameters to the given map.
     * 
     * Only state parameters that are almost the same for all channels should be added here.
     * 
     * @throws NoSuchTypeConverterException
     */
    public static void fillStateParameterList(HashMap<ParameterMapKey, StateParameter> stateParameterList)
            throws NoSuchTypeConverterException
    {

        // -----------------------------------------------------
        // State
        // -----------------------------------------------------
        stateParameterList.put(new ParameterMapKey("STATE", "default"), createStateParameter());

        // Read-only state parameter
        stateParameterList.put(new ParameterMapKey("STATE", "READ_ONLY"),
                StateParameterFactory.createReadEventBooleanIntegerParameter("STATE"));

        // ERROR_CODE is a plain integer from 0 to 255 with no converter, unlike most error flags
        // below, which pass a one-bit mask to BoolToInteger.
        stateParameterList.put(new ParameterMapKey("ERROR_CODE", "default"), createReadEvent8bitIntegerParameter("ERROR_CODE"));

        // SABOTAGE and the bit-0 flags pass mask 1, the lowest bit.
        stateParameterList.put(new ParameterMapKey("SABOTAGE", "default"), createReadEventBooleanBit0Parameter("SABOTAGE"));

        // Errors

        stateParameterList.put(new ParameterMapKey("ERROR_OVERLOAD", "default"), createReadEventBooleanBit0Parameter("ERROR_OVERLOAD"));

        // ERROR_OVERHEAT has two encodings. The default passes mask 2 (bit 1) and the bit0 variant
        // passes mask 1. Callers pick one through the variant string of the key.
        stateParameterList.put(new ParameterMapKey("ERROR_OVERHEAT", "default"), createReadEventBooleanBit1Parameter("ERROR_OVERHEAT"));
        stateParameterList.put(new ParameterMapKey("ERROR_OVERHEAT", "bit0"), createReadEventBooleanBit0Parameter("ERROR_OVERHEAT"));

        // Mask 4 selects bit 2, above the bit-0 and bit-1 flags.
        stateParameterList.put(new ParameterMapKey("ERROR_UPDATE", "default"), createReadEventBooleanBit2Parameter("ERROR_UPDATE"));

        stateParameterList.put(new ParameterMapKey("SENSOR_ERROR", "default"), createReadEventBooleanBit0Parameter("SENSOR_ERROR"));

        stateParameterList.put(new ParameterMapKey("TEMPERATURE_OUT_OF_RANGE", "default"),
                createReadEventBooleanBit0Parameter("TEMPERATURE_OUT_OF_RANGE"));

        // ERROR_WIND_NORTH and ERROR_WIND_COMMUNICATION use the two top bits of a byte, masks 64
        // (bit 6) and 0x80 (bit 7). The latter is written (byte) -128 in its helper because 128
        // does not fit a signed Java byte.
        stateParameterList.put(new ParameterMapKey("ERROR_WIND_NORTH", "default"), createReadEventBooleanBit6Parameter("ERROR_WIND_NORTH"));

        stateParameterList.put(new ParameterMapKey("ERROR_WIND_COMMUNICATION", "default"),
                createReadEventBooleanBit7Parameter("ERROR_WIND_COMMUNICATION"));

        // ERROR_UNDERVOLTAGE follows the same split as ERROR_OVERHEAT: the default uses bit 1 and
        // the bit0 variant uses bit 0.
        stateParameterList.put(new ParameterMapKey("ERROR_UNDERVOLTAGE", "default"), createReadEventBooleanBit1Parameter("ERROR_UNDERVOLTAGE"));
        stateParameterList.put(new ParameterMapKey("ERROR_UNDERVOLTAGE", "bit0"), createReadEventBooleanBit0Parameter("ERROR_UNDERVOLTAGE"));

        stateParameterList.put(new ParameterMapKey("ERROR_NON_FLAT_POSITIONING", "default"),
                createReadEventBooleanBit0Parameter("ERROR_NON_FLAT_POSITIONING"));

        // DIMMER-LIKE
        stateParameterList.put(new ParameterMapKey("LEVEL", "default"), createLevel());
        // The READ_ONLY LEVEL drops WRITE and the trailing bytes. It keeps the same
        // DoubleToInteger(200.0, 0.0) converter and 0..1.005 range as the writable default.
        stateParameterList.put(new ParameterMapKey("LEVEL", "READ_ONLY"), createReadOnlyLevel("LEVEL"));

        // BLIND-LIKE
        stateParameterList.put(new ParameterMapKey("LEVEL", "blind"), createLevel("LEVEL", 0x86, 0));
        // Blind levels share code 0x86 and differ only in dataTypeOccurrence: LEVEL uses 0 and
        // LEVEL_2 uses 1. Their maximum is 1.010 rather than the 1.005 of the dimmer default.
        stateParameterList.put(new ParameterMapKey("LEVEL_2", "blind"), createLevel("LEVEL_2", 0x86, 1));
        // LEVEL_2 READ_ONLY reuses createReadOnlyLevel, so its maximum is 1.005, not the 1.010 of
        // the writable blind LEVEL_2.
        stateParameterList.put(new ParameterMapKey("LEVEL_2", "READ_ONLY"), createReadOnlyLevel("LEVEL_2"));

        // Window-like
        stateParameterList.put(new ParameterMapKey("STATE", "WINDOW_OPEN_CLOSED"), createStateWindowOpenClosed());
        // Both window variants live under the name STATE, next to the boolean STATE entries, so
        // only the variant string selects an enumeration instead of a boolean.
        stateParameterList.put(new ParameterMapKey("STATE", "WINDOW_OPEN_TILTED_CLOSED"), createStateWindowOpenTiltedClosed());

        // ON_TIME and RAMP_TIME are write-only. Together with STATE, LEVEL default and the two
        // detection-active flags, they carry code 0x02 and differ in the byte after it: 0 for
        // STATE, LEVEL and the flags, 1 for RAMP_TIME and 2 for ON_TIME.
        stateParameterList.put(new ParameterMapKey("ON_TIME", "default"), createOnTimeParameter());
        stateParameterList.put(new ParameterMapKey("RAMP_TIME", "default"), createRampTimeParameter());

        // Both COLOR variants carry code 0x8d, the same code used by the withColor gradient
        // entries below. Only the read-only variant lacks WRITE.
        stateParameterList.put(new ParameterMapKey("COLOR", "readOnly"), createColorSelectionParameter(true));
        stateParameterList.put(new ParameterMapKey("COLOR", "default"), createColorSelectionParameter(false));

        // Gradient
        stateParameterList.put(new ParameterMapKey("LEVEL", "withColor"), createLevel("LEVEL", 0x8d, 0));
        // The gradient duration and ramp time each split into a value and a unit under code 0x8d.
        // Duration uses occurrence 0, like LEVEL withColor, and ramp time uses occurrence 1.
        stateParameterList.put(new ParameterMapKey("DURATION_VALUE", "withColor"), createDurationValueParameter(0x8d, 0, "DURATION_VALUE"));
        stateParameterList.put(new ParameterMapKey("DURATION_UNIT", "withColor"), createDurationUnitParameter(0x8d, 0, "DURATION_UNIT"));
        stateParameterList.put(new ParameterMapKey("RAMP_TIME_VALUE", "withColor"), createDurationValueParameter(0x8d, 1, "RAMP_TIME_VALUE"));
        stateParameterList.put(new ParameterMapKey("RAMP_TIME_UNIT", "withColor"), createDurationUnitParameter(0x8d, 1, "RAMP_TIME_UNIT"));

        // Read-only-actor
        stateParameterList.put(new ParameterMapKey("PROCESS", "default"), createProcessParameter());

        // ACTIVITY_STATE takes its names from ActivityState.getNames(). The first name becomes
        // both default and minimum, and the last becomes the maximum.
        stateParameterList.put(new ParameterMapKey("ACTIVITY_STATE", "default"),
                createReadEventEnumerationParameter("ACTIVITY_STATE", ActivityState.getNames()));
        // SECTION is limited to 0..15 (four bits) with no converter. Its status enumeration is
        // SECTION_STATUS further down.
        stateParameterList.put(new ParameterMapKey("SECTION", "default"), createReadEvent4bitIntegerParameter("SECTION"));

        // Energy metering
        stateParameterList.put(new ParameterMapKey("ENERGY_COUNTER_OVERFLOW", "default"),
                StateParameterFactory.createReadEventBooleanIntegerParameter("ENERGY_COUNTER_OVERFLOW"));
        // Energy metering values are read/event only. ENERGY_COUNTER, POWER and VOLTAGE scale
        // through DoubleToInteger, CURRENT has no converter, and FREQUENCY uses the signed
        // converter.
        stateParameterList.put(new ParameterMapKey("ENERGY_COUNTER", "default"), createEnergyCounter());
        stateParameterList.put(new ParameterMapKey("POWER", "default"), createPower());
        stateParameterList.put(new ParameterMapKey("CURRENT", "default"), createCurrent());
        stateParameterList.put(new ParameterMapKey("VOLTAGE", "default"), createVoltage());
        stateParameterList.put(new ParameterMapKey("FREQUENCY", "default"), createFrequency());

        // Time of operation
        stateParameterList.put(new ParameterMapKey("TIME_OF_OPERATION", "default"), createTimeOfOperationParameter());

        // Smoke-Detector
        stateParameterList.put(new ParameterMapKey("SMOKE_DETECTOR_TEST_RESULT", "default"), createSmokeDetectorTestResultParameter());
        stateParameterList.put(new ParameterMapKey("SMOKE_DETECTOR_ALARM_STATUS", "default"),
                createSmokeDetectorAlarmStatusParameter());
        // The smoke detector event and command are write-only enumerations with codes 0x81 and
        // 0x82. The test result and alarm status above are read/event enumerations without
        // trailing bytes.
        stateParameterList.put(new ParameterMapKey("SMOKE_DETECTOR_EVENT", "default"), createSmokeDetectorEventParameter());
        stateParameterList.put(new ParameterMapKey("SMOKE_DETECTOR_COMMAND", "default"), createSmokeDetectorCommandParameter());

        // MOTION uses the helper that passes a null converter, so no bit mask is given, unlike the
        // BitN flags.
        stateParameterList.put(new ParameterMapKey("MOTION", "default"), createReadEventBooleanParameter("MOTION"));
        // MOTION_DETECTION_ACTIVE and PRESENCE_DETECTION_ACTIVE share one writable helper whose
        // default is true, whereas STATE defaults to false.
        stateParameterList.put(new ParameterMapKey("MOTION_DETECTION_ACTIVE", "default"),
                createMotionPresenceDetectionActiveParameter("MOTION_DETECTION_ACTIVE"));
        stateParameterList.put(new ParameterMapKey("ILLUMINATION", "default"), createIllumination("ILLUMINATION"));

        // The default CURRENT_ILLUMINATION passes 10.0 to DoubleToInteger. The slo variant and the
        // average, lowest and highest readings pass 100.0, with the same 163830.0 maximum.
        stateParameterList.put(new ParameterMapKey("CURRENT_ILLUMINATION", "default"), createIllumination("CURRENT_ILLUMINATION"));
        stateParameterList.put(new ParameterMapKey("CURRENT_ILLUMINATION", "slo"), createHighResolutionIllumination("CURRENT_ILLUMINATION"));

        stateParameterList.put(new ParameterMapKey("AVERAGE_ILLUMINATION", "default"),
                createHighResolutionIllumination("AVERAGE_ILLUMINATION"));
        stateParameterList.put(new ParameterMapKey("LOWEST_ILLUMINATION", "default"),
                createHighResolutionIllumination("LOWEST_ILLUMINATION"));
        stateParameterList.put(new ParameterMapKey("HIGHEST_ILLUMINATION", "default"),
                createHighResolutionIllumination("HIGHEST_ILLUMINATION"));
        stateParameterList.put(new ParameterMapKey("PRESENCE_DETECTION_STATE", "default"),
                createReadEventBooleanParameter("PRESENCE_DETECTION_STATE"));
        stateParameterList.put(new ParameterMapKey("PRESENCE_DETECTION_ACTIVE", "default"),
                createMotionPresenceDetectionActiveParameter("PRESENCE_DETECTION_ACTIVE"));

        // The siren duration pair uses code 0x83 at occurrence 0, the code also used by the alarm
        // selections and zone flags below.
        stateParameterList.put(new ParameterMapKey("DURATION_VALUE", "siren"), createDurationValueParameter(0x83, 0, "DURATION_VALUE"));
        stateParameterList.put(new ParameterMapKey("DURATION_UNIT", "siren"), createDurationUnitParameter(0x83, 0, "DURATION_UNIT"));

        // Alarm siren
        stateParameterList.put(new ParameterMapKey("ACOUSTIC_ALARM_SELECTION", "default"), createAcousticAlarmSelectionParameter());
        // OPTICAL_ALARM_SELECTION differs from ACOUSTIC_ALARM_SELECTION only by a final trailing
        // byte of 1, placed where other helpers put dataTypeOccurrence.
        stateParameterList.put(new ParameterMapKey("OPTICAL_ALARM_SELECTION", "default"), createOpticalAlarmSelectionParameter());
        stateParameterList.put(new ParameterMapKey("ZONE_1_ALARM", "default"), createReadEventBooleanParameter("ZONE_1_ALARM"));
        stateParameterList.put(new ParameterMapKey("ZONE_2_ALARM", "default"), createReadEventBooleanParameter("ZONE_2_ALARM"));
        stateParameterList.put(new ParameterMapKey("ZONE_3_ALARM", "default"), createReadEventBooleanParameter("ZONE_3_ALARM"));
        stateParameterList.put(new ParameterMapKey("ZONE_4_ALARM", "default"), createReadEventBooleanParameter("ZONE_4_ALARM"));
        stateParameterList.put(new ParameterMapKey("ZONE_5_ALARM", "default"), createReadEventBooleanParameter("ZONE_5_ALARM"));
        stateParameterList.put(new ParameterMapKey("ZONE_6_ALARM", "default"), createReadEventBooleanParameter("ZONE_6_ALARM"));
        stateParameterList.put(new ParameterMapKey("ZONE_7_ALARM", "default"), createReadEventBooleanParameter("ZONE_7_ALARM"));
        stateParameterList.put(new ParameterMapKey("ACOUSTIC_ALARM_ACTIVE", "default"), createReadEventBooleanParameter("ACOUSTIC_ALARM_ACTIVE"));
        stateParameterList.put(new ParameterMapKey("OPTICAL_ALARM_ACTIVE", "default"), createReadEventBooleanParameter("OPTICAL_ALARM_ACTIVE"));
        // The zone number passed here, not the name string, decides each zone's data index and
        // occurrence inside createZoneActiveParameter. Name and number must therefore agree.
        stateParameterList.put(new ParameterMapKey("ZONE_1_ACTIVE", "default"), createZoneActiveParameter("ZONE_1_ACTIVE", 1));
        stateParameterList.put(new ParameterMapKey("ZONE_2_ACTIVE", "default"), createZoneActiveParameter("ZONE_2_ACTIVE", 2));
        stateParameterList.put(new ParameterMapKey("ZONE_3_ACTIVE", "default"), createZoneActiveParameter("ZONE_3_ACTIVE", 3));
        stateParameterList.put(new ParameterMapKey("ZONE_4_ACTIVE", "default"), createZoneActiveParameter("ZONE_4_ACTIVE", 4));
        stateParameterList.put(new ParameterMapKey("ZONE_5_ACTIVE", "default"), createZoneActiveParameter("ZONE_5_ACTIVE", 5));
        stateParameterList.put(new ParameterMapKey("ZONE_6_ACTIVE", "default"), createZoneActiveParameter("ZONE_6_ACTIVE", 6));
        stateParameterList.put(new ParameterMapKey("ZONE_7_ACTIVE", "default"), createZoneActiveParameter("ZONE_7_ACTIVE", 7));

        stateParameterList.put(new ParameterMapKey("CHANGE_OVER", "default"),
                StateParameterFactory.createReadEventBooleanIntegerParameter("CHANGE_OVER"));
        stateParameterList.put(new ParameterMapKey("TEMPERATURE_LIMITER", "default"),
                StateParameterFactory.createReadEventBooleanIntegerParameter("TEMPERATURE_LIMITER"));

        // Time

        stateParameterList.put(new ParameterMapKey("EXTERNAL_CLOCK", "default"),
                StateParameterFactory.createReadEventBooleanIntegerParameter("EXTERNAL_CLOCK"));

        // Humidity

        stateParameterList.put(new ParameterMapKey("HUMIDITY_LIMITER", "default"),
                StateParameterFactory.createReadEventBooleanIntegerParameter("HUMIDITY_LIMITER"));
        stateParameterList.put(new ParameterMapKey("TACTILE_SWITCH", "default"),
                StateParameterFactory.createReadEventBooleanIntegerParameter("TACTILE_SWITCH"));

        stateParameterList.put(new ParameterMapKey("DATE_TIME_UNKNOWN", "default"),
                StateParameterFactory.createReadEventBooleanIntegerParameter("DATE_TIME_UNKNOWN"));

        stateParameterList.put(new ParameterMapKey("HUMIDITY_ALARM", "default"),
                StateParameterFactory.createReadEventBooleanIntegerParameter("HUMIDITY_ALARM"));

        stateParameterList.put(new ParameterMapKey("DEW_POINT_ALARM", "default"),
                StateParameterFactory.createReadEventBooleanIntegerParameter("DEW_POINT_ALARM"));

        stateParameterList.put(new ParameterMapKey("EMERGENCY_OPERATION", "default"),
                StateParameterFactory.createReadEventBooleanIntegerParameter("EMERGENCY_OPERATION"));

        // Passage detection
        stateParameterList.put(new ParameterMapKey("PASSAGE_COUNTER_OVERFLOW", "default"),
                StateParameterFactory.createReadEventBooleanIntegerParameter("PASSAGE_COUNTER_OVERFLOW"));
        // PASSAGE_COUNTER_VALUE ranges 0..127 (0x7f) with no converter.
        stateParameterList.put(new ParameterMapKey("PASSAGE_COUNTER_VALUE", "default"),
                createReadEvent7bitIntegerParameter("PASSAGE_COUNTER_VALUE"));
        stateParameterList.put(new ParameterMapKey("CURRENT_PASSAGE_DIRECTION", "default"),
                StateParameterFactory.createReadEventBooleanIntegerParameter("CURRENT_PASSAGE_DIRECTION"));
        stateParameterList.put(new ParameterMapKey("LAST_PASSAGE_DIRECTION", "default"),
                StateParameterFactory.createReadEventBooleanIntegerParameter("LAST_PASSAGE_DIRECTION"));

        // PASSAGE_SPEED and WIND_SPEED share createSpeed, so both span 0..200.0 with converter
        // argument 10.0.
        stateParameterList.put(new ParameterMapKey("PASSAGE_SPEED", "default"), createSpeed("PASSAGE_SPEED"));

        // SELF-CALIBRATION
        stateParameterList.put(new ParameterMapKey("SELF_CALIBRATION_RESULT", "default"),
                createReadEventBooleanBit0Parameter("SELF_CALIBRATION_RESULT"));
        // SELF_CALIBRATION is a write-only command enumeration under code 0x87.
        // SELF_CALIBRATION_RESULT, above it, is a read/event flag on bit 0.
        stateParameterList.put(new ParameterMapKey("SELF_CALIBRATION", "default"), createSelfCalibrationParameter());

        // Week program channel locks
        stateParameterList.put(new ParameterMapKey("WEEK_PROGRAM_TARGET_CHANNEL_LOCK", "default"),
                createWeekProgramTargetChannelLockParameter());
        // The singular WEEK_PROGRAM_TARGET_CHANNEL_LOCK is an enumeration and this plural form is
        // a 24-bit integer. Both are written under code 0x05 and differ in the third trailing
        // byte, 6 versus 9.
        stateParameterList.put(new ParameterMapKey("WEEK_PROGRAM_TARGET_CHANNEL_LOCKS", "default"),
                createWeekProgramTargetChannelLocksParameter());
        // WEEK_PROGRAM_CHANNEL_LOCKS is the read/event counterpart, with the same 0..0x00ffffff
        // range.
        stateParameterList.put(new ParameterMapKey("WEEK_PROGRAM_CHANNEL_LOCKS", "default"),
                createWeekProgramChannelLocksParameter());

        // SUNSHINE-DETECTOR

        stateParameterList.put(new ParameterMapKey("SUNSHINE_THRESHOLD_OVERRUN", "default"),
                createReadEventBooleanBit0Parameter("SUNSHINE_THRESHOLD_OVERRUN"));
        stateParameterList.put(new ParameterMapKey("SUNSHINEDURATION_OVERFLOW", "default"),
                createReadEventBooleanBit0Parameter("SUNSHINEDURATION_OVERFLOW"));
        // SUNSHINEDURATION ranges 0..16383 (0x3fff) with no converter.
        stateParameterList.put(new ParameterMapKey("SUNSHINEDURATION", "default"), createReadEvent14bitIntegerParameter("SUNSHINEDURATION"));

        // Rain
        stateParameterList.put(new ParameterMapKey("RAINING", "default"),
                createReadEventBooleanBit0Parameter("RAINING"));
        stateParameterList.put(new ParameterMapKey("RAIN_COUNTER_OVERFLOW", "default"),
                createReadEventBooleanBit0Parameter("RAIN_COUNTER_OVERFLOW"));

        // RAIN_COUNTER is a float from 0 to 1638.0 using converter argument 10.0.
        stateParameterList.put(new ParameterMapKey("RAIN_COUNTER", "default"), createRainCounter());

        // Wind
        stateParameterList.put(new ParameterMapKey("WIND_THRESHOLD_OVERRUN", "default"),
                createReadEventBooleanBit0Parameter("WIND_THRESHOLD_OVERRUN"));

        stateParameterList.put(new ParameterMapKey("WIND_SPEED", "default"), createSpeed("WIND_SPEED"));

        // WIND_DIR and WIND_DIR_RANGE pass converter arguments below 1 (0.4 and 1/11.25).
        // Multiplying their maxima by these gives 357.5 × 0.4 = 143 and 146.25 / 11.25 = 13.
        stateParameterList.put(new ParameterMapKey("WIND_DIR", "default"), createWindDirection());
        stateParameterList.put(new ParameterMapKey("WIND_DIR_RANGE", "default"), createWindDirectionRange());

        // Mains failure, alarm and water detection
        stateParameterList.put(new ParameterMapKey("POWER_MAINS_FAILURE", "default"),
                createReadEventBooleanBit0Parameter("POWER_MAINS_FAILURE"));
        stateParameterList.put(new ParameterMapKey("ALARMSTATE", "default"),
                createReadEventBooleanBit0Parameter("ALARMSTATE"));
        // WATERLEVEL_DETECTED and MOISTURE_DETECTED use masks 2 and 4 (bits 1 and 2), unlike the
        // bit-0 flags just before them.
        stateParameterList.put(new ParameterMapKey("WATERLEVEL_DETECTED", "default"),
                createReadEventBooleanBit1Parameter("WATERLEVEL_DETECTED"));
        stateParameterList.put(new ParameterMapKey("MOISTURE_DETECTED", "default"),
                createReadEventBooleanBit2Parameter("MOISTURE_DETECTED"));

        // Status
        final String[] norUnknOverUnderErrNames = StateParameterStatus.getNorUnknOverUnderErrNames();
        // Status enumerations draw on five name sets from StateParameterStatus. Each array is
        // fetched once and passed to every parameter in its group, so its first name is the
        // default and minimum and its last name the maximum for all of them.
        stateParameterList.put(new ParameterMapKey("LEVEL_STATUS", "default"),
                createReadEventEnumerationParameter("LEVEL_STATUS", norUnknOverUnderErrNames));
        stateParameterList.put(new ParameterMapKey("LEVEL_2_STATUS", "default"),
                createReadEventEnumerationParameter("LEVEL_2_STATUS", norUnknOverUnderErrNames));
        stateParameterList.put(new ParameterMapKey("FREQUENCY_STATUS", "default"),
                createReadEventEnumerationParameter("FREQUENCY_STATUS", norUnknOverUnderErrNames));

        final String[] norUnknOverUnderNames = StateParameterStatus.getNorUnknOverUnderNames();
        stateParameterList.put(new ParameterMapKey("ACTUAL_TEMPERATURE_STATUS", "default"),
                createReadEventEnumerationParameter("ACTUAL_TEMPERATURE_STATUS", norUnknOverUnderNames));
        stateParameterList.put(new ParameterMapKey("HUMIDITY_STATUS", "default"),
                createReadEventEnumerationParameter("HUMIDITY_STATUS", norUnknOverUnderNames));

        final String[] norUnknOverNames = StateParameterStatus.getNorUnknOverNames();
        stateParameterList.put(new ParameterMapKey("OPERATING_VOLTAGE_STATUS", "default"),
                createReadEventEnumerationParameter("OPERATING_VOLTAGE_STATUS", norUnknOverNames));
        stateParameterList.put(new ParameterMapKey("TIME_OF_OPERATION_STATUS", "default"),
                createReadEventEnumerationParameter("TIME_OF_OPERATION_STATUS", norUnknOverNames));
        stateParameterList.put(new ParameterMapKey("ILLUMINATION_STATUS", "default"),
                createReadEventEnumerationParameter("ILLUMINATION_STATUS", norUnknOverNames));
        stateParameterList.put(new ParameterMapKey("CURRENT_ILLUMINATION_STATUS", "default"),
                createReadEventEnumerationParameter("CURRENT_ILLUMINATION_STATUS", norUnknOverNames));
        stateParameterList.put(new ParameterMapKey("LOWEST_ILLUMINATION_STATUS", "default"),
                createReadEventEnumerationParameter("LOWEST_ILLUMINATION_STATUS", norUnknOverNames));
        stateParameterList.put(new ParameterMapKey("HIGHEST_ILLUMINATION_STATUS", "default"),
                createReadEventEnumerationParameter("HIGHEST_ILLUMINATION_STATUS", norUnknOverNames));
        stateParameterList.put(new ParameterMapKey("AVERAGE_ILLUMINATION_STATUS", "default"),
                createReadEventEnumerationParameter("AVERAGE_ILLUMINATION_STATUS", norUnknOverNames));
        stateParameterList.put(new ParameterMapKey("WIND_DIR_RANGE_STATUS", "default"),
                createReadEventEnumerationParameter("WIND_DIR_RANGE_STATUS", norUnknOverNames));
        stateParameterList.put(new ParameterMapKey("WIND_SPEED_STATUS", "default"),
                createReadEventEnumerationParameter("WIND_SPEED_STATUS", norUnknOverNames));
        stateParameterList.put(new ParameterMapKey("PASSAGE_SPEED_STATUS", "default"),
                createReadEventEnumerationParameter("PASSAGE_SPEED_STATUS", norUnknOverNames));

        final String[] norOverUnderNames = StateParameterStatus.getNorOverUnderNames();
        stateParameterList.put(new ParameterMapKey("POWER_STATUS", "default"),
                createReadEventEnumerationParameter("POWER_STATUS", norOverUnderNames));
        stateParameterList.put(new ParameterMapKey("CURRENT_STATUS", "default"),
                createReadEventEnumerationParameter("CURRENT_STATUS", norOverUnderNames));
        stateParameterList.put(new ParameterMapKey("VOLTAGE_STATUS", "default"),
                createReadEventEnumerationParameter("VOLTAGE_STATUS", norOverUnderNames));

        final String[] norUnknNames = StateParameterStatus.getNorUnknNames();
        stateParameterList.put(new ParameterMapKey("SECTION_STATUS", "default"),
                createReadEventEnumerationParameter("SECTION_STATUS", norUnknNames));
        stateParameterList.put(new ParameterMapKey("RAIN_COUNTER_STATUS", "default"),
                createReadEventEnumerationParameter("RAIN_COUNTER_STATUS", norUnknNames));
        stateParameterList.put(new ParameterMapKey("WIND_DIR_STATUS", "default"),
                createReadEventEnumerationParameter("WIND_DIR_STATUS", norUnknNames));
        stateParameterList.put(new ParameterMapKey("COLOR_STATUS", "default"),
                createReadEventEnumerationParameter("COLOR_STATUS", norUnknNames));

    }

    // Writable dimmer level in the range 0..1.005
    private static StateParameter createLevel() throws NoSuchTypeConverterException
    {
        // READ, WRITE and EVENT are OR-ed into one byte. The maximum 1.005 times the converter
        // argument 200.0 gives 201, one more than the 200 in STATE's converter and OPEN's window
        // value. The trailing 0x02 and 0 equal STATE's.
        byte ops = IOOperations.READ;
        ops |= IOOperations.WRITE;
        ops |= IOOperations.EVENT;
        return new StateParameter("LEVEL", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(200.0,
                0.0), 0., 0., 1.005, (byte) 0x02, (byte) 0);
    }

    /**
     * Read/event twin of createLevel(), with the same converter and 0..1.005 range. Without WRITE
     * it also drops the trailing bytes and uses the shorter StateParameter constructor. It is
     * shared by LEVEL and LEVEL_2.
     */
    private static StateParameter createReadOnlyLevel(String parameterName) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;
        return new StateParameter(parameterName, LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(200.0,
                0.0), 0., 0., 1.005);
    }

    /**
     * Writable level for a caller-given code and dataTypeOccurrence, used for blind (0x86) and
     * gradient (0x8d) entries. Its maximum 1.010 times 200.0 is 202, versus 201 for the dimmer
     * default. The fixed bytes 0 and 8 sit between the code and the occurrence.
     */
    private static StateParameter createLevel(String parameterName, int directExecutionCode, int dataTypeOccurrence)
            throws NoSuchTypeConverterException
    {

        byte ops = IOOperations.READ;
        ops |= IOOperations.WRITE;
        ops |= IOOperations.EVENT;
        return new StateParameter(parameterName, LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(200.0,
                0.0), 0., 0., 1.010, (byte) directExecutionCode, (byte) 0, (byte) 8, (byte) dataTypeOccurrence);
    }

    /**
     * Public, unlike most helpers here. The two four-byte arrays given to BoolToInteger end in 200
     * and in 0, the same raw values the window enumeration assigns to OPEN and CLOSED. The cast
     * (byte) 200 is needed because 200 exceeds the signed byte range; it stores -56, bit pattern
     * 0xC8.
     */
    public static StateParameter createStateParameter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;
        ops |= IOOperations.WRITE;

        return new StateParameter("STATE", LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), new BoolToInteger(
                new byte[] { 0, 0, 0, (byte) 200 }, new byte[] { 0, 0, 0, 0 }), false, false, true, (byte) 0x02, (byte) 0);
    }

    /**
     * Same mask, converter and trailing bytes as createStateParameter, but the identifier comes
     * from the caller and the default is true instead of false.
     */
    private static StateParameter createMotionPresenceDetectionActiveParameter(String parameterName) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;
        ops |= IOOperations.WRITE;

        return new StateParameter(parameterName, LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), new BoolToInteger(
                new byte[] { 0, 0, 0, (byte) 200 }, new byte[] { 0, 0, 0, 0 }), true, false, true, (byte) 0x02, (byte) 0);
    }

    /**
     * Write-only, so the mask is WRITE alone. The default is 0.5 within 0..8580000, and the second
     * trailing byte is 1, next to STATE's 0 under the same 0x02 code.
     */
    public static StateParameter createRampTimeParameter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.WRITE;

        return new StateParameter("RAMP_TIME", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops),
                new DoubleToDirectExecutionTime(), 0.5, 0., 8580000., (byte) 0x02, (byte) 1);
    }

    /**
     * Like createRampTimeParameter, but the default is 0 and the trailing byte is 2, which keeps
     * ON_TIME and RAMP_TIME apart under code 0x02.
     */
    public static StateParameter createOnTimeParameter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.WRITE;

        return new StateParameter("ON_TIME", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToDirectExecutionTime(),
                0., 0., 8580000., (byte) 0x02, (byte) 2);
    }

    /**
     * Default and minimum come from the first name and the maximum from the last, so the array's
     * order matters. An empty array throws ArrayIndexOutOfBoundsException at enumerationValues[0],
     * and a one-name array makes all three equal. StringEnumToInteger receives the names only,
     * with no explicit raw values.
     */
    private static StateParameter createReadEventEnumerationParameter(String identifier, String[] enumerationValues)
            throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter(identifier, LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(
                enumerationValues), enumerationValues[0], enumerationValues[0], enumerationValues[enumerationValues.length - 1]);
    }

    /**
     * Passes null instead of a converter, so no bit mask is given, unlike the BitN helpers. The
     * default is false within false..true, and no WRITE bit is set.
     */
    private static StateParameter createReadEventBooleanParameter(String identifier) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter(identifier, LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), null, false, false, true);
    }

    /**
     * The BitN helpers differ only in the mask given to BoolToInteger, which is 1 << n. So bit0
     * passes 1, bit1 passes 2, bit2 passes 4 and bit6 passes 64, while the shared false/false/true
     * values stay the same.
     */
    private static StateParameter createReadEventBooleanBit0Parameter(String identifier) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter(identifier, LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), new BoolToInteger((byte) 1),
                false, false, true);
    }

    private static StateParameter createReadEventBooleanBit1Parameter(String identifier) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter(identifier, LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), new BoolToInteger((byte) 2),
                false, false, true);
    }

    private static StateParameter createReadEventBooleanBit2Parameter(String identifier) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter(identifier, LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), new BoolToInteger((byte) 4),
                false, false, true);
    }

    private static StateParameter createReadEventBooleanBit6Parameter(String identifier) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter(identifier, LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), new BoolToInteger((byte) 64),
                false, false, true);
    }

    private static StateParameter createReadEventBooleanBit7Parameter(String identifier) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        // 1 << 7 is 128, which overflows a signed byte. (byte) -128 is its cast form and keeps the
        // bit pattern 0x80.
        return new StateParameter(identifier, LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), new BoolToInteger((byte) -128),
                false, false, true);
    }

    /**
     * The NbitInteger helpers set a range from 0 to 2^N − 1 with no converter. For four bits that
     * is 0x0f = 15, and the 7-, 8- and 14-bit versions give 127, 255 and 16383. Default and
     * minimum are 0.
     */
    private static StateParameter createReadEvent4bitIntegerParameter(String identifier) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter(identifier, LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 0, 0, 0x0f);
    }

    private static StateParameter createReadEvent7bitIntegerParameter(String identifier) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter(identifier, LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 0, 0, 0x7f);
    }

    private static StateParameter createReadEvent8bitIntegerParameter(String identifier) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter(identifier, LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 0, 0, 0xff);
    }

    private static StateParameter createReadEvent14bitIntegerParameter(String identifier) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter(identifier, LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 0, 0, 0x3fff);
    }

    /**
     * The explicit values array maps names by position: CLOSED gets 0 and OPEN gets 200. Both
     * arrays must keep the same length and order.
     */
    private static StateParameter createStateWindowOpenClosed() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;
        final String[] enumStrings = new String[] { "CLOSED", "OPEN" };
        final int[] enumValues = new int[] { 0, 200 };

        return new StateParameter("STATE", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(
                enumStrings, enumValues), "CLOSED", "CLOSED", "OPEN");
    }

    /**
     * Adds TILTED at 100, between CLOSED at 0 and OPEN at 200. The maximum stays OPEN, the last
     * name.
     */
    private static StateParameter createStateWindowOpenTiltedClosed() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;
        final String[] enumStrings = new String[] { "CLOSED", "TILTED", "OPEN" };
        final int[] enumValues = new int[] { 0, 100, 200 };

        return new StateParameter("STATE", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(
                enumStrings, enumValues), "CLOSED", "CLOSED", "OPEN");
    }

    /**
     * A read/event integer with no converter, default and minimum 0, and the fixed upper bound
     * below.
     */
    private static StateParameter createTimeOfOperationParameter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter("TIME_OF_OPERATION", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 0, 0,
                1415491200);
    }

    /**
     * Takes its names from ProcessState and uses the first and last entries as bounds, the same
     * pattern as createReadEventEnumerationParameter. An empty name array would throw at
     * enumStrings[0].
     */
    private static StateParameter createProcessParameter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        final String[] enumStrings = ProcessState.getNames();

        return new StateParameter("PROCESS", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(
                enumStrings), enumStrings[0], enumStrings[0], enumStrings[enumStrings.length - 1]);
    }

    private static StateParameter createSmokeDetectorTestResultParameter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        final String[] enumStrings = SmokeDetectorTestResult.getNames();

        return new StateParameter("SMOKE_DETECTOR_TEST_RESULT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops),
                new StringEnumToInteger(enumStrings), enumStrings[0], enumStrings[0], enumStrings[enumStrings.length - 1]);
    }

    private static StateParameter createSmokeDetectorAlarmStatusParameter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        final String[] enumStrings = SmokeDetectorAlarmStatus.getNames();

        return new StateParameter("SMOKE_DETECTOR_ALARM_STATUS", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops),
                new StringEnumToInteger(enumStrings), enumStrings[0], enumStrings[0], enumStrings[enumStrings.length - 1]);
    }

    /**
     * Unlike most enumeration helpers here, this one supplies explicit raw values from
     * SmokeDetectorEvent.getValues() alongside the names, as the window helpers do with literal
     * arrays. The names and values arrays must line up. The trailing bytes are 0x81, 0 and 6.
     */
    private static StateParameter createSmokeDetectorEventParameter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.WRITE;

        final String[] enumStrings = SmokeDetectorEvent.getNames();

        return new StateParameter("SMOKE_DETECTOR_EVENT", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops),
                new StringEnumToInteger(enumStrings, SmokeDetectorEvent.getValues()), enumStrings[0], enumStrings[0],
                enumStrings[enumStrings.length - 1], (byte) 0x81, (byte) 0, (byte) 6);
    }

    /**
     * Same shape as the event parameter, but with code 0x82 and no explicit values array.
     */
    private static StateParameter createSmokeDetectorCommandParameter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.WRITE;

        final String[] enumStrings = SmokeDetectorCommand.getNames();

        return new StateParameter("SMOKE_DETECTOR_COMMAND", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops),
                new StringEnumToInteger(enumStrings), enumStrings[0], enumStrings[0], enumStrings[enumStrings.length - 1], (byte) 0x82,
                (byte) 0, (byte) 6);
    }

    /**
     * Write-only command enumeration under code 0x87, with the trailing 0 and 6 shared by the
     * other write-only enumerations.
     */
    private static StateParameter createSelfCalibrationParameter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.WRITE;

        final String[] enumStrings = SelfCalibrationCommand.getNames();

        return new StateParameter("SELF_CALIBRATION", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops),
                new StringEnumToInteger(enumStrings), enumStrings[0], enumStrings[0], enumStrings[enumStrings.length - 1], (byte) 0x87,
                (byte) 0, (byte) 6);
    }

    /**
     * Write-only enumeration under code 0x05 with third trailing byte 6. The plural form below
     * uses the same code with 9.
     */
    private static StateParameter createWeekProgramTargetChannelLockParameter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.WRITE;

        final String[] enumStrings = WeekProgramTargetChannelLock.getNames();

        return new StateParameter("WEEK_PROGRAM_TARGET_CHANNEL_LOCK", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops),
                new StringEnumToInteger(enumStrings), enumStrings[0], enumStrings[0], enumStrings[enumStrings.length - 1], (byte) 0x05,
                (byte) 0, (byte) 6);
    }

    /**
     * Integer form ranging 0..0x00ffffff (16777215, 24 bits), with no converter and trailing bytes
     * 0x05, 0 and 9.
     */
    private static StateParameter createWeekProgramTargetChannelLocksParameter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.WRITE;

        return new StateParameter("WEEK_PROGRAM_TARGET_CHANNEL_LOCKS", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops),
                null, 0, 0, 0x00ffffff, (byte) 0x05, (byte) 0, (byte) 9);
    }

    /**
     * Read/event counterpart with the same 24-bit range and, like the other read-only helpers
     * here, no trailing bytes.
     */
    private static StateParameter createWeekProgramChannelLocksParameter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter("WEEK_PROGRAM_CHANNEL_LOCKS", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 0,
                0, 0x00ffffff);
    }

    /**
     * Read/event float with DoubleToInteger(10.0, 0.0), the same converter arguments as VOLTAGE,
     * standard illumination, speed and rain. Only the maxima differ.
     */
    private static StateParameter createEnergyCounter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter("ENERGY_COUNTER", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(
                10.0, 0.0), 0., 0., 838859.1);
    }

    /**
     * POWER passes 100.0 like the high-resolution illumination and shares its 163830.0 maximum.
     */
    private static StateParameter createPower() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter("POWER", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(100.0,
                0.0), 0., 0., 163830.0);
    }

    /**
     * CURRENT is logically a float but has a null converter. Its maximum 65535.0 equals 0xffff.
     */
    private static StateParameter createCurrent() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter("CURRENT", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), null, 0., 0., 65535.0);
    }

    /**
     * The maximum times the converter argument is 409.5 × 10.0 = 4095, which is 0xfff.
     */
    private static StateParameter createVoltage() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter("VOLTAGE", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(10.0,
                0.0), 0., 0., 409.5);
    }

    /**
     * The only signed conversion here. The bounds fit x × 100 − 5000: 29.52 gives −2048 and 70.47
     * gives 2047, the span of a 12-bit two's-complement value, matching the 12 passed to
     * DoubleToSignedInteger. The default 50.0 gives 0.
     */
    private static StateParameter createFrequency() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter("FREQUENCY", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToSignedInteger(
                100.0, -5000.0, 12), 50.0, 29.52, 70.47);
    }

    /**
     * Standard illumination passes 10.0. createHighResolutionIllumination is identical except that
     * it passes 100.0, so at the shared 163830.0 maximum their products are 1638300 and 16383000.
     */
    private static StateParameter createIllumination(String parameterName) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter(parameterName, LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(10.0,
                0.0), 0., 0., 163830.0);
    }

    private static StateParameter createHighResolutionIllumination(String parameterName) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter(parameterName, LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(100.0,
                0.0), 0., 0., 163830.0);
    }

    /**
     * Write-only integer from 0 to 0x3fd7 with no converter. The trailing bytes are the code, 1, 1
     * and the occurrence. The unit helper below has 0 in place of the first 1, so a value and its
     * unit with the same code and occurrence stay distinct.
     */
    private static StateParameter createDurationValueParameter(int directExecutionCode, int dataTypeOccurrence, String parameterName)
            throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.WRITE;

        return new StateParameter(parameterName, LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 0, 0, 0x3fd7,
                (byte) directExecutionCode, (byte) 1, (byte) 1, (byte) dataTypeOccurrence);
    }

    /**
     * Unit enumeration S, M, H and D, with S as default and minimum and D as maximum.
     * StringEnumToInteger receives the names only.
     */
    private static StateParameter createDurationUnitParameter(int directExecutionCode, int dataTypeOccurrence, String parameterName)
            throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.WRITE;
        final String[] enumStrings = new String[] { "S", "M", "H", "D" };
        return new StateParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(
                enumStrings), "S", "S", "D", (byte) directExecutionCode, (byte) 0, (byte) 1, (byte) dataTypeOccurrence);

    }

    /**
     * Write-only enumeration from SignalAcoustic under code 0x83, with trailing bytes 0 and 6 and
     * no occurrence byte.
     */
    private static StateParameter createAcousticAlarmSelectionParameter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.WRITE;

        final String[] enumStrings = SignalAcoustic.getNames();

        return new StateParameter("ACOUSTIC_ALARM_SELECTION", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops),
                new StringEnumToInteger(enumStrings), enumStrings[0], enumStrings[0], enumStrings[enumStrings.length - 1], (byte) 0x83,
                (byte) 0, (byte) 6);
    }

    /**
     * Same as the acoustic selection plus a final byte of 1. That byte sits where createLevel, the
     * duration helpers and the zone helper put dataTypeOccurrence.
     */
    private static StateParameter createOpticalAlarmSelectionParameter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.WRITE;

        final String[] enumStrings = SignalOptical.getNames();

        return new StateParameter("OPTICAL_ALARM_SELECTION", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops),
                new StringEnumToInteger(enumStrings), enumStrings[0], enumStrings[0], enumStrings[enumStrings.length - 1], (byte) 0x83,
                (byte) 0, (byte) 6, (byte) 1);
    }

    /**
     * Maps zones 1..7 to a dataTypeOccurrence and a dataIndex under code 0x83. For example, zone 6
     * gives occurrence 1 and index 2. Any other number matches no case and leaves both at 0, the
     * same position as zone 4.
     */
    private static StateParameter createZoneActiveParameter(String parameterName, int zone) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.WRITE;
        ops |= IOOperations.EVENT;
        ops |= IOOperations.READ;

        byte dataTypeOccurrence = 0;
        byte dataIndex = 0;

        // Zones 1-4 are in the first occurrence, zones 5-7 in the second, in descending index order
        switch (zone)
        {
        case 1:
            dataTypeOccurrence = 0x00;
            dataIndex = 0x03;
            break;
        case 2:
            dataTypeOccurrence = 0x00;
            dataIndex = 0x02;
            break;
        case 3:
            dataTypeOccurrence = 0x00;
            dataIndex = 0x01;
            break;
        case 4:
            dataTypeOccurrence = 0x00;
            dataIndex = 0x00;
            break;
        case 5:
            dataTypeOccurrence = 0x01;
            dataIndex = 0x03;
            break;
        case 6:
            dataTypeOccurrence = 0x01;
            dataIndex = 0x02;
            break;
        case 7:
            dataTypeOccurrence = 0x01;
            dataIndex = 0x01;
            break;
        }

        // dataIndex goes into the second trailing byte, where the duration helpers put 1 or 0 to
        // separate value and unit. The converter is null and the default is false within
        // false..true.
        return new StateParameter(parameterName, LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), null, false, false,
                true, (byte) 0x83, dataIndex, (byte) 0, dataTypeOccurrence);
    }

    /**
     * Read/event float from 0 to 200.0 with converter argument 10.0. The caller supplies the
     * identifier, so WIND_SPEED and PASSAGE_SPEED share it.
     */
    private static StateParameter createSpeed(String identifier) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter(identifier, LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(10.0, 0.0),
                0., 0., 200.0);
    }

    /**
     * Read/event float from 0 to 1638.0. With the argument 10.0, the product at the maximum is
     * 16380.
     */
    private static StateParameter createRainCounter() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter("RAIN_COUNTER", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(10.0,
                0.0), 0., 0., 1638.0);
    }

    /**
     * 0.08888888888888889 is 1/11.25, and the maximum 146.25 equals 13 × 11.25.
     */
    private static StateParameter createWindDirectionRange() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter("WIND_DIR_RANGE", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops),
                new DoubleToInteger(0.08888888888888889, 0.0), 0., 0., 146.25);

    }

    /**
     * 0.4 is 1/2.5, and the maximum 357.5 equals 143 × 2.5.
     */
    private static StateParameter createWindDirection() throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;

        return new StateParameter("WIND_DIR", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(0.4,
                0.0), 0., 0., 357.5);
    }

    /**
     * readOnly only decides whether WRITE is added. Both variants keep code 0x8d and the trailing
     * 0 and 6, so the read-only one still carries trailing bytes, unlike the other read-only
     * helpers.
     */
    private static StateParameter createColorSelectionParameter(boolean readOnly) throws NoSuchTypeConverterException
    {
        byte ops = IOOperations.READ;
        ops |= IOOperations.EVENT;
        if (!readOnly)
            ops |= IOOperations.WRITE;

        final String[] enumStrings = SimpleRGBColor.getNames();

        return new StateParameter("COLOR", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(
                enumStrings), enumStrings[0], enumStrings[0], enumStrings[enumStrings.length - 1], (byte) 0x8d, (byte) 0, (byte) 6);

    }
}
