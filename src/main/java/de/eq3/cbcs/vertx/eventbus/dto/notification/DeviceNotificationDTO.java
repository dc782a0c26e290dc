/*
 * Adds a device ID to the access point notification fields, reading it in init and writing it in
 * toJson under one key.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ID;

import io.vertx.core.json.JsonObject;

/**
 * A notification about one device of an access point.
 */
public class DeviceNotificationDTO extends AccessPointNotificationDTO {

	/**
	 * Not final, because init assigns it after construction. It stays null under the no-argument
	 * constructor until init runs.
	 */
	private String deviceId;

	public DeviceNotificationDTO() {
	}

	public DeviceNotificationDTO(String accessPointId, String deviceId, String callerId, int requestId,
			BackendNotificationType notificationType) {
		super(accessPointId, callerId, requestId, notificationType);
		this.deviceId = deviceId;
	}

	public DeviceNotificationDTO(JsonObject json) {
		super(json);
	}

	@Override
	public void init(JsonObject json) {
		// The base fields are read first, then the device ID. getString returns null when the key
		// is absent.
		super.init(json);
		deviceId = json.getString(JSON_ELEMENT_DEVICE_ID);
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public JsonObject toJson() {
		return super.toJson().put(JSON_ELEMENT_DEVICE_ID, deviceId);
	}
}
