/*
 * Adds the duty cycle an access point reported, as a float, to the access point notification
 * fields under its own JSON key.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_DUTY_CYCLE_VALUE;

import io.vertx.core.json.JsonObject;

/**
 * The duty cycle an access point's radio module reported.
 */
public class AccessPointDutyCycleNotificationDTO extends AccessPointNotificationDTO {

	private final float dutyCycle;

	public AccessPointDutyCycleNotificationDTO(String accessPointId, String callerId, int requestId,
			BackendNotificationType notificationType, float dutyCycle) {
		super(accessPointId, callerId, requestId, notificationType);
		this.dutyCycle = dutyCycle;
	}

	public AccessPointDutyCycleNotificationDTO(JsonObject json) {
		super(json);
		// getFloat gives a Float that is unboxed into the field, so the duty cycle key must be
		// present or this constructor throws.
		this.dutyCycle = json.getFloat(JSON_ELEMENT_ACCESS_POINT_DUTY_CYCLE_VALUE);
	}

	public float getDutyCycle() {
		return dutyCycle;
	}

	@Override
	public JsonObject toJson() {
		return super.toJson().put(JSON_ELEMENT_ACCESS_POINT_DUTY_CYCLE_VALUE, dutyCycle);
	}
}
