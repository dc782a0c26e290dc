package de.eq3.cbcs.vertx.eventbus.dto.command;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_CHANNEL_INDEX;

import io.vertx.core.json.JsonObject;

/**
 * A command about one channel of a device; the channel index is -1 when no single channel is
 * meant.
 */
public class DeviceChannelCommandDTO extends DeviceCommandDTO {

	private final int channelIndex;

	public DeviceChannelCommandDTO(String accessPointId, String deviceId, int channelIndex, String callerId,
			int requestId, BackendCommandType commandType) {
		super(accessPointId, deviceId, callerId, requestId, commandType);
		this.channelIndex = channelIndex;
	}

	public DeviceChannelCommandDTO(JsonObject json) {
		super(json);
		// getInteger is unboxed here, so JSON without the channel index fails with
		// NullPointerException. Senders must always put it, even when it is -1.
		this.channelIndex = json.getInteger(JSON_ELEMENT_DEVICE_CHANNEL_INDEX);
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	@Override
	public JsonObject toJson() {
		// This is the same key the JSON constructor reads.
		return super.toJson().put(JSON_ELEMENT_DEVICE_CHANNEL_INDEX, channelIndex);
	}
}
