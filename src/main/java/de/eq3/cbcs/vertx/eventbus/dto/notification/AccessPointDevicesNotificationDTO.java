/*
 * Collects device descriptions for an access point notification and writes them as a JSON array of
 * each device's own JSON. It can be built empty and filled by init, which is how
 * BackendNotificationType.getNotificationDTO hands it out. It can also be built from a JsonObject,
 * where the constructor runs the same init.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_LIST;

import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDTO;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A notification about devices of an access point, each described by a {@link DeviceDTO}; in JSON
 * a list of device objects.
 */
public class AccessPointDevicesNotificationDTO extends AccessPointNotificationDTO {

	/**
	 * Created with the object, before any constructor body runs, so init can add to it even when
	 * called from the JSON constructor.
	 */
	private final List<DeviceDTO> deviceDTOs = new ArrayList<>();

	public AccessPointDevicesNotificationDTO() {
	}

	public AccessPointDevicesNotificationDTO(String accessPointId, String callerId, int requestId,
			BackendNotificationType notificationType, DeviceDTO deviceDTO) {
		super(accessPointId, callerId, requestId, notificationType);
		deviceDTOs.add(deviceDTO);
	}

	public AccessPointDevicesNotificationDTO(String accessPointId, String callerId, int requestId,
			BackendNotificationType notificationType, ArrayList<DeviceDTO> deviceDTOs) {
		super(accessPointId, callerId, requestId, notificationType);
		// The elements are copied into this object's own list, but the DeviceDTO instances
		// themselves are shared with the caller.
		this.deviceDTOs.addAll(deviceDTOs);
	}

	public AccessPointDevicesNotificationDTO(JsonObject json) {
		// Runs this class's init, which reads the base fields through super.init and then the
		// device array.
		init(json);
	}

	@Override
	public void init(JsonObject json) {
		super.init(json);
		JsonArray devicesJson = json.getJsonArray(JSON_ELEMENT_DEVICE_LIST);
		// init appends, so each call adds the array's devices to those already held; a missing
		// device list key fails with a NullPointerException.
		for (int i = 0; i < devicesJson.size(); i++) {
			deviceDTOs.add(new DeviceDTO(devicesJson.getJsonObject(i)));
		}
	}

	public List<DeviceDTO> getDeviceDTOs() {
		return deviceDTOs;
	}

	@Override
	public JsonObject toJson() {
		JsonArray devicesJson = new JsonArray();
		for (DeviceDTO deviceDTO : deviceDTOs) {
			devicesJson.add(deviceDTO.toJson());
		}
		return super.toJson().put(JSON_ELEMENT_DEVICE_LIST, devicesJson);
	}
}
