/*
 * Adds the default IP an access point reported to the access point notification fields and writes
 * it under its own JSON key.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_DEFAULT_IP;

import io.vertx.core.json.JsonObject;

/**
 * The default IP address an access point's radio module reported (3 bytes in an int).
 */
public class AccessPointDefaultIpNotificationDTO extends AccessPointNotificationDTO {

	/**
	 * An Integer, not an int, so an absent value stays null: getInteger returns null for a missing
	 * key, and toJson writes that null back.
	 */
	private final Integer defaultIp;

	public AccessPointDefaultIpNotificationDTO(String accessPointId, String callerId, int requestId,
			BackendNotificationType notificationType, Integer defaultIp) {
		super(accessPointId, callerId, requestId, notificationType);
		this.defaultIp = defaultIp;
	}

	public AccessPointDefaultIpNotificationDTO(JsonObject json) {
		super(json);
		this.defaultIp = json.getInteger(JSON_ELEMENT_ACCESS_POINT_DEFAULT_IP);
	}

	public Integer getDefaultIp() {
		return defaultIp;
	}

	@Override
	public JsonObject toJson() {
		return super.toJson().put(JSON_ELEMENT_ACCESS_POINT_DEFAULT_IP, defaultIp);
	}
}
