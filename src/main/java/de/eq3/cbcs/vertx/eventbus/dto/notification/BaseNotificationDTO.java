package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_NOTIFICATION_TYPE;

import io.vertx.core.json.JsonObject;

/**
 * What every backend notification carries: its type and the caller it answers. Read from any
 * notification with {@link #init(JsonObject)}: a missing or unknown type reads as UNKNOWN, a
 * missing caller as null.
 */
public class BaseNotificationDTO {
	private String callerId;
	/**
	 * Defaults to UNKNOWN so an empty DTO never has a null type.
	 */
	private BackendNotificationType notificationType = BackendNotificationType.UNKNOWN;

	public BaseNotificationDTO() {
	}

	protected BaseNotificationDTO(String callerId, BackendNotificationType notificationType) {
		this.callerId = callerId;
		this.notificationType = notificationType;
	}

	public void init(JsonObject json) {
		callerId = json.getString(JSON_ELEMENT_HMIP_CALLER_ID);
		// The type is reset first so a DTO re-read from other JSON does not keep its old type.
		notificationType = BackendNotificationType.UNKNOWN;
		// Names are compared here instead of using valueOf, which would throw on a missing or
		// unknown type.
		for (BackendNotificationType type : BackendNotificationType.values()) {
			if (type.name().equals(json.getString(JSON_ELEMENT_HMIP_NOTIFICATION_TYPE))) {
				notificationType = type;
			}
		}
	}

	public String getCallerId() {
		return callerId;
	}

	public BackendNotificationType getNotificationType() {
		return notificationType;
	}

	public JsonObject toJson() {
		return new JsonObject()
				.put(JSON_ELEMENT_HMIP_CALLER_ID, callerId)
				.put(JSON_ELEMENT_HMIP_NOTIFICATION_TYPE, notificationType.name());
	}
}
