package de.eq3.cbcs.vertx.eventbus.dto.command;

/**
 * What a command on the backend command queue asks for. It goes into JSON as its name.
 */
public enum BackendCommandType {
	DEVICE_CONFIG_RESTORE,
	DEVICE_LISTENER_MODE_UPDATE
}
