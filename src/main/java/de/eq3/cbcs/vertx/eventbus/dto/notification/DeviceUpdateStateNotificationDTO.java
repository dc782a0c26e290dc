/*
 * Adds a firmware update state name to a device notification. It is read from JSON in the
 * constructor and written back under the same key in toJson.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_UPDATESTATE;

import io.vertx.core.json.JsonObject;

/**
 * The firmware update state of a device changed; the state is the name of a
 * HMIPDeviceFirmwareUpdateState.
 */
public class DeviceUpdateStateNotificationDTO extends DeviceNotificationDTO {

	/**
	 * Kept as a plain string, and nothing checks that it names a valid state. A missing JSON key
	 * leaves it null, and toJson then writes a null value under the key.
	 */
	private final String updateState;

	public DeviceUpdateStateNotificationDTO(String accessPointId, String deviceId, String callerId, int requestId,
			BackendNotificationType notificationType, String updateState) {
		super(accessPointId, deviceId, callerId, requestId, notificationType);
		this.updateState = updateState;
	}

	public DeviceUpdateStateNotificationDTO(JsonObject json) {
		super(json);
		this.updateState = json.getString(JSON_ELEMENT_DEVICE_UPDATESTATE);
	}

	public String getUpdateState() {
		return updateState;
	}

	@Override
	public JsonObject toJson() {
		return super.toJson().put(JSON_ELEMENT_DEVICE_UPDATESTATE, updateState);
	}
}
