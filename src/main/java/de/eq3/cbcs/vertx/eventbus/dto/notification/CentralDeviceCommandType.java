package de.eq3.cbcs.vertx.eventbus.dto.notification;

/**
 * The command a device sent to the central: a direct execution, or a switch, conditional switch or
 * level command from a short or long key press. It goes into JSON as its name.
 */
public enum CentralDeviceCommandType {
	DIRECT_EXECUTION_COMMAND,
	UNCONDITIONAL_SWITCH_COMMAND_SHORT_PRESS,
	UNCONDITIONAL_SWITCH_COMMAND_LONG_PRESS,
	CONDITIONAL_SWITCH_COMMAND_SHORT_PRESS,
	CONDITIONAL_SWITCH_COMMAND_LONG_PRESS,
	LEVEL_COMMAND_SHORT_PRESS,
	LEVEL_COMMAND_LONG_PRESS,
	/**
	 * UNKNOWN is never chosen for an unknown name when reading JSON; valueOf throws instead.
	 */
	UNKNOWN
}
