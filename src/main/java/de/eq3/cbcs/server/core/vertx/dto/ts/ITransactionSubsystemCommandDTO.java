package de.eq3.cbcs.server.core.vertx.dto.ts;

import io.vertx.core.json.JsonObject;

/**
 * A message to the transaction subsystem on "transaction.subsystem".
 */
public interface ITransactionSubsystemCommandDTO {

	/**
	 * The body that is sent. Receivers rebuild the command from this JSON.
	 */
	JsonObject toJson();
}
