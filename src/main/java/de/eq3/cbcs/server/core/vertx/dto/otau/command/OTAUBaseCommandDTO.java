/*
 * Holds the command type of a firmware update subsystem command and maps it to and from the
 * subsystem command field by its constant name. Subclasses first call super in init and toJson and
 * then add their own fields.
 */
package de.eq3.cbcs.server.core.vertx.dto.otau.command;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_SUBSYSTEM_COMMAND;

import io.vertx.core.json.JsonObject;

/**
 * A command to the firmware update subsystem ("firmware.update.subsystem.command"); read from any
 * command with {@link #init(JsonObject)}.
 */
public class OTAUBaseCommandDTO {

	private OTAUCommandType commandType = OTAUCommandType.UNKNOWN;

	public OTAUBaseCommandDTO() {
	}

	public OTAUBaseCommandDTO(OTAUCommandType commandType) {
		this.commandType = commandType;
	}

	public void init(JsonObject json) {
		// An absent field, or a name that matches no constant, yields UNKNOWN instead of an
		// exception, so any incoming command can be read first and then sorted by its type.
		commandType = OTAUCommandType.getByValue(json.getString(JSON_ELEMENT_SUBSYSTEM_COMMAND));
	}

	public OTAUCommandType getCommandType() {
		return commandType;
	}

	public JsonObject toJson() {
		return new JsonObject().put(JSON_ELEMENT_SUBSYSTEM_COMMAND, commandType.name());
	}
}
