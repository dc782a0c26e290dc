package de.eq3.cbcs.server.core.vertx.dto.otau.notification;

/**
 * An update frame a device answered the update frame of a transaction with.
 */
public class OTAUTransactionResponseMessageDTO extends OTAUGenericDeviceFrameDTO {

	/**
	 * The caller and request ID are those of the transaction that this frame answers.
	 */
	public OTAUTransactionResponseMessageDTO(String accessPointId, String deviceId, String callerId, int requestId, byte[] frameData) {
		super(accessPointId, deviceId, callerId, requestId, OTAUNotificationType.FIRMWARE_UPDATE_TRANSACTION_COMMAND_RESPONSE, frameData);
	}
}
