/*
 * Collects the string keys that name channel configuration parameters, each a constant whose value
 * spells its own field name and whose ParameterDocumentation annotation carries a readable
 * description. The interface has no methods and no state, so other code reads these constants in
 * place of literal strings. Many keys are meant to be read in groups: a unit key with a value key,
 * the daylight-saving start and end keys, the conditional-transmission flags and thresholds, the
 * power-up keys, and the alarm and silent-alarm keys for zones 1 to 7.
 */
package de.eq3.cbcs.devicedescription.channelspecification;

/**
 * Every field of a Java interface is implicitly public, static and final, so the explicit
 * modifiers below change nothing. Each initializer is a String literal, which makes each field a
 * compile-time constant that the compiler copies into every class reading it; a changed value
 * therefore reaches those classes only after they are recompiled. The string, not the field name,
 * is the key other code sees, and in every declaration here the two match exactly.
 */
public interface ConfigurationParameterIdentifier
{
    /**
     * BURST_RX and PERMANENT_FULL_RX are two separate keys with their own descriptions; nothing in
     * this interface ties their values together.
     */
    @ParameterDocumentation(text = "Configuration Value for enable or disable the burst rx")
    public static final String BURST_RX = "BURST_RX";

    @ParameterDocumentation(text = "Configuration Value for enable or disable the permanent full rx")
    public static final String PERMANENT_FULL_RX = "PERMANENT_FULL_RX";

    @ParameterDocumentation(text = "Configuration Value for low battery limit")
    public static final String LOW_BAT_LIMIT = "LOW_BAT_LIMIT";

    /**
     * The key reads as a "disable" switch while its description speaks of enabling or disabling,
     * so the meaning of true and false is fixed by whatever code reads the value, not by this
     * declaration.
     */
    @ParameterDocumentation(text = "Configuration Value for Enable / Disable sending of data to teh access controller")
    public static final String DISABLE_MSG_TO_AC = "DISABLE_MSG_TO_AC";

    /**
     * DAYLIGHT_SAVINGS_TIME is the switch for automatic changeover; the offset pair UTC_OFFSET and
     * UTC_DST_OFFSET and the eight DST_START_* and DST_END_* keys further down carry the amounts
     * and dates that the changeover uses.
     */
    @ParameterDocumentation(text = "Configuration Value for Enable / Disable automatic switch of daylight saving time")
    public static final String DAYLIGHT_SAVINGS_TIME = "DAYLIGHT_SAVINGS_TIME";

    /**
     * ENABLE_ROUTING is a different key from ROUTER_MODULE_ENABLED further down; the two strings
     * must not be swapped when looking up either setting.
     */
    @ParameterDocumentation(text = "Configuration Value for Enable / Disable the routing")
    public static final String ENABLE_ROUTING = "ENABLE_ROUTING";

    @ParameterDocumentation(text = "Configuration value for disabling the local reset of the device")
    public static final String LOCAL_RESET_DISABLED = "LOCAL_RESET_DISABLED";

    @ParameterDocumentation(text = "Configuration Value for duty cycle limit")
    public static final String DUTYCYCLE_LIMIT = "DUTYCYCLE_LIMIT";

    /**
     * The four CYCLIC_INFO_MSG keys form one group: this on/off flag, two skip counts applied as a
     * first and a second filter stage, and a count of overdue messages tolerated before an
     * unreachable event.
     */
    @ParameterDocumentation(text = "Enable/disable info messages for a device.")
    public static final String CYCLIC_INFO_MSG = "CYCLIC_INFO_MSG";

    @ParameterDocumentation(text = "Number of cyclic info messages skipped by a device. (First level filter.)")
    public static final String CYCLIC_INFO_MSG_DIS = "CYCLIC_INFO_MSG_DIS";

    /**
     * The second-level count applies only while the reported status is unchanged, so it is read
     * together with CYCLIC_INFO_MSG_DIS above as a further stage, not as a replacement for it.
     */
    @ParameterDocumentation(text = "Number of cyclic info messages skipped by a device if status is unchanged. (Second level filter.)")
    public static final String CYCLIC_INFO_MSG_DIS_UNCHANGED = "CYCLIC_INFO_MSG_DIS_UNCHANGED";

    @ParameterDocumentation(text = "Number of allowed overdue cyclic info messages until firing a UNREACH event. (crRFD internal)")
    public static final String CYCLIC_INFO_MSG_OVERDUE_THRESHOLD = "CYCLIC_INFO_MSG_OVERDUE_THRESHOLD";

    /**
     * The description fixes the unit as seconds, so a stored 5 stands for a five-second response
     * timeout.
     */
    @ParameterDocumentation(text = "Configuration Value for the application response timeout in seconds")
    public static final String ARR_TIMEOUT = "ARR_TIMEOUT";

    /**
     * CHILDLOCK and GLOBAL_BUTTON_LOCK are separate keys, each with its own activation state.
     */
    @ParameterDocumentation(text = "Configuration Value for activation state of the child lock")
    public static final String CHILDLOCK = "CHILDLOCK";

    @ParameterDocumentation(text = "Configuration Value for activation state of the global button lock")
    public static final String GLOBAL_BUTTON_LOCK = "GLOBAL_BUTTON_LOCK";

    /**
     * UTC_OFFSET and UTC_DST_OFFSET are both counted in minutes, so a one-hour offset is stored as
     * 60 and a two-hour offset as 120, and a half-hour step such as 90 needs no fraction.
     */
    @ParameterDocumentation(text = "Configuration value for time offset in minutes to UTC of the device")
    public static final String UTC_OFFSET = "UTC_OFFSET";

    @ParameterDocumentation(text = "Configuration value for time offset in minutes for daylight saving time to UTC of the device")
    public static final String UTC_DST_OFFSET = "UTC_DST_OFFSET";

    /**
     * The eight DST keys form matching pairs for week of month, month, day of week and time of
     * day; each direction of the changeover is spread over four keys, with the END key declared
     * just before its START partner.
     */
    @ParameterDocumentation(text = "Configuration value for the week in the month for changing from DST to normal time")
    public static final String DST_END_WEEK_OF_MONTH = "DST_END_WEEK_OF_MONTH";

    @ParameterDocumentation(text = "Configuration value for the week in the month for changing from normal time to DST")
    public static final String DST_START_WEEK_OF_MONTH = "DST_START_WEEK_OF_MONTH";

    @ParameterDocumentation(text = "Configuration value for the month for changing from DST to normal time")
    public static final String DST_END_MONTH = "DST_END_MONTH";

    @ParameterDocumentation(text = "Configuration value for the month for changing from normal time to DST")
    public static final String DST_START_MONTH = "DST_START_MONTH";

    @ParameterDocumentation(text = "Configuration value for the day in the week for changing from DST to normal time")
    public static final String DST_END_DAY_OF_WEEK = "DST_END_DAY_OF_WEEK";

    @ParameterDocumentation(text = "Configuration value for the day in the week for changing from normal time to DST")
    public static final String DST_START_DAY_OF_WEEK = "DST_START_DAY_OF_WEEK";

    @ParameterDocumentation(text = "Configuration value for the time of the day for changing from DST to normal time")
    public static final String DST_END_TIME = "DST_END_TIME";

    @ParameterDocumentation(text = "Configuration value for the time of the day for changing from normal time to DST")
    public static final String DST_START_TIME = "DST_START_TIME";

    @ParameterDocumentation(text = "Configuration value for the on time of the backlight")
    public static final String BACKLIGHT_ON_TIME = "BACKLIGHT_ON_TIME";

    /**
     * LONGITUDE and LATITUDE are separate keys, and a device location is given only by the two
     * together.
     */
    @ParameterDocumentation(text = "Configuration value for the logitude from the location of the device")
    public static final String LONGITUDE = "LONGITUDE";

    @ParameterDocumentation(text = "Configuration value for the latitude from the location of the device")
    public static final String LATITUDE = "LATITUDE";

    @ParameterDocumentation(text = "Configuration Value for Enable / Disable the router module")
    public static final String ROUTER_MODULE_ENABLED = "ROUTER_MODULE_ENABLED";

    /**
     * EVENT_DELAY_UNIT and EVENT_DELAY_VALUE split one delay into a unit key and a value key; the
     * same pattern recurs for TX_MINDELAY, REPEATED_LONG_PRESS_TIMEOUT, EVENT_RANDOMTIME,
     * BLOCKING_PERIOD, the power-up delays and times and the reference running times, while the
     * event blindtime and timeout pairs use BASE in place of UNIT.
     */
    @ParameterDocumentation(text = "Configuration Value for event delay unit of a status info")
    public static final String EVENT_DELAY_UNIT = "EVENT_DELAY_UNIT";

    @ParameterDocumentation(text = "Configuration Value for event delay value of a status info")
    public static final String EVENT_DELAY_VALUE = "EVENT_DELAY_VALUE";

    /**
     * MSG_FOR_POS_A to MSG_FOR_POS_D are four parallel keys that differ only in their last letter.
     */
    @ParameterDocumentation(text = "Configuration Value for message of Position A")
    public static final String MSG_FOR_POS_A = "MSG_FOR_POS_A";

    @ParameterDocumentation(text = "Configuration Value for message of Position B")
    public static final String MSG_FOR_POS_B = "MSG_FOR_POS_B";

    @ParameterDocumentation(text = "Configuration Value for message of Position C")
    public static final String MSG_FOR_POS_C = "MSG_FOR_POS_C";

    @ParameterDocumentation(text = "Configuration Value for message of Position D")
    public static final String MSG_FOR_POS_D = "MSG_FOR_POS_D";

    /**
     * The two CC_ keys are distinct strings from SHOW_HUMIDITY and SHOW_SET_TEMPERATURE further
     * down, even though both families concern what the display shows.
     */
    @ParameterDocumentation(text = "Temperature unit")
    public static final String CC_TEMP_UNIT = "CC_TEMP_UNIT";

    @ParameterDocumentation(text = "Switch display between actual and set-point temperature")
    public static final String CC_TEMP_DISPLAY = "CC_TEMP_DISPLAY";

    /**
     * TEMPERATURE_COMFORT and TEMPERATURE_LOWERING have cooling counterparts under the separate
     * keys TEMPERATURE_COMFORT_COOLING and TEMPERATURE_LOWERING_COOLING.
     */
    @ParameterDocumentation(text = "Configuration Value for Comfort Temperature")
    public static final String TEMPERATURE_COMFORT = "TEMPERATURE_COMFORT";

    @ParameterDocumentation(text = "Configuration Value for Lowering Temperature")
    public static final String TEMPERATURE_LOWERING = "TEMPERATURE_LOWERING";

    /**
     * TEMPERATURE_MINIMUM and TEMPERATURE_MAXIMUM are read together with
     * MIN_MAX_VALUE_NOT_RELEVANT_FOR_MANU_MODE, whose description ties their use to manual mode.
     */
    @ParameterDocumentation(text = "Configuration Value for Minimum Temperature")
    public static final String TEMPERATURE_MINIMUM = "TEMPERATURE_MINIMUM";

    @ParameterDocumentation(text = "Configuration Value for Maximum Temperature")
    public static final String TEMPERATURE_MAXIMUM = "TEMPERATURE_MAXIMUM";

    @ParameterDocumentation(text = "Configuration Value for Temperature Offset")
    public static final String TEMPERATURE_OFFSET = "TEMPERATURE_OFFSET";

    @ParameterDocumentation(text = "Configuration Value for Window Open Temperature")
    public static final String TEMPERATURE_WINDOW_OPEN = "TEMPERATURE_WINDOW_OPEN";

    /**
     * Both TEMPERATUREFALL keys have no underscore between TEMPERATURE and FALL, unlike the other
     * temperature keys, so a lookup must use exactly these spellings.
     */
    @ParameterDocumentation(text = "Configuration Value for Temperature Fall detection")
    public static final String TEMPERATUREFALL_VALUE = "TEMPERATUREFALL_VALUE";

    @ParameterDocumentation(text = "Configuration Value for Temperature Fall Modus")
    public static final String TEMPERATUREFALL_MODUS = "TEMPERATUREFALL_MODUS";

    /**
     * DECALCIFICATION_WEEKDAY and DECALCIFICATION_TIME together give one weekly slot: a day key
     * and a time key.
     */
    @ParameterDocumentation(text = "Configuration Value for decalcificaton weekday")
    public static final String DECALCIFICATION_WEEKDAY = "DECALCIFICATION_WEEKDAY";

    @ParameterDocumentation(text = "Configuration Value for decalcificaton time")
    public static final String DECALCIFICATION_TIME = "DECALCIFICATION_TIME";

    /**
     * LONG_PRESS_TIME, DBL_PRESS_TIME and the repeated long-press unit and value pair make up the
     * button timing group.
     */
    @ParameterDocumentation(text = "Configuration Value for the long press time")
    public static final String LONG_PRESS_TIME = "LONG_PRESS_TIME";

    @ParameterDocumentation(text = "Configuration Value for the double press time")
    public static final String DBL_PRESS_TIME = "DBL_PRESS_TIME";

    @ParameterDocumentation(text = "Configuration Value for the timeout unit for repeated long press")
    public static final String REPEATED_LONG_PRESS_TIMEOUT_UNIT = "REPEATED_LONG_PRESS_TIMEOUT_UNIT";

    @ParameterDocumentation(text = "Configuration Value for the timeout value for repeated long press")
    public static final String REPEATED_LONG_PRESS_TIMEOUT_VALUE = "REPEATED_LONG_PRESS_TIMEOUT_VALUE";

    /**
     * BOOST_TIME_PERIOD and BOOST_POSITION describe the boost state, and BOOST_AFTER_WINDOW_OPEN
     * further down decides whether that boost also follows an open window.
     */
    @ParameterDocumentation(text = "Configuration Value for the the time period the boost mode should be active")
    public static final String BOOST_TIME_PERIOD = "BOOST_TIME_PERIOD";

    @ParameterDocumentation(text = "Configuration Value for the valve position in boost state")
    public static final String BOOST_POSITION = "BOOST_POSITION";

    /**
     * VALVE_OFFSET, VALVE_MAXIMUM_POSITION and VALVE_ERROR_RUN_POSITION are separate
     * valve-position keys, each with its own description.
     */
    @ParameterDocumentation(text = "Configuration Value for the valve position offset")
    public static final String VALVE_OFFSET = "VALVE_OFFSET";

    @ParameterDocumentation(text = "Configuration Value for the maximum valve position")
    public static final String VALVE_MAXIMUM_POSITION = "VALVE_MAXIMUM_POSITION";

    @ParameterDocumentation(text = "Configuration Value for the valve position in error state")
    public static final String VALVE_ERROR_RUN_POSITION = "VALVE_ERROR_RUN_POSITION";

    /**
     * SHOW_HUMIDITY, SHOW_SET_TEMPERATURE and BUTTON_RESPONSE_WITHOUT_BACKLIGHT are separate
     * display keys; BACKLIGHT_ON_TIME above is the related timing key.
     */
    @ParameterDocumentation(text = "Configuration Value for showing the humidity in rotation to the temperature")
    public static final String SHOW_HUMIDITY = "SHOW_HUMIDITY";

    @ParameterDocumentation(text = "Configuration Value for showing the set point temperature instead of the actual temperature")
    public static final String SHOW_SET_TEMPERATURE = "SHOW_SET_TEMPERATURE";

    @ParameterDocumentation(text = "Configuration Value for the immediate action on button operation without back light")
    public static final String BUTTON_RESPONSE_WITHOUT_BACKLIGHT = "BUTTON_RESPONSE_WITHOUT_BACKLIGHT";

    @ParameterDocumentation(text = "Configuration Value that determines whether the minimum and maximum value are used in manu mode")
    public static final String MIN_MAX_VALUE_NOT_RELEVANT_FOR_MANU_MODE = "MIN_MAX_VALUE_NOT_RELEVANT_FOR_MANU_MODE";

    @ParameterDocumentation(text = "Configuration Value that determines whether the boost should be used after window open")
    public static final String BOOST_AFTER_WINDOW_OPEN = "BOOST_AFTER_WINDOW_OPEN";

    @ParameterDocumentation(text = "Configuration Value that determines whether the optimum start stop should be activated")
    public static final String OPTIMUM_START_STOP = "OPTIMUM_START_STOP";

    /**
     * HEATING_COOLING picks the direction of the two-point regulation, and TWO_POINT_HYSTERESIS on
     * the next key is the band that regulation uses.
     */
    @ParameterDocumentation(text = "Configuration Value that determines whether the 2 point regulation should be used for heating or cooling")
    public static final String HEATING_COOLING = "HEATING_COOLING";

    @ParameterDocumentation(text = "Configuration Value that determines the two point hysteresis")
    public static final String TWO_POINT_HYSTERESIS = "TWO_POINT_HYSTERESIS";

    /**
     * MANU_MODE_PRIORITIZATION and PARTY_MODE_PRIORITIZATION are parallel keys, one for each mode,
     * with matching descriptions.
     */
    @ParameterDocumentation(text = "Configuration Value that determines in which ways the set point temperature could be changes in manu mode")
    public static final String MANU_MODE_PRIORITIZATION = "MANU_MODE_PRIORITIZATION";

    @ParameterDocumentation(text = "Configuration Value that determines in which ways the set point temperature could be changes in party mode")
    public static final String PARTY_MODE_PRIORITIZATION = "PARTY_MODE_PRIORITIZATION";

    @ParameterDocumentation(text = "Configuration Value for frost protection temperature")
    public static final String FROST_PROTECTION_TEMPERATURE = "FROST_PROTECTION_TEMPERATURE";

    @ParameterDocumentation(text = "Configuration Value for Comfort Temperature during cooling")
    public static final String TEMPERATURE_COMFORT_COOLING = "TEMPERATURE_COMFORT_COOLING";

    @ParameterDocumentation(text = "Configuration Value for Lowering Temperature during cooling")
    public static final String TEMPERATURE_LOWERING_COOLING = "TEMPERATURE_LOWERING_COOLING";

    /**
     * HEATING_PUMP_CONTROL, HEATING_LOAD_TYPE and HEATING_VALVE_TYPE are three separate heating
     * setup keys.
     */
    @ParameterDocumentation(text = "Configuration Value for the pump control type")
    public static final String HEATING_PUMP_CONTROL = "HEATING_PUMP_CONTROL";

    @ParameterDocumentation(text = "Configuration Value for the heating load type")
    public static final String HEATING_LOAD_TYPE = "HEATING_LOAD_TYPE";

    @ParameterDocumentation(text = "Configuration Value for the heating valve type")
    public static final String HEATING_VALVE_TYPE = "HEATING_VALVE_TYPE";

    /**
     * The heating and cooling emergency PWM keys are a parallel pair that differ only in their
     * first word.
     */
    @ParameterDocumentation(text = "Configuration Value for the heating emergency pwm signal")
    public static final String HEATING_EMERGENCY_PWM_SIGNAL = "HEATING_EMERGENCY_PWM_SIGNAL";

    @ParameterDocumentation(text = "Configuration Value for the cooling emergency pwm signal")
    public static final String COOLING_EMERGENCY_PWM_SIGNAL = "COOLING_EMERGENCY_PWM_SIGNAL";

    /**
     * The description gives the unit as degrees Celsius, so a stored 80 means 80 °C.
     */
    @ParameterDocumentation(text = "Configuration Value for the level of over temperature in °C")
    public static final String OVERTEMP_LEVEL = "OVERTEMP_LEVEL";

    /**
     * With a resolution of 0.01 seconds, a stored 150 means 1.5 seconds and a stored 1 means 10
     * milliseconds.
     */
    @ParameterDocumentation(text = "Configuration Value for the delay between first overload occurrence and emergency shutdown in seconds (resolution 0.01)")
    public static final String FUSE_DELAY = "FUSE_DELAY";

    /**
     * BRIGHTNESS_THRESHOLD_EXP and BRIGHTNESS_THRESHOLD_VAL combine into one threshold, VAL times
     * ten to the power EXP, counted in 0.1 lux; with VAL 5 and EXP 2 that is 500 units, which is
     * 50 lux.
     */
    @ParameterDocumentation(text = "Configuration Value for the exponent of the brightness threshold for upcounting the sunshine_duration counter BRIGHTNESS_THRSH = VAL * 10EXP [0.1 LUX]")
    public static final String BRIGHTNESS_THRESHOLD_EXP = "BRIGHTNESS_THRESHOLD_EXP";

    @ParameterDocumentation(text = "Configuration Value for the value of the brightness threshold for upcounting the sunshine_duration counter BRIGHTNESS_THRSH = VAL * 10EXP [0.1 LUX]")
    public static final String BRIGHTNESS_THRESHOLD_VAL = "BRIGHTNESS_THRESHOLD_VAL";

    @ParameterDocumentation(text = "Configuration Value for the averaging of the measured values")
    public static final String AVERAGING = "AVERAGING";

    /**
     * TX_MINDELAY_UNIT and TX_MINDELAY_VALUE are another unit and value pair, here for the minimum
     * gap between status events.
     */
    @ParameterDocumentation(text = "Configuration Value for the minimal time unit between status events for the channel")
    public static final String TX_MINDELAY_UNIT = "TX_MINDELAY_UNIT";

    @ParameterDocumentation(text = "Configuration Value for the minimal time value between status events for the channel")
    public static final String TX_MINDELAY_VALUE = "TX_MINDELAY_VALUE";

    /**
     * The two TX_THRESHOLD keys use different resolutions: a power value of 150 means 1.5 W, while
     * an energy value of 25 means 2.5 Wh.
     */
    @ParameterDocumentation(text = "Configuration Value for the minimal POWER change for sending event in 0.01W")
    public static final String TX_THRESHOLD_POWER = "TX_THRESHOLD_POWER";

    @ParameterDocumentation(text = "Configuration Value for the minimal ENERGY_COUNTER change for sending event in 0.1Wh")
    public static final String TX_THRESHOLD_ENERGY = "TX_THRESHOLD_ENERGY";

    @ParameterDocumentation(text = "Configuration Value for behavior of detecting current on switching of the output or determines which output determines the logic value")
    public static final String CURRENTDETECTION_BEHAVIOR = "CURRENTDETECTION_BEHAVIOR";

    /**
     * The eight COND_TX keys work as one group: two flags for cyclic sending above or below, two
     * edge flags, two decision values, and the high and low thresholds that all of them compare
     * against.
     */
    @ParameterDocumentation(text = "Configuration Value for the flag if cyclic transmission is active if the value is above or equals high threshold")
    public static final String COND_TX_CYCLIC_ABOVE = "COND_TX_CYCLIC_ABOVE";

    @ParameterDocumentation(text = "Configuration Value for the flag if cyclic transmission is active if the value is below or equals low threshold")
    public static final String COND_TX_CYCLIC_BELOW = "COND_TX_CYCLIC_BELOW";

    @ParameterDocumentation(text = "Configuration Value for the flag if transmission on rising is active if the value was below or equals low threshold and is now above or equals high threshold")
    public static final String COND_TX_RISING = "COND_TX_RISING";

    @ParameterDocumentation(text = "Configuration Value for the flag if transmission on rising is active if the value was above or equals high threshold and is now below or equals low threshold")
    public static final String COND_TX_FALLING = "COND_TX_FALLING";

    @ParameterDocumentation(text = "Configuration Value for the decision value that is transmitted if the value is above or equals the high threshold")
    public static final String COND_TX_DECISION_ABOVE = "COND_TX_DECISION_ABOVE";

    @ParameterDocumentation(text = "Configuration Value for the decision value that is transmitted if the value is below or equals low threshold")
    public static final String COND_TX_DECISION_BELOW = "COND_TX_DECISION_BELOW";

    /**
     * With COND_TX_THRESHOLD_HI at 80 and COND_TX_THRESHOLD_LO at 20, a move from 15 to 85 counts
     * as rising by the description of COND_TX_RISING, while a value of 50 is neither at or above
     * the high nor at or below the low threshold, so no decision value is picked.
     */
    @ParameterDocumentation(text = "Configuration Value for the value of the high threshold")
    public static final String COND_TX_THRESHOLD_HI = "COND_TX_THRESHOLD_HI";

    @ParameterDocumentation(text = "Configuration Value for the value of the low threshold")
    public static final String COND_TX_THRESHOLD_LO = "COND_TX_THRESHOLD_LO";

    /**
     * The POWERUP keys describe what the channel does at power-up: on-delay, on-time and off-time
     * unit and value pairs, a jump target, and, further down, an off-delay pair and on and off
     * levels.
     */
    @ParameterDocumentation(text = "Configuration Value for the on-delay unit for power up of the channel")
    public static final String POWERUP_ONDELAY_UNIT = "POWERUP_ONDELAY_UNIT";

    @ParameterDocumentation(text = "Configuration Value for the on-delay value for power up of the channel")
    public static final String POWERUP_ONDELAY_VALUE = "POWERUP_ONDELAY_VALUE";

    @ParameterDocumentation(text = "Configuration Value for the on-duration unit for power up of the channel")
    public static final String POWERUP_ONTIME_UNIT = "POWERUP_ONTIME_UNIT";

    @ParameterDocumentation(text = "Configuration Value for the on-duration value for power up of the channel")
    public static final String POWERUP_ONTIME_VALUE = "POWERUP_ONTIME_VALUE";

    @ParameterDocumentation(text = "Configuration Value for the off-duration unit for power up of the channel")
    public static final String POWERUP_OFFTIME_UNIT = "POWERUP_OFFTIME_UNIT";

    @ParameterDocumentation(text = "Configuration Value for the off-duration value for power up of the channel")
    public static final String POWERUP_OFFTIME_VALUE = "POWERUP_OFFTIME_VALUE";

    @ParameterDocumentation(text = "Configuration Value for the jump target for power up of the channel")
    public static final String POWERUP_JUMPTARGET = "POWERUP_JUMPTARGET";

    /**
     * LOGIC_COMBINATION has a second key, LOGIC_COMBINATION_2, declared further down with the same
     * description.
     */
    @ParameterDocumentation(text = "Configuration Value for the logic combination of the channel")
    public static final String LOGIC_COMBINATION = "LOGIC_COMBINATION";

    @ParameterDocumentation(text = "Configuration Value for the sample interval of the sensor of the channel")
    public static final String SAMPLE_INTERVAL = "SAMPLE_INTERVAL";

    @ParameterDocumentation(text = "Configuration Value for the repeating of telegrams in the application layer")
    public static final String REPEAT_ENABLE = "REPEAT_ENABLE";

    /**
     * EVENT_RANDOMTIME_UNIT and EVENT_RANDOMTIME_VALUE are a unit and value pair for a random
     * delay before status events.
     */
    @ParameterDocumentation(text = "Configuration Value for the random delay unit for status events in the application layer")
    public static final String EVENT_RANDOMTIME_UNIT = "EVENT_RANDOMTIME_UNIT";

    @ParameterDocumentation(text = "Configuration Value for the random delay value for status events in the application layer")
    public static final String EVENT_RANDOMTIME_VALUE = "EVENT_RANDOMTIME_VALUE";

    /**
     * EVENT_FILTER_NUMBER is a count of signals, and EVENT_FILTER_PERIOD on the next key is the
     * window that count must fall within.
     */
    @ParameterDocumentation(text = "This parameter determines how many sensor signals must occur within the filter period " +
            "(EVENT_FILTER_PERIOD) to recognize a valid motion event.")
    public static final String EVENT_FILTER_NUMBER = "EVENT_FILTER_NUMBER";

    /**
     * At 500 ms per step, the 7.5 second maximum corresponds to a value of 15; a value of 4 gives
     * 2 seconds and 0 gives no period.
     */
    @ParameterDocumentation(text = "This parameter determines the filter period in x * 500 ms, The value range is 0 – 7,5 " +
            "seconds.")
    public static final String EVENT_FILTER_PERIOD = "EVENT_FILTER_PERIOD";

    /**
     * The blindtime and timeout keys use BASE, not UNIT, for their unit half; the two pairs share
     * descriptions, so they are told apart only by their key strings.
     */
    @ParameterDocumentation(text = "Configuration Value for event blindtime unit")
    public static final String EVENT_BLINDTIME_BASE = "EVENT_BLINDTIME_BASE";

    @ParameterDocumentation(text = "Configuration Value for event blindtime value")
    public static final String EVENT_BLINDTIME_VALUE = "EVENT_BLINDTIME_VALUE";

    @ParameterDocumentation(text = "Configuration Value for event blindtime unit")
    public static final String EVENT_TIMEOUT_BASE = "EVENT_TIMEOUT_BASE";

    @ParameterDocumentation(text = "Configuration Value for event blindtime value")
    public static final String EVENT_TIMEOUT_VALUE = "EVENT_TIMEOUT_VALUE";

    /**
     * The reported brightness is the lowest of the last x plus 1 readings, so x of 0 keeps only
     * the newest reading, while x of 3 takes the minimum of four readings that, at about 6 minutes
     * apart, span about 18 minutes.
     */
    @ParameterDocumentation(text = "This parameter determinate how many brightness values are used for the filter the " +
            "brightness filter. The transmitted brightness value is the lowest of the last x + 1 measurements. The " +
            "brightness is measured approximately every 6 minutes.")
    public static final String BRIGHTNESS_FILTER = "BRIGHTNESS_FILTER";

    /**
     * CAPTURE_WITHIN_INTERVAL refers to MIN_INTERVAL and to the motion active timer, whose length
     * is given by MOTION_ACTIVE_TIME further down.
     */
    @ParameterDocumentation(text = "This parameter determinate if a motion event that is captured within the minimal " +
            "sending interval (MIN_INTERVAL) triggers a conditional switch command with time info to the link " +
            "partners. It also determinate if a motion event is captured while the motion active timer is running " +
            "the timer is restarted.")
    public static final String CAPTURE_WITHIN_INTERVAL = "CAPTURE_WITHIN_INTERVAL";

    /**
     * The interval is 15 times two to the power of the value, so 0 gives 15 seconds, 2 gives 60
     * seconds and 4 gives 240 seconds, and each step up doubles the wait.
     */
    @ParameterDocumentation(text = "This parameter determines how much time has to expire until a new motion event is " +
            "reported to the link partners. The time (in s) is 15*2^value.")
    public static final String MIN_INTERVAL = "MIN_INTERVAL";

    /**
     * ATC_ADAPTION_INTERVAL and ATC_MODE belong together: the mode key turns the compensation on
     * or off, and the interval key sets how often it measures.
     */
    @ParameterDocumentation(text = "This parameter determinate the time interval for cyclic measurement of the ambient " +
            "temperature and adaption")
    public static final String ATC_ADAPTION_INTERVAL = "ATC_ADAPTION_INTERVAL";

    @ParameterDocumentation(text = "This parameter determinate whether the automatically temperature compensation (ATC) " +
            "is active or not")
    public static final String ATC_MODE = "ATC_MODE";

    @ParameterDocumentation(text = "This parameter determinate how long the status motion is true after a motion " +
            "event occurs. When the timer expires the HmIP-SMI will send a Status telegram with motion flag = false.")
    public static final String MOTION_ACTIVE_TIME = "MOTION_ACTIVE_TIME";

    /**
     * PIR_OPERATION_MODE and PIR_SENSITIVITY form the motion-sensor pair, and the mode description
     * links this key to the alarm mode settings.
     */
    @ParameterDocumentation(text = "This parameter determinate the Operation mode of the HmIP-SMI / HmIP-SMO. Use this " +
            "parameter carefully in combination with alarm mode.")
    public static final String PIR_OPERATION_MODE = "PIR_OPERATION_MODE";

    @ParameterDocumentation(text = "This parameter determinate the threshold for motion detection")
    public static final String PIR_SENSITIVITY = "PIR_SENSITIVITY";

    /**
     * CHANNEL_OPERATION_MODE and SENSOR_SENSITIVITY are generic keys whose meaning, by their
     * descriptions, is set per device.
     */
    @ParameterDocumentation(text = "The Channel_Operation_Mode defines the channel_functionality of a device. The functionality depends on the developers specification for the device.")
    public static final String CHANNEL_OPERATION_MODE = "CHANNEL_OPERATION_MODE";
    @ParameterDocumentation(text = "The sensitivity of the sensor used in the device. The functionality depends on the developers specification for the device.")
    public static final String SENSOR_SENSITIVITY = "SENSOR_SENSITIVITY";

    /**
     * The two NOTIFICATION_SOUND_TYPE keys cover opposite status changes, one for each direction.
     */
    @ParameterDocumentation(text = "Type of message which is output when  the channel status changes from high to low.")
    public static final String NOTIFICATION_SOUND_TYPE_HIGH_TO_LOW = "NOTIFICATION_SOUND_TYPE_HIGH_TO_LOW";

    @ParameterDocumentation(text = "Type of message which is output when  the channel status changes from low to high.")
    public static final String NOTIFICATION_SOUND_TYPE_LOW_TO_HIGH = "NOTIFICATION_SOUND_TYPE_LOW_TO_HIGH";

    @ParameterDocumentation(text = "Type of message which is output when  the channel status changes from low to high.")
    public static final String TRIGGER_ANGLE = "TRIGGER_ANGLE";

    /**
     * The four LED and acoustic keys are phrased as disable switches: true turns the indication
     * off and false leaves it on, for the channel state and for the send state.
     */
    @ParameterDocumentation(text = "This parameter determinate whether the device LED should not visualize the state " +
            "(true) or if it should visualize the state (false).")
    public static final String LED_DISABLE_CHANNELSTATE = "LED_DISABLE_CHANNELSTATE";

    @ParameterDocumentation(text = "This parameter determinate whether the device LED should not visualize the send " +
            "state (true) or if it should visualize the send state (false).")
    public static final String LED_DISABLE_SENDSTATE = "LED_DISABLE_SENDSTATE";

    @ParameterDocumentation(text = "This parameter determinate whether the device LED should not notify acoustic the " +
            "state (true) or if it should notify acoustic the state (false).")
    public static final String DISABLE_ACOUSTIC_CHANNELSTATE = "DISABLE_ACOUSTIC_CHANNELSTATE";

    @ParameterDocumentation(text = "This parameter determinate whether the device LED should not notify acoustic the " +
            "send state (true) or if it should notify acoustic the send state (false).")
    public static final String DISABLE_ACOUSTIC_SENDSTATE = "DISABLE_ACOUSTIC_SENDSTATE";

    @ParameterDocumentation(text = "This parameter determinate the mode of the digital inputs of the MIOB")
    public static final String MIOB_DIN_CONFIG = "MIOB_DIN_CONFIG";

    /**
     * VOLTAGE_0 and VOLTAGE_100 are the two ends of the analog output range, its minimum and
     * maximum relative voltage.
     */
    @ParameterDocumentation(text = "This parameter determinate the minimal relative voltage of the analog output")
    public static final String VOLTAGE_0 = "VOLTAGE_0";

    @ParameterDocumentation(text = "This parameter determinate the maximal relative voltage of the analog output")
    public static final String VOLTAGE_100 = "VOLTAGE_100";

    /**
     * The reference running times come as three unit and value pairs, one for top to bottom, one
     * for bottom to top and one for slats; each direction has its own pair, so the two travel
     * times can differ.
     */
    @ParameterDocumentation(text = "This parameter determinate the time unit for the reference running from top to bottom")
    public static final String REFERENCE_RUNNING_TIME_TOP_BOTTOM_UNIT = "REFERENCE_RUNNING_TIME_TOP_BOTTOM_UNIT";

    @ParameterDocumentation(text = "This parameter determinate the time factor for the reference running from top to bottom")
    public static final String REFERENCE_RUNNING_TIME_TOP_BOTTOM_VALUE = "REFERENCE_RUNNING_TIME_TOP_BOTTOM_VALUE";

    @ParameterDocumentation(text = "This parameter determinate the time unit for the reference running from bottom to top")
    public static final String REFERENCE_RUNNING_TIME_BOTTOM_TOP_UNIT = "REFERENCE_RUNNING_TIME_BOTTOM_TOP_UNIT";

    @ParameterDocumentation(text = "This parameter determinate the time factor for the reference running from bottom to top")
    public static final String REFERENCE_RUNNING_TIME_BOTTOM_TOP_VALUE = "REFERENCE_RUNNING_TIME_BOTTOM_TOP_VALUE";

    /**
     * CHANGE_OVER_DELAY, REFERENCE_RUN_COUNTER and POSITION_SAVE_TIME sit with the reference
     * running keys as further positioning settings.
     */
    @ParameterDocumentation(text = "This parameter determinate the delay between the direction change over")
    public static final String CHANGE_OVER_DELAY = "CHANGE_OVER_DELAY";

    @ParameterDocumentation(text = "This parameter determinate the number of reference runs")
    public static final String REFERENCE_RUN_COUNTER = "REFERENCE_RUN_COUNTER";

    @ParameterDocumentation(text = "This parameter determinate the time for taking over the position")
    public static final String POSITION_SAVE_TIME = "POSITION_SAVE_TIME";

    @ParameterDocumentation(text = "This parameter determinate the time unit for the reference running for slats")
    public static final String REFERENCE_RUNNING_TIME_SLATS_UNIT = "REFERENCE_RUNNING_TIME_SLATS_UNIT";

    @ParameterDocumentation(text = "This parameter determinate the time factor for the reference running for slats")
    public static final String REFERENCE_RUNNING_TIME_SLATS_VALUE = "REFERENCE_RUNNING_TIME_SLATS_VALUE";

    @ParameterDocumentation(text = "Configuration Value for the duration 5min function of the device like quick veto")
    public static final String DURATION_5MIN = "DURATION_5MIN";

    @ParameterDocumentation(text = "Configuration Value for the logic combination of the channel")
    public static final String LOGIC_COMBINATION_2 = "LOGIC_COMBINATION_2";

    /**
     * POWERUP_OFFDELAY_UNIT and POWERUP_OFFDELAY_VALUE complete the power-up delay keys begun with
     * POWERUP_ONDELAY above.
     */
    @ParameterDocumentation(text = "Configuration Value for the unit of the power up off delay")
    public static final String POWERUP_OFFDELAY_UNIT = "POWERUP_OFFDELAY_UNIT";

    @ParameterDocumentation(text = "Configuration Value for the unit of the power up off delay")
    public static final String POWERUP_OFFDELAY_VALUE = "POWERUP_OFFDELAY_VALUE";

    /**
     * POWERUP_ON_LEVEL and POWERUP_OFF_LEVEL each have a second variant with the suffix _2, making
     * four separate level keys.
     */
    @ParameterDocumentation(text = "Configuration Value for the on level for power up")
    public static final String POWERUP_ON_LEVEL = "POWERUP_ON_LEVEL";

    @ParameterDocumentation(text = "Configuration Value for the off level for power up")
    public static final String POWERUP_OFF_LEVEL = "POWERUP_OFF_LEVEL";

    @ParameterDocumentation(text = "Configuration Value for the second on level for power up")
    public static final String POWERUP_ON_LEVEL_2 = "POWERUP_ON_LEVEL_2";

    @ParameterDocumentation(text = "Configuration Value for the second off level for power up")
    public static final String POWERUP_OFF_LEVEL_2 = "POWERUP_OFF_LEVEL_2";

    /**
     * ACOUSTIC_ALARM_TRIGGER, ACOUSTIC_ALARM_TIMING and ACOUSTIC_ALARM_SIGNAL together describe
     * one acoustic alarm: what starts it, its timing and its signal type.
     */
    @ParameterDocumentation(text = "Configuration Value what events are triggering the acoustic alarm")
    public static final String ACOUSTIC_ALARM_TRIGGER = "ACOUSTIC_ALARM_TRIGGER";

    @ParameterDocumentation(text = "Configuration Value for the timing of the acoustic signal")
    public static final String ACOUSTIC_ALARM_TIMING = "ACOUSTIC_ALARM_TIMING";

    @ParameterDocumentation(text = "Configuration Value for the type of acoustic alarm signal")
    public static final String ACOUSTIC_ALARM_SIGNAL = "ACOUSTIC_ALARM_SIGNAL";

    /**
     * BLOCKING_PERIOD_UNIT and BLOCKING_PERIOD_VALUE are a unit and value pair for the period
     * after a sensor reset.
     */
    @ParameterDocumentation(text = "Configuration Value for blocking period unit after sensor reset")
    public static final String BLOCKING_PERIOD_UNIT = "BLOCKING_PERIOD_UNIT";

    @ParameterDocumentation(text = "Configuration Value for blocking period value after sensor reset")
    public static final String BLOCKING_PERIOD_VALUE = "BLOCKING_PERIOD_VALUE";

    @ParameterDocumentation(text = "Configuration Value for enabling or disabling the current measuring")
    public static final String ENDPOSITION_AUTO_DETECT = "ENDPOSITION_AUTO_DETECT";

    @ParameterDocumentation(text = "Configuration Value for compensation of a motor start delay")
    public static final String DELAY_COMPENSATION = "DELAY_COMPENSATION";

    /**
     * FILTER_SIZE gives how many measured values are filtered, and FILTER_SELECT gives which kind
     * of filter is applied to them.
     */
    @ParameterDocumentation(text = "Configuration Value for the number of values for filtering measured")
    public static final String FILTER_SIZE = "FILTER_SIZE";

    @ParameterDocumentation(text = "Configuration Value for the type of filtering measured values")
    public static final String FILTER_SELECT = "FILTER_SELECT";

    /**
     * The asterisk in the description stands for the zone numbers 1 to 7 used by the seven
     * ALARM_MODE_ZONE keys that follow.
     */
    @ParameterDocumentation(text = "Configuration Value for the type of the alarm mode that should be used for the ALARM_MODE_ZONE_*")
    public static final String ALARM_MODE_TYPE = "ALARM_MODE_TYPE";

    /**
     * The seven zone keys share one description, so the zone number exists only in the key string
     * and the field name.
     */
    @ParameterDocumentation(text = "Configuration Value for the alarm zone n affected by the ALARM_MODE_TYPE")
    public static final String ALARM_MODE_ZONE_1 = "ALARM_MODE_ZONE_1";

    @ParameterDocumentation(text = "Configuration Value for the alarm zone n affected by the ALARM_MODE_TYPE")
    public static final String ALARM_MODE_ZONE_2 = "ALARM_MODE_ZONE_2";

    @ParameterDocumentation(text = "Configuration Value for the alarm zone n affected by the ALARM_MODE_TYPE")
    public static final String ALARM_MODE_ZONE_3 = "ALARM_MODE_ZONE_3";

    @ParameterDocumentation(text = "Configuration Value for the alarm zone n affected by the ALARM_MODE_TYPE")
    public static final String ALARM_MODE_ZONE_4 = "ALARM_MODE_ZONE_4";

    @ParameterDocumentation(text = "Configuration Value for the alarm zone n affected by the ALARM_MODE_TYPE")
    public static final String ALARM_MODE_ZONE_5 = "ALARM_MODE_ZONE_5";

    @ParameterDocumentation(text = "Configuration Value for the alarm zone n affected by the ALARM_MODE_TYPE")
    public static final String ALARM_MODE_ZONE_6 = "ALARM_MODE_ZONE_6";

    @ParameterDocumentation(text = "Configuration Value for the alarm zone n affected by the ALARM_MODE_TYPE")
    public static final String ALARM_MODE_ZONE_7 = "ALARM_MODE_ZONE_7";

    /**
     * SD_MULTICAST stands alone between the two zone groups and is not numbered by zone.
     */
    @ParameterDocumentation(text = "Configuration Value to determine if multicast alarm on smoke detectors should be used")
    public static final String SD_MULTICAST = "SD_MULTICAST";

    /**
     * SILENT_ALARM_ZONE_1 to SILENT_ALARM_ZONE_7 use the same zone numbering as the
     * ALARM_MODE_ZONE keys above, one silent-alarm key for each zone.
     */
    @ParameterDocumentation(text = "Configuration Value for the alarm zone n is silent alarm")
    public static final String SILENT_ALARM_ZONE_1 = "SILENT_ALARM_ZONE_1";

    @ParameterDocumentation(text = "Configuration Value for the alarm zone n is silent alarm")
    public static final String SILENT_ALARM_ZONE_2 = "SILENT_ALARM_ZONE_2";

    @ParameterDocumentation(text = "Configuration Value for the alarm zone n is silent alarm")
    public static final String SILENT_ALARM_ZONE_3 = "SILENT_ALARM_ZONE_3";

    @ParameterDocumentation(text = "Configuration Value for the alarm zone n is silent alarm")
    public static final String SILENT_ALARM_ZONE_4 = "SILENT_ALARM_ZONE_4";

    @ParameterDocumentation(text = "Configuration Value for the alarm zone n is silent alarm")
    public static final String SILENT_ALARM_ZONE_5 = "SILENT_ALARM_ZONE_5";

    @ParameterDocumentation(text = "Configuration Value for the alarm zone n is silent alarm")
    public static final String SILENT_ALARM_ZONE_6 = "SILENT_ALARM_ZONE_6";

    @ParameterDocumentation(text = "Configuration Value for the alarm zone n is silent alarm")
    public static final String SILENT_ALARM_ZONE_7 = "SILENT_ALARM_ZONE_7";

    /**
     * TEST is the only constant here without a ParameterDocumentation annotation; like the others,
     * its value matches its field name.
     */
    public static final String TEST = "TEST";
}
