/*
 * Carries a map of parameter values on top of a channel command, written to JSON under the device
 * values key beside the fields its parent classes write. The map is shared: the accessors and
 * putDeviceParameter read and change the same instance that toJson later copies.
 */
package de.eq3.cbcs.vertx.eventbus.dto.command;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_DEVICE_VALUES;

import io.vertx.core.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A command carrying parameter values for one channel of a device, by parameter name.
 */
public class DeviceChannelValuesCommandDTO extends DeviceChannelCommandDTO {

	private final Map<String, Object> values;

	public DeviceChannelValuesCommandDTO(String accessPointId, String deviceId, int channelIndex, String callerId,
			int requestId, BackendCommandType commandType, Map<String, Object> values) {
		super(accessPointId, deviceId, channelIndex, callerId, requestId, commandType);
		// The given map is kept itself, not copied, so changes the caller makes afterwards show in
		// this command.
		this.values = values;
	}

	public DeviceChannelValuesCommandDTO(JsonObject json) {
		super(json);
		// Copies the JSON's values into a fresh HashMap, so putDeviceParameter changes this map
		// and not the JSON; a missing values object fails here with a NullPointerException.
		this.values = new HashMap<>(json.getJsonObject(JSON_ELEMENT_HMIP_DEVICE_VALUES).getMap());
	}

	public void putDeviceParameter(String name, Object value) {
		values.put(name, value);
	}

	public Object getDeviceParameter(String name) {
		return values.get(name);
	}

	public Iterable<String> getDeviceParameterKeys() {
		return values.keySet();
	}

	/**
	 * The values themselves, not a copy.
	 */
	public Map<String, Object> getValues() {
		return values;
	}

	@Override
	public JsonObject toJson() {
		// Wraps a copy of the map, so the returned JsonObject does not share it with this command.
		return super.toJson().put(JSON_ELEMENT_HMIP_DEVICE_VALUES, new JsonObject(new HashMap<>(values)));
	}
}
