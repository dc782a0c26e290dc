/*
 * Holds a device type's label, numeric ID, manufacturer code, updatable flag and type string. It
 * converts them to and from a flat JSON object with five keys, which toJson and the JSON
 * constructor share. DeviceDTO and DeviceInclusionRequestedNotificationDTO nest this object under
 * their device type key.
 */
package de.eq3.cbcs.vertx.eventbus.dto.objects;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_TYPE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_TYPE_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_TYPE_LABEL;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_TYPE_MANUFACTURER_CODE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_TYPE_UPDATABLE;

import io.vertx.core.json.JsonObject;

/**
 * A device type as sent on the event bus: label, type ID, manufacturer code, whether its firmware
 * can be updated, and the type of its device description.
 */
public class DeviceTypeDTO {

	private final String label;
	/**
	 * The numeric ID and manufacturer code are ints, so once built they always have a value. An
	 * absent one in JSON fails in the constructor rather than turning into zero.
	 */
	private final int id;
	private final int manufacturerCode;
	/**
	 * A primitive boolean, so it has no unknown state.
	 */
	private final boolean updatable;
	private final String type;

	public DeviceTypeDTO(String label, int id, int manufacturerCode, boolean updatable, String type) {
		this.label = label;
		this.id = id;
		this.manufacturerCode = manufacturerCode;
		this.updatable = updatable;
		this.type = type;
	}

	/**
	 * getInteger and getBoolean return boxed values that are unboxed here. A missing ID,
	 * manufacturer code or updatable key therefore throws a NullPointerException. The label and
	 * type may be missing and stay null. A null argument fails on the first getString.
	 */
	public DeviceTypeDTO(JsonObject json) {
		this(json.getString(JSON_ELEMENT_DEVICE_TYPE_LABEL), json.getInteger(JSON_ELEMENT_DEVICE_TYPE_ID),
				json.getInteger(JSON_ELEMENT_DEVICE_TYPE_MANUFACTURER_CODE),
				json.getBoolean(JSON_ELEMENT_DEVICE_TYPE_UPDATABLE), json.getString(JSON_ELEMENT_DEVICE_TYPE));
	}

	public String getLabel() {
		return label;
	}

	public int getId() {
		return id;
	}

	public int getManufacturerCode() {
		return manufacturerCode;
	}

	public boolean isUpdatable() {
		return updatable;
	}

	public String getType() {
		return type;
	}

	/**
	 * Writes the keys the constructor reads. toJson followed by the JSON constructor gives equal
	 * field values.
	 */
	public JsonObject toJson() {
		return new JsonObject()
				.put(JSON_ELEMENT_DEVICE_TYPE_LABEL, label)
				.put(JSON_ELEMENT_DEVICE_TYPE_ID, id)
				.put(JSON_ELEMENT_DEVICE_TYPE_MANUFACTURER_CODE, manufacturerCode)
				.put(JSON_ELEMENT_DEVICE_TYPE_UPDATABLE, updatable)
				.put(JSON_ELEMENT_DEVICE_TYPE, type);
	}
}
