package de.eq3.cbcs.server.core.vertx.dto.persistence;

/**
 * What a message to the persistence verticle asks for. It goes into JSON as its name.
 */
public enum PersistenceCommandType {
	PERSISTENCE_COMMAND_ADD_DEVICE,
	PERSISTENCE_COMMAND_DELETE_DEVICE,
	PERSISTENCE_COMMAND_SAVE_DEVICE,
	/**
	 * There is no UNKNOWN. The reader uses valueOf, which throws on any other name.
	 */
	PERSISTENCE_COMMAND_CHECK_DEVICE_EXIST
}
