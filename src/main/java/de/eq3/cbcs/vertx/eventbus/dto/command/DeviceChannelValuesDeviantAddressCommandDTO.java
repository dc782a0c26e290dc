/*
 * Adds a deviant address string to a channel values command. It is read and written under its own
 * JSON key, after the fields of the parent classes.
 */
package de.eq3.cbcs.vertx.eventbus.dto.command;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_DEVIANT_ADDRESS;

import io.vertx.core.json.JsonObject;

import java.util.Map;

/**
 * Channel values to be sent to a deviant address (hex) instead of the device's own; null keeps
 * the device's address.
 */
public class DeviceChannelValuesDeviantAddressCommandDTO extends DeviceChannelValuesCommandDTO {

	private final String deviantAddress;

	public DeviceChannelValuesDeviantAddressCommandDTO(String accessPointId, String deviceId, int channelIndex,
			String callerId, int requestId, BackendCommandType commandType, Map<String, Object> values,
			String deviantAddress) {
		super(accessPointId, deviceId, channelIndex, callerId, requestId, commandType, values);
		// Null is allowed and kept; toJson then writes the key with a null value.
		this.deviantAddress = deviantAddress;
	}

	public DeviceChannelValuesDeviantAddressCommandDTO(JsonObject json) {
		super(json);
		// getString gives null when the key is absent, so a JSON without it reads as keeping the
		// device's own address.
		this.deviantAddress = json.getString(JSON_ELEMENT_HMIP_DEVIANT_ADDRESS);
	}

	public String getDeviantAddress() {
		return deviantAddress;
	}

	@Override
	public JsonObject toJson() {
		return super.toJson().put(JSON_ELEMENT_HMIP_DEVIANT_ADDRESS, deviantAddress);
	}
}
