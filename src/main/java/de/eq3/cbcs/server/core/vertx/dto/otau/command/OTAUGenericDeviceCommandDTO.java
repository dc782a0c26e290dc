package de.eq3.cbcs.server.core.vertx.dto.otau.command;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_REQUEST_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_SUBSYSTEM_COMMAND;

import io.vertx.core.json.JsonObject;

/**
 * A command to the firmware update subsystem ("firmware.update.subsystem.command") about one
 * device, for the caller and request it answers.
 */
public class OTAUGenericDeviceCommandDTO {

	private final String callerId;
	private final int requestId;
	private final OTAUCommandType commandType;
	private final String accessPointId;
	private final String deviceId;

	public OTAUGenericDeviceCommandDTO(String callerId, int requestId, OTAUCommandType commandType, String accessPointId,
			String deviceId) {
		this.callerId = callerId;
		this.requestId = requestId;
		this.commandType = commandType;
		this.accessPointId = accessPointId;
		this.deviceId = deviceId;
	}

	public JsonObject toJson() {
		return new JsonObject()
				.put(JSON_ELEMENT_HMIP_CALLER_ID, callerId)
				.put(JSON_ELEMENT_HMIP_REQUEST_ID, requestId)
				.put(JSON_ELEMENT_SUBSYSTEM_COMMAND, commandType.name())
				.put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId)
				.put(JSON_ELEMENT_DEVICE_ID, deviceId);
	}
}
