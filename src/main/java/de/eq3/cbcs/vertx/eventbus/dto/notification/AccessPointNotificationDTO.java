package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_NOTIFICATION_TYPE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_REQUEST_ID;

import io.vertx.core.json.JsonObject;

/**
 * A notification about an access point. Caller and request ID name the command it answers; caller
 * "event" with request ID -1 marks an unsolicited event. Base of the other notifications.
 */
public class AccessPointNotificationDTO {

	private final String accessPointId;
	private final String callerId;
	private final int requestId;
	private final BackendNotificationType notificationType;

	public AccessPointNotificationDTO(String accessPointId, String callerId, int requestId,
			BackendNotificationType notificationType) {
		this.accessPointId = accessPointId;
		this.callerId = callerId;
		this.requestId = requestId;
		this.notificationType = notificationType;
	}

	public AccessPointNotificationDTO(JsonObject json) {
		this(json.getString(JSON_ELEMENT_ACCESS_POINT_ID), json.getString(JSON_ELEMENT_HMIP_CALLER_ID),
				json.getInteger(JSON_ELEMENT_HMIP_REQUEST_ID),
				BackendNotificationType.valueOf(json.getString(JSON_ELEMENT_HMIP_NOTIFICATION_TYPE)));
	}

	public String getAccessPointId() {
		return accessPointId;
	}

	public String getCallerId() {
		return callerId;
	}

	public int getRequestId() {
		return requestId;
	}

	public BackendNotificationType getNotificationType() {
		return notificationType;
	}

	public JsonObject toJson() {
		return new JsonObject()
				.put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId)
				.put(JSON_ELEMENT_HMIP_CALLER_ID, callerId)
				.put(JSON_ELEMENT_HMIP_REQUEST_ID, requestId)
				.put(JSON_ELEMENT_HMIP_NOTIFICATION_TYPE, notificationType.name());
	}
}
