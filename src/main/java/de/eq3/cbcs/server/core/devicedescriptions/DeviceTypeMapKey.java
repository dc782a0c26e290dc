/*
 * Immutable key made of a manufacturer code and a device type ID, marked Shareable so it can be
 * stored in Vert.x local maps; equality and hash use only these two numbers.
 */
package de.eq3.cbcs.server.core.devicedescriptions;

import de.eq3.cbcs.devicedescription.DeviceType;

import io.vertx.core.shareddata.Shareable;

/**
 * The key of the device types a device may be: its manufacturer code and device type ID.
 */
public class DeviceTypeMapKey implements Shareable {
	private final int manufacturerCode;
	private final int deviceTypeId;

	public DeviceTypeMapKey(int manufacturerCode, int deviceTypeId) {
		this.manufacturerCode = manufacturerCode;
		this.deviceTypeId = deviceTypeId;
	}

	public DeviceTypeMapKey(DeviceType deviceType) {
		this(deviceType.getManufacturerCode(), deviceType.getId());
	}

	public int getManufacturerCode() {
		return manufacturerCode;
	}

	public int getDeviceTypeId() {
		return deviceTypeId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DeviceTypeMapKey)) {
			return false;
		}
		DeviceTypeMapKey other = (DeviceTypeMapKey) obj;
		return manufacturerCode == other.manufacturerCode && deviceTypeId == other.deviceTypeId;
	}

	@Override
	public int hashCode() {
		// Example: (1, 2) hashes to 31 + 2 = 33, and so does (0, 33); equals tells such colliding
		// keys apart.
		return 31 * manufacturerCode + deviceTypeId;
	}
}
