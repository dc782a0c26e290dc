package de.eq3.cbcs.vertx.eventbus.dto.notification;

/**
 * What a notification on the backend notification queue reports. It goes into JSON as its name.
 */
public enum BackendNotificationType {
	RESPONSE_ACK,
	RESPONSE_NAK,
	STACK_BUSY,
	DUTY_CYCLE,
	TIMEOUT,
	UNREACH,
	DUTY_CYCLE_EVENT,
	DEFAULT_IP_EVENT,
	RECEIVED_STATUS_DATA,
	RECEIVED_STATUS_DATA_TRANSACTION,
	RECEIVED_ACCESS_POINT_STATUS_DATA,
	DEVICE_EXCLUDED,
	DEVICE_INCLUDED,
	DEVICE_REINCLUDED,
	DEVICE_INCLUSION_REQUESTED,
	DEVICE_REMOVED_FROM_ACCESS_POINT,
	DEVICE_CONFIGURATION_PENDING_CHANGED,
	RESPONSE_CONFIG_DATA,
	RESPONSE_SERVICE_DATA,
	RESPONSE_SERVICE_DATA_FINISHED,
	TRANSMISSION_PENDING,
	UNKNOWN_DEVICE,
	DEVICE_UPDATE_STATE_CHANGED,
	RESPONSE_LINK_PARTNER_LIST,
	DEVICE_READY_FOR_UPDATE,
	UNKNOWN;

	/**
	 * A new DTO of the kind a notification of this type is, for telling the kinds apart: devices
	 * of an access point, an access point (answers and access point events), one device (the
	 * rest); UNKNOWN gives the base kind.
	 */
	public BaseNotificationDTO getNotificationDTO() {
		switch (this) {
			// These types carry a device list.
			case DEVICE_INCLUDED:
			case DEVICE_REINCLUDED:
			case DEVICE_READY_FOR_UPDATE:
				return new AccessPointDevicesNotificationDTO();
			// These are answers and events about the access point itself, with no device.
			case RESPONSE_ACK:
			case RESPONSE_NAK:
			case STACK_BUSY:
			case DUTY_CYCLE:
			case TIMEOUT:
			case DUTY_CYCLE_EVENT:
			case DEFAULT_IP_EVENT:
			case TRANSMISSION_PENDING:
			case UNKNOWN_DEVICE:
				return new AccessPointNotificationDTO();
			// UNKNOWN gets only the fields every notification has.
			case UNKNOWN:
				return new BaseNotificationDTO();
			// Every other type, including ones added later, is read as a single-device
			// notification.
			default:
				return new DeviceNotificationDTO();
		}
	}
}
