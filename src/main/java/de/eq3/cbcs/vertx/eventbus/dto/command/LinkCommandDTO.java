/*
 * Extends a channel command with the partner device and partner channel of a link, written under
 * their own keys after the channel command's fields. The JSON constructor reads the parent fields
 * first through super(json), then the partner fields.
 */
package de.eq3.cbcs.vertx.eventbus.dto.command;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_II_CHANNEL_INDEX;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_II_ID;

import io.vertx.core.json.JsonObject;

/**
 * A command about the link between a channel of a device and a partner channel.
 */
public class LinkCommandDTO extends DeviceChannelCommandDTO {

	private final String partnerDeviceId;
	private final int partnerChannelIndex;

	public LinkCommandDTO(String accessPointId, String deviceId, int channelIndex, String callerId, int requestId,
			BackendCommandType commandType, String partnerDeviceId, int partnerChannelIndex) {
		super(accessPointId, deviceId, channelIndex, callerId, requestId, commandType);
		this.partnerDeviceId = partnerDeviceId;
		this.partnerChannelIndex = partnerChannelIndex;
	}

	public LinkCommandDTO(JsonObject json) {
		super(json);
		this.partnerDeviceId = json.getString(JSON_ELEMENT_DEVICE_II_ID);
		// The partner channel index is unboxed into an int, so its key must be present, while a
		// missing partner device ID only reads as null.
		this.partnerChannelIndex = json.getInteger(JSON_ELEMENT_DEVICE_II_CHANNEL_INDEX);
	}

	public String getPartnerDeviceId() {
		return partnerDeviceId;
	}

	public int getPartnerChannelIndex() {
		return partnerChannelIndex;
	}

	@Override
	public JsonObject toJson() {
		return super.toJson().put(JSON_ELEMENT_DEVICE_II_ID, partnerDeviceId)
				.put(JSON_ELEMENT_DEVICE_II_CHANNEL_INDEX, partnerChannelIndex);
	}
}
