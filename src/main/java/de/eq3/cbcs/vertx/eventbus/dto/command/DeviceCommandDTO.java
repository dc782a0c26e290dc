/*
 * Holds the fields every device command shares (access point, device, caller, request ID and
 * command type) and maps them to and from a flat JsonObject. Subclasses call super(json) to read
 * these first and extend super.toJson() with their own keys. The keys written here are therefore
 * the base of every command's JSON.
 */
package de.eq3.cbcs.vertx.eventbus.dto.command;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_COMMAND;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_REQUEST_ID;

import io.vertx.core.json.JsonObject;

/**
 * A command about one device of an access point, sent on the backend command queue. Caller and
 * request ID name who sent it, for the notification that answers it.
 */
public class DeviceCommandDTO implements ICommandDTO {

	private final String accessPointId;
	private final String deviceId;
	private final String callerId;
	private final int requestId;
	private final BackendCommandType commandType;

	public DeviceCommandDTO(String accessPointId, String deviceId, String callerId, int requestId,
			BackendCommandType commandType) {
		this.accessPointId = accessPointId;
		this.deviceId = deviceId;
		this.callerId = callerId;
		this.requestId = requestId;
		this.commandType = commandType;
	}

	public DeviceCommandDTO(JsonObject json) {
		// Reading requires the request ID key, since the Integer is unboxed into an int. It also
		// requires a command string that is the exact name of a BackendCommandType constant;
		// otherwise the constructor throws.
		this(json.getString(JSON_ELEMENT_ACCESS_POINT_ID), json.getString(JSON_ELEMENT_DEVICE_ID),
				json.getString(JSON_ELEMENT_HMIP_CALLER_ID), json.getInteger(JSON_ELEMENT_HMIP_REQUEST_ID),
				BackendCommandType.valueOf(json.getString(JSON_ELEMENT_HMIP_COMMAND)));
	}

	public String getAccessPointId() {
		return accessPointId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getCallerId() {
		return callerId;
	}

	public int getRequestId() {
		return requestId;
	}

	public BackendCommandType getCommandType() {
		return commandType;
	}

	@Override
	public JsonObject toJson() {
		// The command type goes in by name(), matching the valueOf in the JSON constructor, so
		// toJson followed by that constructor gives the same fields; a null command type fails
		// here.
		return new JsonObject()
				.put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId)
				.put(JSON_ELEMENT_DEVICE_ID, deviceId)
				.put(JSON_ELEMENT_HMIP_CALLER_ID, callerId)
				.put(JSON_ELEMENT_HMIP_REQUEST_ID, requestId)
				.put(JSON_ELEMENT_HMIP_COMMAND, commandType.name());
	}
}
