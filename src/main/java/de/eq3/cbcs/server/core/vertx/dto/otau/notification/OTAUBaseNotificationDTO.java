/*
 * Describes a notification about one device of one access point: the access point and device IDs,
 * the caller and request IDs, and the notification type. Subclasses fix the type in their
 * constructors and, for frames, add a payload. A receiver can create an empty instance, call init
 * and then check the type. toJson and init use the same five keys, and the type travels as its
 * constant name, so a notification can be read back from the JSON it writes.
 */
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

	private String accessPointId;
	private String deviceId;
	private String callerId;
	private int requestId;
	/**
	 * Starts as UNKNOWN, so toJson does not meet a null type after the no-argument constructor.
	 */
	private OTAUNotificationType notificationType = OTAUNotificationType.UNKNOWN;

	public OTAUBaseNotificationDTO() {
	}

	public OTAUBaseNotificationDTO(String accessPointId, String deviceId, String callerId, int requestId,
			OTAUNotificationType notificationType) {
		this.accessPointId = accessPointId;
		this.deviceId = deviceId;
		this.callerId = callerId;
		this.requestId = requestId;
		this.notificationType = notificationType;
	}

	/**
	 * Reads the notification; a missing or unknown type reads as UNKNOWN.
	 */
	public void init(JsonObject json) {
		accessPointId = json.getString(JSON_ELEMENT_ACCESS_POINT_ID);
		deviceId = json.getString(JSON_ELEMENT_DEVICE_ID);
		callerId = json.getString(JSON_ELEMENT_HMIP_CALLER_ID);
		// Only the request ID has a default. A notification without one reads as -1, the value
		// that the event subclasses pass when no request is answered, and the primitive field is
		// never unboxed from null.
		requestId = json.getInteger(JSON_ELEMENT_HMIP_REQUEST_ID, -1);
		notificationType = OTAUNotificationType.getByValue(json.getString(JSON_ELEMENT_HMIP_NOTIFICATION_TYPE));
	}

	public String getAccessPointId() {
		return accessPointId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getCallerId() {
		return callerId;
	}

	public int getRequestId() {
		return requestId;
	}

	public OTAUNotificationType getNotificationType() {
		return notificationType;
	}

	public JsonObject toJson() {
		// The type is written as its name, which init maps back through getByValue; a null caller
		// or device ID is stored as a JSON null and reads back as null.
		return new JsonObject()
				.put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId)
				.put(JSON_ELEMENT_DEVICE_ID, deviceId)
				.put(JSON_ELEMENT_HMIP_CALLER_ID, callerId)
				.put(JSON_ELEMENT_HMIP_REQUEST_ID, requestId)
				.put(JSON_ELEMENT_HMIP_NOTIFICATION_TYPE, notificationType.name());
	}
}
