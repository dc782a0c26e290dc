/*
 * Adds the raw bytes of an update frame to the base notification under the frame data key. The
 * bytes are stored as JSON binary and read back with getBinary. The two frame subclasses fix the
 * notification type, while this class takes it as a parameter.
 */
package de.eq3.cbcs.server.core.vertx.dto.otau.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_FRAME_DATA;

import io.vertx.core.json.JsonObject;

/**
 * A notification carrying the bytes of an update frame a device sent.
 */
public class OTAUGenericDeviceFrameDTO extends OTAUBaseNotificationDTO {

	private byte[] frameData;

	public OTAUGenericDeviceFrameDTO() {
	}

	public OTAUGenericDeviceFrameDTO(String accessPointId, String deviceId, String callerId, int requestId,
			OTAUNotificationType notificationType, byte[] frameData) {
		super(accessPointId, deviceId, callerId, requestId, notificationType);
		this.frameData = frameData;
	}

	@Override
	public void init(JsonObject json) {
		super.init(json);
		// Runs super.init first so the shared fields and the type are read; a missing frame field
		// leaves frameData null.
		frameData = json.getBinary(JSON_ELEMENT_FRAME_DATA);
	}

	public byte[] getFrameData() {
		return frameData;
	}

	@Override
	public JsonObject toJson() {
		return super.toJson().put(JSON_ELEMENT_FRAME_DATA, frameData);
	}
}
