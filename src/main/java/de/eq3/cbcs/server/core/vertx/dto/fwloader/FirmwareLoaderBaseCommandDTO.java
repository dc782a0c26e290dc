/*
 * Carries a firmware loader command type as one JSON field holding the enum constant's name; a
 * subclass calls super.init and then reads its own fields, so its getters only hold values after
 * init.
 */
package de.eq3.cbcs.server.core.vertx.dto.fwloader;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_COMMAND;

import io.vertx.core.json.JsonObject;

/**
 * A command to the firmware loader; it goes into JSON as its name.
 */
public class FirmwareLoaderBaseCommandDTO {

	/**
	 * Starts as UNKNOWN so that toJson has a non-null name to write after the no-argument
	 * constructor.
	 */
	private FirmwareLoaderCommandType commandType = FirmwareLoaderCommandType.UNKNOWN;

	public FirmwareLoaderBaseCommandDTO() {
	}

	public FirmwareLoaderBaseCommandDTO(FirmwareLoaderCommandType commandType) {
		this.commandType = commandType;
	}

	public void init(JsonObject json) {
		commandType = FirmwareLoaderCommandType.getByValue(json.getString(JSON_ELEMENT_HMIP_COMMAND));
	}

	public FirmwareLoaderCommandType getCommandType() {
		return commandType;
	}

	public JsonObject toJson() {
		return new JsonObject().put(JSON_ELEMENT_HMIP_COMMAND, commandType.name());
	}
}
