package de.eq3.cbcs.vertx.eventbus.dto.command;

import io.vertx.core.json.JsonObject;

/**
 * A command that travels on the event bus as JSON.
 */
public interface ICommandDTO {
	/**
	 * Each subclass adds its own keys to the JSON of its superclass.
	 */
	JsonObject toJson();
}
