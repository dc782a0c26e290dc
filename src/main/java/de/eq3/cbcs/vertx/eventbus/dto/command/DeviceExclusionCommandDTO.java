/*
 * An exclusion command with a changeable send-request flag, read and written under its own JSON
 * key beside the device command fields.
 */
package de.eq3.cbcs.vertx.eventbus.dto.command;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_EXCLUSION_SEND_REQUEST;

import io.vertx.core.json.JsonObject;

/**
 * The exclusion of a device; without the send request the device is only dropped, nothing is sent
 * to it.
 */
public class DeviceExclusionCommandDTO extends DeviceCommandDTO {

	private boolean sendRequest;

	public DeviceExclusionCommandDTO(String accessPointId, String deviceId, String callerId, int requestId,
			BackendCommandType commandType, boolean sendRequest) {
		super(accessPointId, deviceId, callerId, requestId, commandType);
		this.sendRequest = sendRequest;
	}

	public DeviceExclusionCommandDTO(JsonObject json) {
		super(json);
		// The flag key must be present: getBoolean gives a Boolean that is unboxed into the field,
		// and a missing key throws.
		this.sendRequest = json.getBoolean(JSON_ELEMENT_EXCLUSION_SEND_REQUEST);
	}

	public boolean isSendRequest() {
		return sendRequest;
	}

	/**
	 * The flag may change after construction; toJson writes whatever value it holds at that
	 * moment.
	 */
	public void setSendRequest(boolean sendRequest) {
		this.sendRequest = sendRequest;
	}

	@Override
	public JsonObject toJson() {
		return super.toJson().put(JSON_ELEMENT_EXCLUSION_SEND_REQUEST, sendRequest);
	}
}
