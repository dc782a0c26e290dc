/*
 * Holds one device with its identity, nested type and description objects, firmware versions and
 * state names. The JSON constructor and toJson use the same seven keys, so new
 * DeviceDTO(dto.toJson()) gives the same field values. The nested objects are converted by their
 * own JSON constructors and toJson. The device type key names a nested object here, while inside
 * DeviceDescDTO and DeviceTypeDTO the same key holds a plain string. The two never clash because
 * each sits in its own object.
 */
package de.eq3.cbcs.vertx.eventbus.dto.objects;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_AVAILABLE_VERSION;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_DESCR;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_INCLUSIONSTATE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_TYPE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_UPDATESTATE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_VERSION;

import io.vertx.core.json.JsonObject;

/**
 * A device as sent on the event bus: its ID, type and description (nested objects), firmware
 * version and the version available for it, and its inclusion and update state names.
 */
public class DeviceDTO {

	private final String deviceId;
	private final DeviceTypeDTO deviceType;
	private final DeviceDescDTO deviceDescription;
	/**
	 * Both versions are plain ints. Nothing here compares them or checks that the available
	 * version is newer.
	 */
	private final int firmwareVersion;
	private final int availableFirmwareVersion;
	/**
	 * The inclusion and update states are unchecked strings, and either may be null.
	 */
	private final String inclusionState;
	private final String updateState;

	public DeviceDTO(String deviceId, DeviceTypeDTO deviceType, DeviceDescDTO deviceDescription,
			int firmwareVersion, int availableFirmwareVersion, String inclusionState, String updateState) {
		this.deviceId = deviceId;
		this.deviceType = deviceType;
		this.deviceDescription = deviceDescription;
		this.firmwareVersion = firmwareVersion;
		this.availableFirmwareVersion = availableFirmwareVersion;
		this.inclusionState = inclusionState;
		this.updateState = updateState;
	}

	/**
	 * getInteger returns an Integer that is unboxed into the int parameters. So a missing version
	 * or available version key throws a NullPointerException, as does a missing nested type or
	 * description object. The ID and state strings may be absent and then stay null.
	 */
	public DeviceDTO(JsonObject json) {
		this(json.getString(JSON_ELEMENT_DEVICE_ID), new DeviceTypeDTO(json.getJsonObject(JSON_ELEMENT_DEVICE_TYPE)),
				new DeviceDescDTO(json.getJsonObject(JSON_ELEMENT_DEVICE_DESCR)),
				json.getInteger(JSON_ELEMENT_DEVICE_VERSION), json.getInteger(JSON_ELEMENT_DEVICE_AVAILABLE_VERSION),
				json.getString(JSON_ELEMENT_DEVICE_INCLUSIONSTATE), json.getString(JSON_ELEMENT_DEVICE_UPDATESTATE));
	}

	public String getDeviceId() {
		return deviceId;
	}

	public DeviceTypeDTO getDeviceType() {
		return deviceType;
	}

	public DeviceDescDTO getDeviceDescription() {
		return deviceDescription;
	}

	public int getFirmwareVersion() {
		return firmwareVersion;
	}

	public int getAvailableFirmwareVersion() {
		return availableFirmwareVersion;
	}

	public String getInclusionState() {
		return inclusionState;
	}

	public String getUpdateState() {
		return updateState;
	}

	/**
	 * Writes the same keys the JSON constructor reads, converting type and description through
	 * their own toJson. A null nested object throws a NullPointerException here.
	 */
	public JsonObject toJson() {
		return new JsonObject()
				.put(JSON_ELEMENT_DEVICE_ID, deviceId)
				.put(JSON_ELEMENT_DEVICE_TYPE, deviceType.toJson())
				.put(JSON_ELEMENT_DEVICE_DESCR, deviceDescription.toJson())
				.put(JSON_ELEMENT_DEVICE_VERSION, firmwareVersion)
				.put(JSON_ELEMENT_DEVICE_AVAILABLE_VERSION, availableFirmwareVersion)
				.put(JSON_ELEMENT_DEVICE_INCLUSIONSTATE, inclusionState)
				.put(JSON_ELEMENT_DEVICE_UPDATESTATE, updateState);
	}
}
