/*
 * Holds a device description's ID, type string, text and version, and converts them to and from a
 * flat JSON object with four keys. The device type and description keys here hold strings. In
 * DeviceDTO the same keys hold nested objects.
 */
package de.eq3.cbcs.vertx.eventbus.dto.objects;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_DESCR;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_DESCRIPTION_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_DESCRIPTION_VERSION;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_TYPE;

import io.vertx.core.json.JsonObject;

/**
 * A device description as sent on the event bus: its ID, device type, description text and
 * version.
 */
public class DeviceDescDTO {

	private final String id;
	private final String type;
	private final String description;
	/**
	 * An int, so it can't be absent once built.
	 */
	private final int version;

	public DeviceDescDTO(String id, String type, String description, int version) {
		this.id = id;
		this.type = type;
		this.description = description;
		this.version = version;
	}

	/**
	 * The version is unboxed from getInteger, so a missing version key throws a
	 * NullPointerException. Missing strings become null. The argument itself must not be null.
	 */
	public DeviceDescDTO(JsonObject json) {
		this(json.getString(JSON_ELEMENT_DEVICE_DESCRIPTION_ID), json.getString(JSON_ELEMENT_DEVICE_TYPE),
				json.getString(JSON_ELEMENT_DEVICE_DESCR), json.getInteger(JSON_ELEMENT_DEVICE_DESCRIPTION_VERSION));
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Mirrors the constructor's keys, so a description survives a round trip through JSON.
	 */
	public JsonObject toJson() {
		return new JsonObject()
				.put(JSON_ELEMENT_DEVICE_DESCRIPTION_ID, id)
				.put(JSON_ELEMENT_DEVICE_TYPE, type)
				.put(JSON_ELEMENT_DEVICE_DESCR, description)
				.put(JSON_ELEMENT_DEVICE_DESCRIPTION_VERSION, version);
	}
}
