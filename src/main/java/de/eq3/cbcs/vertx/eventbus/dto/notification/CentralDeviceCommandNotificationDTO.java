/*
 * Describes a command a device channel sent to the central as a standalone, changeable object
 * rather than a subclass of the notification DTOs, so it has no caller, request ID or notification
 * type. Fields are set through setters or read from JSON by the constructor, and values are added
 * by putDeviceParameter. toJson writes everything flat, with the values as a nested object, and
 * toString is that JSON encoded.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_CHANNEL_INDEX;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_COMMAND;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_DEVICE_VALUES;

import io.vertx.core.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A command a device's channel sent to the central (a key press linked to the central), published
 * on "central.device.command.subsystems": the channel, the command type and its values (e.g.
 * EVENT_COUNTER, DECISION_VALUE, LEVEL).
 */
public class CentralDeviceCommandNotificationDTO {

	private String accessPointId;
	private String deviceId;
	private int channelIndex;
	private CentralDeviceCommandType centralDeviceCommandType;
	/**
	 * Final and created empty, so putDeviceParameter also works on an object made with the
	 * no-argument constructor; getValues returns this map, not a copy.
	 */
	private final Map<String, Object> values = new HashMap<>();

	public CentralDeviceCommandNotificationDTO() {
	}

	public CentralDeviceCommandNotificationDTO(JsonObject json) {
		accessPointId = json.getString(JSON_ELEMENT_ACCESS_POINT_ID);
		deviceId = json.getString(JSON_ELEMENT_DEVICE_ID);
		// The channel index and the values object must be present: the index is unboxed, and
		// getMap is called on the values object.
		channelIndex = json.getInteger(JSON_ELEMENT_DEVICE_CHANNEL_INDEX);
		// valueOf needs the exact name of a constant: UNKNOWN is taken only when the JSON says
		// UNKNOWN, and any other name throws.
		centralDeviceCommandType = CentralDeviceCommandType.valueOf(json.getString(JSON_ELEMENT_HMIP_COMMAND));
		values.putAll(json.getJsonObject(JSON_ELEMENT_HMIP_DEVICE_VALUES).getMap());
	}

	public String getAccessPointId() {
		return accessPointId;
	}

	public void setAccessPointId(String accessPointId) {
		this.accessPointId = accessPointId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public void setChannelIndex(int channelIndex) {
		this.channelIndex = channelIndex;
	}

	public CentralDeviceCommandType getCentralDeviceCommandType() {
		return centralDeviceCommandType;
	}

	public void setCentralDeviceCommandType(CentralDeviceCommandType centralDeviceCommandType) {
		this.centralDeviceCommandType = centralDeviceCommandType;
	}

	public void putDeviceParameter(String name, Object value) {
		values.put(name, value);
	}

	public Map<String, Object> getValues() {
		return values;
	}

	public JsonObject toJson() {
		JsonObject valuesJson = new JsonObject();
		// Values are copied one by one into a new JsonObject, so the returned JSON does not share
		// this object's map.
		values.forEach(valuesJson::put);
		// The command type must be set before this is called, since name() is taken of it.
		return new JsonObject()
				.put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId)
				.put(JSON_ELEMENT_DEVICE_ID, deviceId)
				.put(JSON_ELEMENT_DEVICE_CHANNEL_INDEX, channelIndex)
				.put(JSON_ELEMENT_HMIP_COMMAND, centralDeviceCommandType.name())
				.put(JSON_ELEMENT_HMIP_DEVICE_VALUES, valuesJson);
	}

	@Override
	public String toString() {
		return toJson().encode();
	}
}
