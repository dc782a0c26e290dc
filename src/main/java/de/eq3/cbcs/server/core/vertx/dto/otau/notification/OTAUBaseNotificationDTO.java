package de.eq3.cbcs.server.core.vertx.dto.otau.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_NOTIFICATION_TYPE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_REQUEST_ID;

import io.vertx.core.json.JsonObject;

/**
 * A notification for the firmware update subsystem about one device, for the caller and request
 * it answers ("event" and -1 when it answers none).
 */
public class OTAUBaseNotificationDTO {

	private final String accessPointId;
	private final String deviceId;
	private final String callerId;
	private final int requestId;
	private final OTAUNotificationType notificationType;

	public OTAUBaseNotificationDTO(String accessPointId, String deviceId, String callerId, int requestId,
			OTAUNotificationType notificationType) {
		this.accessPointId = accessPointId;
		this.deviceId = deviceId;
		this.callerId = callerId;
		this.requestId = requestId;
		this.notificationType = notificationType;
	}

	public JsonObject toJson() {
		return new JsonObject()
				.put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId)
				.put(JSON_ELEMENT_DEVICE_ID, deviceId)
				.put(JSON_ELEMENT_HMIP_CALLER_ID, callerId)
				.put(JSON_ELEMENT_HMIP_REQUEST_ID, requestId)
				.put(JSON_ELEMENT_HMIP_NOTIFICATION_TYPE, notificationType.name());
	}
}
