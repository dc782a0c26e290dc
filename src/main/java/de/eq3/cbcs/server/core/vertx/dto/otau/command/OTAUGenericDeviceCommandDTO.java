/*
 * Extends the base command with a caller ID, a request ID, an access point ID and a device ID. A
 * sender builds it with the full constructor and sends toJson. A receiver creates it empty and
 * calls init, which reads the command type through super and then the four fields for the getters.
 */
package de.eq3.cbcs.server.core.vertx.dto.otau.command;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_REQUEST_ID;

import io.vertx.core.json.JsonObject;

/**
 * A command to the firmware update subsystem ("firmware.update.subsystem.command") about one
 * device, for the caller and request it answers.
 */
public class OTAUGenericDeviceCommandDTO extends OTAUBaseCommandDTO {

	private String callerId;
	private int requestId;
	private String accessPointId;
	private String deviceId;

	public OTAUGenericDeviceCommandDTO() {
	}

	/**
	 * The parameter order differs from the notification constructor: caller and request come
	 * first, the command type is third, and the access point and device come last.
	 */
	public OTAUGenericDeviceCommandDTO(String callerId, int requestId, OTAUCommandType commandType, String accessPointId,
			String deviceId) {
		super(commandType);
		this.callerId = callerId;
		this.requestId = requestId;
		this.accessPointId = accessPointId;
		this.deviceId = deviceId;
	}

	@Override
	public void init(JsonObject json) {
		super.init(json);
		callerId = json.getString(JSON_ELEMENT_HMIP_CALLER_ID);
		// requestId is a primitive int, so a missing request ID field throws NullPointerException
		// when the null from getInteger is unboxed; unlike the notification, no -1 default applies
		// here.
		requestId = json.getInteger(JSON_ELEMENT_HMIP_REQUEST_ID);
		accessPointId = json.getString(JSON_ELEMENT_ACCESS_POINT_ID);
		deviceId = json.getString(JSON_ELEMENT_DEVICE_ID);
	}

	public String getCallerId() {
		return callerId;
	}

	public int getRequestId() {
		return requestId;
	}

	public String getAccessPointId() {
		return accessPointId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public JsonObject toJson() {
		// Writes the same four keys that init reads, after the command type from super, so calling
		// init on the result restores every field.
		return super.toJson()
				.put(JSON_ELEMENT_HMIP_CALLER_ID, callerId)
				.put(JSON_ELEMENT_HMIP_REQUEST_ID, requestId)
				.put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId)
				.put(JSON_ELEMENT_DEVICE_ID, deviceId);
	}
}
