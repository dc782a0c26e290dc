/*
 * Adds the ID of the aborted device to the handler response under the shared device ID key; init
 * and toJson extend the base fields with it.
 */
package de.eq3.cbcs.server.core.vertx.dto.otau.response;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ID;

import io.vertx.core.json.JsonObject;

/**
 * An update handler gave up one of its devices (DEVICE_ABORTED) and goes on with the others.
 */
public class OTAUDeviceAbortedHandlerResponse extends OTAUBaseHandlerResponseDTO {

	private String deviceID;

	public OTAUDeviceAbortedHandlerResponse() {
	}

	public OTAUDeviceAbortedHandlerResponse(String handlerId, String deviceID) {
		// The constructor always sets DEVICE_ABORTED, but init takes the code from the JSON, so a
		// received message keeps whatever code it carried.
		super(handlerId, OTAUHandlerResponseCode.DEVICE_ABORTED);
		this.deviceID = deviceID;
	}

	@Override
	public void init(JsonObject json) {
		super.init(json);
		deviceID = json.getString(JSON_ELEMENT_DEVICE_ID);
	}

	public String getDeviceID() {
		return deviceID;
	}

	@Override
	public JsonObject toJson() {
		return super.toJson().put(JSON_ELEMENT_DEVICE_ID, deviceID);
	}
}
