/*
 * Carries a device's answer frame to the transaction subsystem: the base access point, device and
 * command type, plus the caller ID, request ID, channel index and raw frame bytes. Both
 * constructors fill every final field. toJson writes exactly the keys that the JSON constructor
 * reads, so an instance sent over the event bus can be rebuilt with the same values on the other
 * side.
 */
package de.eq3.cbcs.server.core.vertx.dto.ts;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_CHANNEL_INDEX;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_FRAME_DATA;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_REQUEST_ID;

import io.vertx.core.json.JsonObject;

/**
 * A frame a device answered a request with, for the caller and request of the transaction it
 * answers (request ID -1 when it answers none): the channel and the frame's bytes.
 */
public class TransactionSubsystemDynamicResponseCommandDTO extends TransactionSubsystemBaseCommandDTO {

	private final String callerId;
	private final int requestId;
	private final int channelIndex;
	private final byte[] frameData;

	public TransactionSubsystemDynamicResponseCommandDTO(String accessPointId, String deviceId,
			TransactionSubsystemCommandType commandType, String callerId, int requestId, int channelIndex, byte[] frameData) {
		super(accessPointId, deviceId, commandType);
		this.callerId = callerId;
		this.requestId = requestId;
		this.channelIndex = channelIndex;
		this.frameData = frameData;
	}

	public TransactionSubsystemDynamicResponseCommandDTO(JsonObject json) {
		// super(json) parses the base fields first, so an invalid or missing command name fails
		// before any of the fields below are read.
		super(json);
		this.callerId = json.getString(JSON_ELEMENT_HMIP_CALLER_ID);
		// requestId and channelIndex are primitive ints. If either key is missing, unboxing the
		// null from getInteger throws NullPointerException, so senders must always include both.
		this.requestId = json.getInteger(JSON_ELEMENT_HMIP_REQUEST_ID);
		this.channelIndex = json.getInteger(JSON_ELEMENT_DEVICE_CHANNEL_INDEX);
		// getBinary returns null when the frame data key is absent.
		this.frameData = json.getBinary(JSON_ELEMENT_FRAME_DATA);
	}

	public String getCallerId() {
		return callerId;
	}

	public int getRequestId() {
		return requestId;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public byte[] getFrameData() {
		return frameData;
	}

	@Override
	public JsonObject toJson() {
		return super.toJson()
				.put(JSON_ELEMENT_HMIP_CALLER_ID, callerId)
				.put(JSON_ELEMENT_HMIP_REQUEST_ID, requestId)
				.put(JSON_ELEMENT_DEVICE_CHANNEL_INDEX, channelIndex)
				.put(JSON_ELEMENT_FRAME_DATA, frameData);
	}
}
