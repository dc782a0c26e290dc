package de.eq3.cbcs.server.core.vertx.dto.ts;

/**
 * What a message to the transaction subsystem asks for. It goes into JSON as its name.
 */
public enum TransactionSubsystemCommandType {
	DYNAMIC_TRANSACTION_COMMAND_RESPONSE,
	/**
	 * There is no UNKNOWN. The reader uses valueOf, which throws on any other name.
	 */
	PENDING_DATA_COMMAND_START
}
