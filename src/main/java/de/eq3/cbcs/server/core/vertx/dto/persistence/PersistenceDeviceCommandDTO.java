package de.eq3.cbcs.server.core.vertx.dto.persistence;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_COMMAND;

import io.vertx.core.json.JsonObject;

/**
 * A command to the persistence verticle about one device. Only the device ID travels; the
 * receiver takes the device itself from the shared device map.
 */
public class PersistenceDeviceCommandDTO {

	/**
	 * Immutable once built. Both fields come only from the constructor.
	 */
	private final PersistenceCommandType commandType;
	private final String deviceId;

	public PersistenceDeviceCommandDTO(PersistenceCommandType commandType, String deviceId) {
		this.commandType = commandType;
		this.deviceId = deviceId;
	}

	public PersistenceDeviceCommandDTO(JsonObject json) {
		// valueOf throws IllegalArgumentException on an unrecognised command and
		// NullPointerException on a missing one. A bad message fails here instead of reading as a
		// default.
		this(PersistenceCommandType.valueOf(json.getString(JSON_ELEMENT_HMIP_COMMAND)),
				json.getString(JSON_ELEMENT_DEVICE_ID));
	}

	public PersistenceCommandType getCommandType() {
		return commandType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public JsonObject toJson() {
		// commandType must be non-null, otherwise name() throws.
		return new JsonObject()
				.put(JSON_ELEMENT_HMIP_COMMAND, commandType.name())
				.put(JSON_ELEMENT_DEVICE_ID, deviceId);
	}
}
