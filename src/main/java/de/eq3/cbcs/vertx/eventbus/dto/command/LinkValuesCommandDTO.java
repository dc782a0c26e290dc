/*
 * Adds a map of link values to a link command, under the same device values key the channel values
 * command uses, and writes a copy of it into the JSON.
 */
package de.eq3.cbcs.vertx.eventbus.dto.command;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_DEVICE_VALUES;

import io.vertx.core.json.JsonObject;

import java.util.HashMap;

/**
 * Link configuration values for the link between a channel and a partner channel.
 */
public class LinkValuesCommandDTO extends LinkCommandDTO {

	private final HashMap<String, Object> values;

	public LinkValuesCommandDTO(String accessPointId, String deviceId, int channelIndex, String callerId,
			int requestId, BackendCommandType commandType, String partnerDeviceId, int partnerChannelIndex,
			HashMap<String, Object> values) {
		super(accessPointId, deviceId, channelIndex, callerId, requestId, commandType, partnerDeviceId,
				partnerChannelIndex);
		// Kept as given, not copied; getValues hands out this same map, so changes made through
		// either show in the next toJson.
		this.values = values;
	}

	public LinkValuesCommandDTO(JsonObject json) {
		super(json);
		// A missing values object fails here with a NullPointerException; otherwise the values are
		// copied, so later changes leave the JSON untouched.
		this.values = new HashMap<>(json.getJsonObject(JSON_ELEMENT_HMIP_DEVICE_VALUES).getMap());
	}

	public HashMap<String, Object> getValues() {
		return values;
	}

	@Override
	public JsonObject toJson() {
		return super.toJson().put(JSON_ELEMENT_HMIP_DEVICE_VALUES, new JsonObject(new HashMap<>(values)));
	}
}
