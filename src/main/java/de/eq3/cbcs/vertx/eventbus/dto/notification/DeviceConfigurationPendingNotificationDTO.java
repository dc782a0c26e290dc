/*
 * Adds a pending-configuration flag to the device notification fields, read and written under its
 * own JSON key; the flag cannot change after construction.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_CONFIGURATION_PENDING;

import io.vertx.core.json.JsonObject;

/**
 * Tells whether a device still has configuration (device or link) waiting to be sent to it.
 */
public class DeviceConfigurationPendingNotificationDTO extends DeviceNotificationDTO {

	private final boolean configurationPending;

	public DeviceConfigurationPendingNotificationDTO(String accessPointId, String deviceId, String callerId,
			int requestId, BackendNotificationType notificationType, boolean configurationPending) {
		super(accessPointId, deviceId, callerId, requestId, notificationType);
		this.configurationPending = configurationPending;
	}

	public DeviceConfigurationPendingNotificationDTO(JsonObject json) {
		super(json);
		// The flag key must be present: getBoolean gives a Boolean that is unboxed into the final
		// field, and a missing key throws.
		this.configurationPending = json.getBoolean(JSON_ELEMENT_DEVICE_CONFIGURATION_PENDING);
	}

	public boolean isConfigurationPending() {
		return configurationPending;
	}

	@Override
	public JsonObject toJson() {
		return super.toJson().put(JSON_ELEMENT_DEVICE_CONFIGURATION_PENDING, configurationPending);
	}
}
