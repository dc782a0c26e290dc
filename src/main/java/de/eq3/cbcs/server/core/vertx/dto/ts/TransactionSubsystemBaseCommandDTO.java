/*
 * Immutable command that names an access point, a device and a TransactionSubsystemCommandType.
 * One constructor takes the values and the other parses them from JSON; toJson writes the same
 * three keys back. The subclass chains both constructors and appends its own fields to
 * super.toJson().
 */
package de.eq3.cbcs.server.core.vertx.dto.ts;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_SUBSYSTEM_COMMAND;

import io.vertx.core.json.JsonObject;

/**
 * A transaction subsystem command about one device of an access point.
 */
public class TransactionSubsystemBaseCommandDTO implements ITransactionSubsystemCommandDTO {

	private final String accessPointId;
	private final String deviceId;
	private final TransactionSubsystemCommandType commandType;

	public TransactionSubsystemBaseCommandDTO(String accessPointId, String deviceId, TransactionSubsystemCommandType commandType) {
		this.accessPointId = accessPointId;
		this.deviceId = deviceId;
		this.commandType = commandType;
	}

	public TransactionSubsystemBaseCommandDTO(JsonObject json) {
		// Enum.valueOf is strict: an unknown command name throws IllegalArgumentException and a
		// missing one throws NullPointerException, unlike the OTAU types, which fall back to
		// UNKNOWN.
		this(json.getString(JSON_ELEMENT_ACCESS_POINT_ID), json.getString(JSON_ELEMENT_DEVICE_ID),
				TransactionSubsystemCommandType.valueOf(json.getString(JSON_ELEMENT_SUBSYSTEM_COMMAND)));
	}

	public String getAccessPointId() {
		return accessPointId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public TransactionSubsystemCommandType getCommandType() {
		return commandType;
	}

	@Override
	public JsonObject toJson() {
		// commandType must not be null, because its name() is written; the two IDs may be null and
		// are stored as JSON nulls.
		return new JsonObject()
				.put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId)
				.put(JSON_ELEMENT_DEVICE_ID, deviceId)
				.put(JSON_ELEMENT_SUBSYSTEM_COMMAND, commandType.name());
	}
}
