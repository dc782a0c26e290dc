/*
 * Carries the data for a device inclusion through the key server, either built from its parts or
 * read back from the JSON that toJson writes. The JSON constructor reads the same keys that toJson
 * writes, so a round trip keeps every value, and every byte array travels as a hex string or as
 * null. Only the joining device key can change after construction: it is taken from the JSON, or
 * set later through its setter.
 */
package de.eq3.cbcs.server.core.vertx.dto;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ADDRESS;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_VERSION;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_INCLUSION_AP_ENC_MIC;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_INCLUSION_AP_ENC_NWK;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_INCLUSION_AP_NONCE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_INCLUSION_JD_KEY;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_INCLUSION_JD_MIC;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_INCLUSION_JD_NONCE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_INCLUSION_JD_OLD_ADDRESS;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_INCLUSION_JD_OPERATION_MODE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_INCLUSION_KEY_EXCHANGE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_INCLUSION_OTK_AP;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_INCLUSION_OTK_ENC_MIC;

import de.eq3.cbcs.util.core.ByteArrayUtils;

import io.vertx.core.json.JsonObject;

/**
 * What the key server needs to include a device: the joining device's request data, the access
 * point's inclusion data, and the device's old and new address. Byte arrays travel as hex strings.
 */
public class InclusionKeyServerRequestDTO {

	private final String accessPointId;
	/**
	 * Written to and read from JSON under the device ID key, not under a key of its own.
	 */
	private final byte[] sgtin;
	private final byte[] nonce;
	private final byte[] micJD;
	private final byte[] apEncMic;
	private final byte[] apEncNwk;
	private final byte[] otkEncMic;
	private final byte[] otkAP;
	private final byte[] nonceAP;
	private final byte[] oldAddress;
	/**
	 * Written to and read from JSON under the device address key.
	 */
	private final byte[] newAddress;
	/**
	 * Held as a signed byte but written as 0 to 255, so a mode of 200 is stored as -56 and written
	 * back as 200.
	 */
	private final byte operationMode;
	private final int firmwareVersion;
	private final int keyExchange;
	/**
	 * Not final because it may be unknown when the other data is collected; null until it is set
	 * or read.
	 */
	private byte[] joiningDeviceKey;

	/**
	 * Stores the arrays it is given without copying them, and leaves the joining device key null.
	 */
	public InclusionKeyServerRequestDTO(String accessPointId, byte[] sgtin, byte[] nonce, byte[] micJD,
			byte[] apEncMic, byte[] apEncNwk, byte[] otkEncMic, byte[] otkAP, byte[] nonceAP, byte[] oldAddress,
			byte[] newAddress, byte operationMode, int firmwareVersion, int keyExchange) {
		this.accessPointId = accessPointId;
		this.sgtin = sgtin;
		this.nonce = nonce;
		this.micJD = micJD;
		this.apEncMic = apEncMic;
		this.apEncNwk = apEncNwk;
		this.otkEncMic = otkEncMic;
		this.otkAP = otkAP;
		this.nonceAP = nonceAP;
		this.oldAddress = oldAddress;
		this.newAddress = newAddress;
		this.operationMode = operationMode;
		this.firmwareVersion = firmwareVersion;
		this.keyExchange = keyExchange;
	}

	public InclusionKeyServerRequestDTO(JsonObject json) {
		// A missing hex key yields a null array, while a missing operation mode, version or key
		// exchange makes getInteger return null and then throws NullPointerException when it is
		// unboxed. byteValue keeps only the low eight bits of the operation mode.
		this(json.getString(JSON_ELEMENT_ACCESS_POINT_ID), bytes(json, JSON_ELEMENT_DEVICE_ID),
				bytes(json, JSON_ELEMENT_INCLUSION_JD_NONCE), bytes(json, JSON_ELEMENT_INCLUSION_JD_MIC),
				bytes(json, JSON_ELEMENT_INCLUSION_AP_ENC_MIC), bytes(json, JSON_ELEMENT_INCLUSION_AP_ENC_NWK),
				bytes(json, JSON_ELEMENT_INCLUSION_OTK_ENC_MIC), bytes(json, JSON_ELEMENT_INCLUSION_OTK_AP),
				bytes(json, JSON_ELEMENT_INCLUSION_AP_NONCE), bytes(json, JSON_ELEMENT_INCLUSION_JD_OLD_ADDRESS),
				bytes(json, JSON_ELEMENT_DEVICE_ADDRESS),
				json.getInteger(JSON_ELEMENT_INCLUSION_JD_OPERATION_MODE).byteValue(),
				json.getInteger(JSON_ELEMENT_DEVICE_VERSION), json.getInteger(JSON_ELEMENT_INCLUSION_KEY_EXCHANGE));
		// Read after the delegated constructor because that constructor has no parameter for the
		// key.
		this.joiningDeviceKey = bytes(json, JSON_ELEMENT_INCLUSION_JD_KEY);
	}

	/**
	 * The key the joining device is included with, when it is known beforehand.
	 */
	public void setJoiningDeviceKey(byte[] joiningDeviceKey) {
		// Replaces any earlier key; null is allowed, and toJson then writes null.
		this.joiningDeviceKey = joiningDeviceKey;
	}

	public String getAccessPointId() {
		return accessPointId;
	}

	/**
	 * Each getter returns the stored array itself, so changing its contents changes this object
	 * and what toJson writes afterwards.
	 */
	public byte[] getSgtin() {
		return sgtin;
	}

	public byte[] getNonce() {
		return nonce;
	}

	public byte[] getMicJD() {
		return micJD;
	}

	public byte[] getApEncMic() {
		return apEncMic;
	}

	public byte[] getApEncNwk() {
		return apEncNwk;
	}

	public byte[] getOtkEncMic() {
		return otkEncMic;
	}

	public byte[] getOtkAP() {
		return otkAP;
	}

	public byte[] getNonceAP() {
		return nonceAP;
	}

	public byte[] getOldAddress() {
		return oldAddress;
	}

	public byte[] getNewAddress() {
		return newAddress;
	}

	public byte getOperationMode() {
		return operationMode;
	}

	public int getFirmwareVersion() {
		return firmwareVersion;
	}

	public int getKeyExchange() {
		return keyExchange;
	}

	public byte[] getJoiningDeviceKey() {
		return joiningDeviceKey;
	}

	/**
	 * The operation mode goes as its unsigned value; a missing joining device key as null.
	 */
	public JsonObject toJson() {
		// Each key here matches the one the JSON constructor reads, so the two must be changed
		// together.
		return new JsonObject()
				.put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId)
				.put(JSON_ELEMENT_DEVICE_ID, hex(sgtin))
				.put(JSON_ELEMENT_INCLUSION_JD_NONCE, hex(nonce))
				.put(JSON_ELEMENT_INCLUSION_JD_MIC, hex(micJD))
				.put(JSON_ELEMENT_INCLUSION_AP_ENC_MIC, hex(apEncMic))
				.put(JSON_ELEMENT_INCLUSION_AP_ENC_NWK, hex(apEncNwk))
				.put(JSON_ELEMENT_INCLUSION_OTK_ENC_MIC, hex(otkEncMic))
				.put(JSON_ELEMENT_INCLUSION_OTK_AP, hex(otkAP))
				.put(JSON_ELEMENT_INCLUSION_AP_NONCE, hex(nonceAP))
				.put(JSON_ELEMENT_INCLUSION_JD_OLD_ADDRESS, hex(oldAddress))
				.put(JSON_ELEMENT_DEVICE_ADDRESS, hex(newAddress))
				.put(JSON_ELEMENT_INCLUSION_JD_OPERATION_MODE, operationMode & 0xFF)
				.put(JSON_ELEMENT_DEVICE_VERSION, firmwareVersion)
				.put(JSON_ELEMENT_INCLUSION_KEY_EXCHANGE, keyExchange)
				.put(JSON_ELEMENT_INCLUSION_JD_KEY, hex(joiningDeviceKey));
	}

	private static String hex(byte[] data) {
		// Passes null through, so a missing array is written as JSON null.
		return (data == null) ? null : ByteArrayUtils.getHexString(data);
	}

	private static byte[] bytes(JsonObject json, String key) {
		String hex = json.getString(key);
		// An absent key and a null value both give null, which hex turns back into null.
		return (hex == null) ? null : ByteArrayUtils.getBytes(hex);
	}
}
