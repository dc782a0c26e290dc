package de.eq3.cbcs.server.core.vertx.dto.otau.command;

/**
 * What a command to the firmware update subsystem asks for. It goes into JSON as its name.
 */
public enum OTAUCommandType {
	FIRMWARE_UPDATE_COMMAND_CHECK_SINGLE_DEVICE
}
