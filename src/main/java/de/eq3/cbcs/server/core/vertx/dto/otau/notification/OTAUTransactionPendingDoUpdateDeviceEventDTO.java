package de.eq3.cbcs.server.core.vertx.dto.otau.notification;

/**
 * A device whose new firmware waits to be activated is awake, so the update can be done.
 */
public class OTAUTransactionPendingDoUpdateDeviceEventDTO extends OTAUBaseNotificationDTO {

	/**
	 * Needed to read the event back with init.
	 */
	public OTAUTransactionPendingDoUpdateDeviceEventDTO() {
	}

	public OTAUTransactionPendingDoUpdateDeviceEventDTO(String accessPointId, String deviceId) {
		// An event answers no request, so the caller "event" and request ID -1 are fixed.
		super(accessPointId, deviceId, "event", -1, OTAUNotificationType.FIRMWARE_UPDATE_TRANSACTION_PENDING_DO_UPDATE_DEVICE_EVENT);
	}
}
