/*
 * Adds a channel index and a map of parameter values to the device notification fields, writing
 * the values as a nested JSON object. Both constructors copy the values into a HashMap owned by
 * this object. putDeviceParameter then changes that map, and getValues returns it without copying.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_CHANNEL_INDEX;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_DEVICE_VALUES;

import io.vertx.core.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter values of one channel of a device, by parameter name. Values must be types a
 * JsonObject takes (numbers, booleans, strings, ...).
 */
public class DeviceChannelValuesNotificationDTO extends DeviceNotificationDTO {

	private final int channelIndex;
	private final Map<String, Object> values;

	public DeviceChannelValuesNotificationDTO(String accessPointId, String deviceId, int channelIndex,
			String callerId, int requestId, BackendNotificationType notificationType, Map<String, Object> values) {
		super(accessPointId, deviceId, callerId, requestId, notificationType);
		this.channelIndex = channelIndex;
		// Copied, so putDeviceParameter does not change the caller's map, and later changes to the
		// caller's map do not show here.
		this.values = new HashMap<>(values);
	}

	public DeviceChannelValuesNotificationDTO(JsonObject json) {
		super(json);
		// The channel index must be present, since the Integer is unboxed, and so must the values
		// object, since getMap is called on it.
		this.channelIndex = json.getInteger(JSON_ELEMENT_DEVICE_CHANNEL_INDEX);
		this.values = new HashMap<>(json.getJsonObject(JSON_ELEMENT_HMIP_DEVICE_VALUES).getMap());
	}

	public void putDeviceParameter(String name, Object value) {
		values.put(name, value);
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public Map<String, Object> getValues() {
		return values;
	}

	@Override
	public JsonObject toJson() {
		JsonObject valuesJson = new JsonObject();
		// Values are copied entry by entry into a new JsonObject, so the JSON does not share this
		// object's map.
		values.forEach(valuesJson::put);
		return super.toJson()
				.put(JSON_ELEMENT_DEVICE_CHANNEL_INDEX, channelIndex)
				.put(JSON_ELEMENT_HMIP_DEVICE_VALUES, valuesJson);
	}
}
