package de.eq3.cbcs.server.core.vertx.dto.otau.notification;

/**
 * An update frame a device sent on its own, not as the answer of a transaction.
 */
public class OTAUOTAUFrameEventDTO extends OTAUGenericDeviceFrameDTO {

	/**
	 * There is no no-argument constructor, so this type cannot be read back with init.
	 */
	public OTAUOTAUFrameEventDTO(String accessPointId, String deviceId, String callerId, int requestId, byte[] frameData) {
		super(accessPointId, deviceId, callerId, requestId, OTAUNotificationType.FIRMWARE_UPDATE_OTAU_FRAME_EVENT, frameData);
	}
}
