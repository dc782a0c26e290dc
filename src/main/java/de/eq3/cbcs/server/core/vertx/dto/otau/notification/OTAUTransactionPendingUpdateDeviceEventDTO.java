package de.eq3.cbcs.server.core.vertx.dto.otau.notification;

/**
 * A device with a firmware update pending is awake, so its update can be delivered.
 */
public class OTAUTransactionPendingUpdateDeviceEventDTO extends OTAUBaseNotificationDTO {

	public OTAUTransactionPendingUpdateDeviceEventDTO() {
	}

	public OTAUTransactionPendingUpdateDeviceEventDTO(String accessPointId, String deviceId) {
		// An event answers no request, so the caller "event" and request -1 are fixed.
		super(accessPointId, deviceId, "event", -1, OTAUNotificationType.FIRMWARE_UPDATE_TRANSACTION_PENDING_UPDATE_DEVICE_EVENT);
	}
}
