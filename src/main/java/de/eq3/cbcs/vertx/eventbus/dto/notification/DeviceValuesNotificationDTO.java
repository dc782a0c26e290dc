/*
 * Adds a map of parameter name to value to a device notification. Both constructors copy the
 * incoming map, and toJson rebuilds a nested JSON object from it entry by entry.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_DEVICE_VALUES;

import io.vertx.core.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter values of a device that belong to no channel, e.g. its service data, by parameter
 * name.
 */
public class DeviceValuesNotificationDTO extends DeviceNotificationDTO {

	private final Map<String, Object> values;

	public DeviceValuesNotificationDTO(String accessPointId, String deviceId, String callerId, int requestId,
			BackendNotificationType notificationType, Map<String, Object> values) {
		super(accessPointId, deviceId, callerId, requestId, notificationType);
		// The copy shields the notification from later changes to the caller's map. getValues
		// still returns this internal map, so changes made through it do show.
		this.values = new HashMap<>(values);
	}

	public DeviceValuesNotificationDTO(JsonObject json) {
		super(json);
		// A missing values key makes getJsonObject return null and this line throw a
		// NullPointerException.
		this.values = new HashMap<>(json.getJsonObject(JSON_ELEMENT_HMIP_DEVICE_VALUES).getMap());
	}

	public Map<String, Object> getValues() {
		return values;
	}

	@Override
	public JsonObject toJson() {
		JsonObject valuesJson = new JsonObject();
		// Entries are put one at a time, so each value must be of a type JsonObject.put accepts.
		values.forEach(valuesJson::put);
		return super.toJson().put(JSON_ELEMENT_HMIP_DEVICE_VALUES, valuesJson);
	}
}
