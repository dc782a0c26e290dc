package de.eq3.cbcs.server.core.vertx.dto.fwloader;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_TYPE_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_TYPE_MANUFACTURER_CODE;

import de.eq3.cbcs.server.core.devicedescriptions.DeviceTypeMapKey;

import io.vertx.core.json.JsonObject;

/**
 * A command to the firmware loader about one device type (LOAD_TYPE), with the manufacturer code
 * and device type id.
 */
public class FirmwareLoaderDeviceTypeCommandDTO extends FirmwareLoaderBaseCommandDTO {

	/**
	 * Null until init runs.
	 */
	private DeviceTypeMapKey deviceType;

	public FirmwareLoaderDeviceTypeCommandDTO() {
	}

	@Override
	public void init(JsonObject json) {
		// The base class reads the command type first, from the same JSON.
		super.init(json);
		// Both numbers are read as Integer, so a missing manufacturer code or device type ID
		// arrives as null.
		deviceType = new DeviceTypeMapKey(json.getInteger(JSON_ELEMENT_DEVICE_TYPE_MANUFACTURER_CODE),
				json.getInteger(JSON_ELEMENT_DEVICE_TYPE_ID));
	}

	public DeviceTypeMapKey getDeviceType() {
		return deviceType;
	}
}
