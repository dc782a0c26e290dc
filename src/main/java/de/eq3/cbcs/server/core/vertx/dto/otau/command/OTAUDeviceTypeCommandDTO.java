/*
 * Adds a DeviceTypeMapKey to the base command. On init the key is built from the manufacturer code
 * and device type id integer fields, and toJson splits it back into the same two fields, so the
 * command can be read back from the JSON it writes.
 */
package de.eq3.cbcs.server.core.vertx.dto.otau.command;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_TYPE_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_TYPE_MANUFACTURER_CODE;

import de.eq3.cbcs.server.core.devicedescriptions.DeviceTypeMapKey;

import io.vertx.core.json.JsonObject;

/**
 * A command to the firmware update subsystem about the devices of one device type.
 */
public class OTAUDeviceTypeCommandDTO extends OTAUBaseCommandDTO {

	private DeviceTypeMapKey deviceType;

	public OTAUDeviceTypeCommandDTO() {
	}

	public OTAUDeviceTypeCommandDTO(OTAUCommandType commandType, DeviceTypeMapKey deviceType) {
		super(commandType);
		this.deviceType = deviceType;
	}

	@Override
	public void init(JsonObject json) {
		super.init(json);
		// The type is read first through super.init; then a new key is built each time from the
		// two integer fields.
		deviceType = new DeviceTypeMapKey(json.getInteger(JSON_ELEMENT_DEVICE_TYPE_MANUFACTURER_CODE),
				json.getInteger(JSON_ELEMENT_DEVICE_TYPE_ID));
	}

	public DeviceTypeMapKey getDeviceType() {
		return deviceType;
	}

	@Override
	public JsonObject toJson() {
		// deviceType must be set by the two-argument constructor or by init; after the no-argument
		// constructor alone it is null, and this call throws NullPointerException.
		return super.toJson()
				.put(JSON_ELEMENT_DEVICE_TYPE_MANUFACTURER_CODE, deviceType.getManufacturerCode())
				.put(JSON_ELEMENT_DEVICE_TYPE_ID, deviceType.getDeviceTypeId());
	}
}
