package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_DEVICE_CHANNEL_VALUES;

import io.vertx.core.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter values of several channels of a device in one notification, by channel index and then
 * by parameter name. In JSON the channel index is the key (as a string) of a values object.
 */
public class DeviceChannelsValuesNotificationDTO extends DeviceNotificationDTO {

	private final Map<Integer, Map<String, Object>> channelValues = new HashMap<>();

	/**
	 * Starts without values.
	 */
	public DeviceChannelsValuesNotificationDTO(String accessPointId, String deviceId, String callerId, int requestId,
			BackendNotificationType notificationType) {
		super(accessPointId, deviceId, callerId, requestId, notificationType);
	}

	/**
	 * Starts with the values of one channel.
	 */
	public DeviceChannelsValuesNotificationDTO(String accessPointId, String deviceId, int channelIndex,
			String callerId, int requestId, BackendNotificationType notificationType, Map<String, Object> values) {
		super(accessPointId, deviceId, callerId, requestId, notificationType);
		// The map is copied, so the caller's map and this DTO change independently.
		channelValues.put(channelIndex, new HashMap<>(values));
	}

	public DeviceChannelsValuesNotificationDTO(JsonObject json) {
		super(json);
		// A missing channel values object fails here.
		JsonObject channelsJson = json.getJsonObject(JSON_ELEMENT_HMIP_DEVICE_CHANNEL_VALUES);
		// Each field name must be a decimal channel index, so "3" becomes 3. Any other name throws
		// NumberFormatException.
		for (String channelIndex : channelsJson.fieldNames()) {
			channelValues.put(Integer.valueOf(channelIndex),
					new HashMap<>(channelsJson.getJsonObject(channelIndex).getMap()));
		}
	}

	public void putDeviceParameter(int channelIndex, String name, Object value) {
		// The channel's map is created on first use, so any channel index can be added.
		channelValues.computeIfAbsent(channelIndex, index -> new HashMap<>()).put(name, value);
	}

	/**
	 * The value of the parameter of the channel, or null.
	 */
	public Object getDeviceParameter(int channelIndex, String name) {
		// Returns null both for an unknown channel and for an unknown parameter of a known
		// channel.
		Map<String, Object> values = channelValues.get(channelIndex);
		return values == null ? null : values.get(name);
	}

	public Map<Integer, Map<String, Object>> getChannelValues() {
		return channelValues;
	}

	@Override
	public JsonObject toJson() {
		JsonObject channelsJson = new JsonObject();
		channelValues.forEach((channelIndex, values) -> {
			JsonObject valuesJson = new JsonObject();
			values.forEach(valuesJson::put);
			// The key becomes a string, so channel 3 is written as "3", the form the JSON
			// constructor parses back.
			channelsJson.put(String.valueOf(channelIndex), valuesJson);
		});
		return super.toJson().put(JSON_ELEMENT_HMIP_DEVICE_CHANNEL_VALUES, channelsJson);
	}
}
