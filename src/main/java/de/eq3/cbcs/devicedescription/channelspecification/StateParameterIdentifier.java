/*
 * Names device channel state parameters as string constants, one per parameter. They are grouped
 * by kind: battery and signal, switching, climate, errors, smoke, energy, motion, alarm zones,
 * passage and weather, and they end with status-flag companions. Each constant's value is spelled
 * exactly like its own identifier, so the name read in code is the string the constant carries. No
 * methods or state are declared; a class can implement the interface to use the names unqualified,
 * or refer to them as StateParameterIdentifier.LEVEL.
 */
package de.eq3.cbcs.devicedescription.channelspecification;

/**
 * Every field here is implicitly public, static and final even where the modifiers are omitted.
 * Each is initialised with a literal, so each is a compile-time constant that can serve as a case
 * label in a switch on a String.
 */
public interface StateParameterIdentifier {

	/**
	 * Because these are compile-time constants, classes that use them keep a copy of the literal.
	 * Changing a value such as "DUTY_CYCLE" reaches those classes only once they are recompiled.
	 */
	public String DUTY_CYCLE = "DUTY_CYCLE";
	
	// Battery and RSSI values
	public String LOW_BAT = "LOW_BAT";
	public String RSSI_DEVICE = "RSSI_DEVICE";
	public String RSSI_PEER = "RSSI_PEER";

	// Base state values
	public String STATE = "STATE";
	/**
	 * LEVEL is a prefix of LEVEL_2, LEVEL_STATUS and LEVEL_2_STATUS, so a startsWith test on
	 * "LEVEL" matches all four; only an exact equals comparison tells them apart.
	 */
	public String LEVEL = "LEVEL";
	public String LEVEL_2 = "LEVEL_2";
	
	/**
	 * RAMP_TIME stays distinct from RAMP_TIME_VALUE and RAMP_TIME_UNIT further down. RAMP_TIME +
	 * "_VALUE" equals RAMP_TIME_VALUE, but the three are separate strings.
	 */
	public String RAMP_TIME = "RAMP_TIME";
	public String ON_TIME = "ON_TIME";
	public String STOP = "STOP";
	
	// Push Button
	public String PRESS_SHORT = "PRESS_SHORT";
	public String PRESS_LONG = "PRESS_LONG";
	
	// Climate
	public String ACTUAL_TEMPERATURE = "ACTUAL_TEMPERATURE";
	public String HUMIDITY = "HUMIDITY";
	public String OPERATING_VOLTAGE  = "OPERATING_VOLTAGE";
	public String SET_POINT_TEMPERATURE = "SET_POINT_TEMPERATURE";
	public String SET_POINT_MODE = "SET_POINT_MODE";
	public String ACTIVE_PROFILE = "ACTIVE_PROFILE";
	/**
	 * DURATION_VALUE and DURATION_UNIT form a pair with the same _VALUE and _UNIT suffixes as
	 * RAMP_TIME_VALUE and RAMP_TIME_UNIT just below.
	 */
	public String DURATION_VALUE = "DURATION_VALUE";
	public String DURATION_UNIT = "DURATION_UNIT";
	public String RAMP_TIME_VALUE = "RAMP_TIME_VALUE";
	public String RAMP_TIME_UNIT = "RAMP_TIME_UNIT";
	public String FROST_PROTECTION = "FROST_PROTECTION";
	public String WINDOW_STATE = "WINDOW_STATE";
	public String BOOST_MODE = "BOOST_MODE";
	public String BOOST_TIME = "BOOST_TIME";
	public String QUICK_VETO_TIME = "QUICK_VETO_TIME";
	public String SWITCH_POINT_OCCURED = "SWITCH_POINT_OCCURED";
	public String PARTY_MODE = "PARTY_MODE";
	public String PARTY_SET_POINT_TEMPERATURE = "PARTY_SET_POINT_TEMPERATURE";
	public String PARTY_TIME_START = "PARTY_TIME_START";
	public String PARTY_TIME_END = "PARTY_TIME_END";
	public String VALVE_STATE = "VALVE_STATE";
	public String VALVE_ADAPTION = "VALVE_ADAPTION";
	public String CONTROL_MODE = "CONTROL_MODE";
	public String CONTROL_DIFFERENTIAL_TEMPERATURE = "CONTROL_DIFFERENTIAL_TEMPERATURE";
	public String UNREACH = "UNREACH";
	
	// Errors
	public String ERROR_CODE = "ERROR_CODE";
	public String ERROR_OVERHEAT = "ERROR_OVERHEAT";
	public String ERROR_OVERLOAD = "ERROR_OVERLOAD";
	public String ERROR_UPDATE = "ERROR_UPDATE";
	public String ERROR_WIND_NORTH = "ERROR_WIND_NORTH";
	public String ERROR_WIND_COMMUNICATION = "ERROR_WIND_COMMUNICATION";
	public String ERROR_UNDERVOLTAGE = "ERROR_UNDERVOLTAGE";
	public String ERROR_NON_FLAT_POSITIONING = "ERROR_NON_FLAT_POSITIONING";
	
	// Security
	public String SABOTAGE = "SABOTAGE";
	
	// Stats
	public String TIME_OF_OPERATION = "TIME_OF_OPERATION";
	
	// Smoke Detector
	public String SMOKE_DETECTOR_TEST_RESULT = "SMOKE_DETECTOR_TEST_RESULT";
	public String SMOKE_DETECTOR_ALARM_STATUS = "SMOKE_DETECTOR_ALARM_STATUS";
	public String SMOKE_DETECTOR_EVENT = "SMOKE_DETECTOR_EVENT";
	public String SMOKE_DETECTOR_COMMAND = "SMOKE_DETECTOR_COMMAND";
	
	public String PROCESS = "PROCESS";
	public String ACTIVITY_STATE = "ACTIVITY_STATE";
	public String SECTION = "SECTION";
	
	// Energy management
	public String ENERGY_COUNTER_OVERFLOW = "ENERGY_COUNTER_OVERFLOW";
	public String ENERGY_COUNTER = "ENERGY_COUNTER";
	public String POWER = "POWER";
	public String CURRENT = "CURRENT";
	public String VOLTAGE = "VOLTAGE";
	public String FREQUENCY = "FREQUENCY";
	
	//Motion detector
	public String MOTION = "MOTION";
	public String MOTION_DETECTION_ACTIVE = "MOTION_DETECTION_ACTIVE";
	public String RESET_MOTION = "RESET_MOTION";
	public String ILLUMINATION = "ILLUMINATION";
	
	//alarm module
	public String ACOUSTIC_ALARM_SELECTION = "ACOUSTIC_ALARM_SELECTION";
	public String OPTICAL_ALARM_SELECTION = "OPTICAL_ALARM_SELECTION";
	/**
	 * Seven zones are numbered 1 to 7, each with an _ACTIVE constant here and a matching _ALARM
	 * constant below; for zone 3 the pair is ZONE_3_ACTIVE and ZONE_3_ALARM. The values carry the
	 * digit, so "ZONE_" + 3 + "_ACTIVE" builds the same string as ZONE_3_ACTIVE.
	 */
	public String ZONE_1_ACTIVE = "ZONE_1_ACTIVE";
	public String ZONE_2_ACTIVE = "ZONE_2_ACTIVE";
	public String ZONE_3_ACTIVE = "ZONE_3_ACTIVE";
	public String ZONE_4_ACTIVE = "ZONE_4_ACTIVE";
	public String ZONE_5_ACTIVE = "ZONE_5_ACTIVE";
	public String ZONE_6_ACTIVE = "ZONE_6_ACTIVE";
	public String ZONE_7_ACTIVE = "ZONE_7_ACTIVE";
	
	public String ZONE_1_ALARM = "ZONE_1_ALARM";
	public String ZONE_2_ALARM = "ZONE_2_ALARM";
	public String ZONE_3_ALARM = "ZONE_3_ALARM";
	public String ZONE_4_ALARM = "ZONE_4_ALARM";
	public String ZONE_5_ALARM = "ZONE_5_ALARM";
	public String ZONE_6_ALARM = "ZONE_6_ALARM";
	public String ZONE_7_ALARM = "ZONE_7_ALARM";
	
	public String ACOUSTIC_ALARM_ACTIVE = "ACOUSTIC_ALARM_ACTIVE";
	public String OPTICAL_ALARM_ACTIVE = "OPTICAL_ALARM_ACTIVE";
	
	public String CHANGE_OVER = "CHANGE_OVER";	
	
	public String TEMPERATURE_LIMITER = "TEMPERATURE_LIMITER";
	public String EXTERNAL_CLOCK = "EXTERNAL_CLOCK";
	public String HUMIDITY_LIMITER = "HUMIDITY_LIMITER";
	public String TACTILE_SWITCH = "TACTILE_SWITCH";
	public String HUMIDITY_ALARM = "HUMIDITY_ALARM";
	public String HEATING_COOLING = "HEATING_COOLING";
	public String DATE_TIME_UNKNOWN = "DATE_TIME_UNKNOWN";
	public String DEW_POINT_ALARM = "DEW_POINT_ALARM";
	public String EMERGENCY_OPERATION = "EMERGENCY_OPERATION";
	public String SENSOR_ERROR = "SENSOR_ERROR";
	public String TEMPERATURE_OUT_OF_RANGE = "TEMPERATURE_OUT_OF_RANGE";
	public String PRESENCE_DETECTION_STATE = "PRESENCE_DETECTION_STATE";
	
	public String PRESENCE_DETECTION_ACTIVE = "PRESENCE_DETECTION_ACTIVE";
	public String RESET_PRESENCE = "RESET_PRESENCE";
	public String CURRENT_ILLUMINATION = "CURRENT_ILLUMINATION";
	public String AVERAGE_ILLUMINATION = "AVERAGE_ILLUMINATION";
	public String LOWEST_ILLUMINATION = "LOWEST_ILLUMINATION";
	public String HIGHEST_ILLUMINATION = "HIGHEST_ILLUMINATION";
	
	// Passage counter and direction
	public String PASSAGE_COUNTER_OVERFLOW = "PASSAGE_COUNTER_OVERFLOW";
	public String PASSAGE_COUNTER_VALUE = "PASSAGE_COUNTER_VALUE";
	public String CURRENT_PASSAGE_DIRECTION = "CURRENT_PASSAGE_DIRECTION";
	public String LAST_PASSAGE_DIRECTION = "LAST_PASSAGE_DIRECTION";
	public String PASSAGE_SPEED = "PASSAGE_SPEED";
	
	
	public String SELF_CALIBRATION = "SELF_CALIBRATION";
	public String SELF_CALIBRATION_RESULT="SELF_CALIBRATION_RESULT";
	
	/**
	 * The three lock constants differ only slightly. WEEK_PROGRAM_TARGET_CHANNEL_LOCK is a prefix
	 * of WEEK_PROGRAM_TARGET_CHANNEL_LOCKS, and WEEK_PROGRAM_CHANNEL_LOCKS lacks TARGET, so each
	 * is a separate string and a prefix test on the singular also matches the plural.
	 */
	public String WEEK_PROGRAM_TARGET_CHANNEL_LOCK = "WEEK_PROGRAM_TARGET_CHANNEL_LOCK";
	public String WEEK_PROGRAM_TARGET_CHANNEL_LOCKS = "WEEK_PROGRAM_TARGET_CHANNEL_LOCKS";
	public String WEEK_PROGRAM_CHANNEL_LOCKS = "WEEK_PROGRAM_CHANNEL_LOCKS";


	//weather
	public String WIND_SPEED = "WIND_SPEED";
	public String WIND_DIR = "WIND_DIR";
	public String WIND_THRESHOLD_OVERRUN = "WIND_THRESHOLD_OVERRUN";
	public String WIND_DIR_RANGE = "WIND_DIR_RANGE";
	public String RAINING = "RAINING";
	public String RAIN_COUNTER = "RAIN_COUNTER";
	public String RAIN_COUNTER_OVERFLOW = "RAIN_COUNTER_OVERFLOW";
	public String SUNSHINE_THRESHOLD_OVERRUN = "SUNSHINE_THRESHOLD_OVERRUN";
	/**
	 * SUNSHINEDURATION is written without an underscore, and SUNSHINEDURATION_OVERFLOW repeats
	 * that spelling, so the suffix rule still holds: base plus "_OVERFLOW".
	 */
	public String SUNSHINEDURATION = "SUNSHINEDURATION";
	public String SUNSHINEDURATION_OVERFLOW = "SUNSHINEDURATION_OVERFLOW";
	public String POWER_MAINS_FAILURE = "POWER_MAINS_FAILURE";
	public String MOISTURE_DETECTED = "MOISTURE_DETECTED";	
	public String WATERLEVEL_DETECTED = "WATERLEVEL_DETECTED";
	public String ALARMSTATE = "ALARMSTATE";
	

	public String COLOR = "COLOR";
	
	// Status flags
	public String LEVEL_STATUS = "LEVEL_STATUS";
	public String LEVEL_2_STATUS = "LEVEL_2_STATUS";
	
	/**
	 * Status constants exist only for the bases listed in this group. For a base without one, such
	 * as STATE, appending "_STATUS" yields "STATE_STATUS", which no constant in this interface
	 * holds.
	 */
	public String FREQUENCY_STATUS = "FREQUENCY_STATUS";	
	public String ACTUAL_TEMPERATURE_STATUS = "ACTUAL_TEMPERATURE_STATUS";
	public String HUMIDITY_STATUS = "HUMIDITY_STATUS";
	public String OPERATING_VOLTAGE_STATUS = "OPERATING_VOLTAGE_STATUS";
	public String TIME_OF_OPERATION_STATUS = "TIME_OF_OPERATION_STATUS";
	public String ILLUMINATION_STATUS = "ILLUMINATION_STATUS";
	public String CURRENT_ILLUMINATION_STATUS = "CURRENT_ILLUMINATION_STATUS";
	public String LOWEST_ILLUMINATION_STATUS = "LOWEST_ILLUMINATION_STATUS";
	public String HIGHEST_ILLUMINATION_STATUS = "HIGHEST_ILLUMINATION_STATUS";
	public String AVERAGE_ILLUMINATION_STATUS = "AVERAGE_ILLUMINATION_STATUS";
	public String WIND_DIR_RANGE_STATUS = "WIND_DIR_RANGE_STATUS";
	public String WIND_SPEED_STATUS = "WIND_SPEED_STATUS";
	public String PASSAGE_SPEED_STATUS = "PASSAGE_SPEED_STATUS";
	public String POWER_STATUS = "POWER_STATUS";
	public String CURRENT_STATUS = "CURRENT_STATUS";
	public String VOLTAGE_STATUS = "VOLTAGE_STATUS";
	public String SECTION_STATUS = "SECTION_STATUS";
	public String RAIN_COUNTER_STATUS = "RAIN_COUNTER_STATUS";
	public String WIND_DIR_STATUS = "WIND_DIR_STATUS";
	/**
	 * COLOR_STATUS closes the group and pairs with COLOR, which is declared just above the status
	 * flags.
	 */
	public String COLOR_STATUS = "COLOR_STATUS";
}
