package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_REQUEST_ID;

import io.vertx.core.json.JsonObject;

/**
 * A notification about an access point. Caller and request ID name the command it answers; caller
 * "event" with request ID -1 marks an unsolicited event. Base of the other notifications.
 */
public class AccessPointNotificationDTO extends BaseNotificationDTO {

	private String accessPointId;
	private int requestId;

	/**
	 * Empty, for getNotificationDTO; init fills the fields later.
	 */
	public AccessPointNotificationDTO() {
	}

	public AccessPointNotificationDTO(String accessPointId, String callerId, int requestId,
			BackendNotificationType notificationType) {
		super(callerId, notificationType);
		this.accessPointId = accessPointId;
		this.requestId = requestId;
	}

	public AccessPointNotificationDTO(JsonObject json) {
		// init is overridable, so a subclass calling this constructor has its own init run before
		// its field initializers.
		init(json);
	}

	@Override
	public void init(JsonObject json) {
		super.init(json);
		accessPointId = json.getString(JSON_ELEMENT_ACCESS_POINT_ID);
		// A missing request ID fails on unboxing.
		requestId = json.getInteger(JSON_ELEMENT_HMIP_REQUEST_ID);
	}

	public String getAccessPointId() {
		return accessPointId;
	}

	public int getRequestId() {
		return requestId;
	}

	@Override
	public JsonObject toJson() {
		return super.toJson()
				.put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId)
				.put(JSON_ELEMENT_HMIP_REQUEST_ID, requestId);
	}
}
