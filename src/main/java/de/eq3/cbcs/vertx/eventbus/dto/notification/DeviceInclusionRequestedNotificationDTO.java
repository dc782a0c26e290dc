/*
 * Extends the device notification with the requesting device's type and description. The JSON
 * constructor reads both as nested objects after the superclass has read its fields. toJson
 * appends them to the superclass JSON under the same two keys, so a round trip through JSON keeps
 * them.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_DESCR;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_TYPE;

import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDescDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceTypeDTO;

import io.vertx.core.json.JsonObject;

/**
 * A device asked to be included while the access point did not accept it; carries its type and
 * description so the request can be shown.
 */
public class DeviceInclusionRequestedNotificationDTO extends DeviceNotificationDTO {

	private final DeviceTypeDTO deviceType;
	private final DeviceDescDTO deviceDescription;

	public DeviceInclusionRequestedNotificationDTO(String accessPointId, String deviceId, String callerId,
			int requestId, BackendNotificationType notificationType, DeviceTypeDTO deviceType,
			DeviceDescDTO deviceDescription) {
		super(accessPointId, deviceId, callerId, requestId, notificationType);
		this.deviceType = deviceType;
		this.deviceDescription = deviceDescription;
	}

	/**
	 * Both nested objects must be present. A missing key yields null from getJsonObject, and the
	 * nested DTO constructor then throws a NullPointerException on it.
	 */
	public DeviceInclusionRequestedNotificationDTO(JsonObject json) {
		super(json);
		this.deviceType = new DeviceTypeDTO(json.getJsonObject(JSON_ELEMENT_DEVICE_TYPE));
		this.deviceDescription = new DeviceDescDTO(json.getJsonObject(JSON_ELEMENT_DEVICE_DESCR));
	}

	public DeviceTypeDTO getDeviceType() {
		return deviceType;
	}

	public DeviceDescDTO getDeviceDescription() {
		return deviceDescription;
	}

	/**
	 * Builds on the superclass JSON so the access point and device fields come first. A null type
	 * or description here throws a NullPointerException on its toJson call.
	 */
	@Override
	public JsonObject toJson() {
		return super.toJson()
				.put(JSON_ELEMENT_DEVICE_TYPE, deviceType.toJson())
				.put(JSON_ELEMENT_DEVICE_DESCR, deviceDescription.toJson());
	}
}
