package de.eq3.cbcs.devicedescription;

import java.util.List;

/**
 * The description of a device and the device types it applies to.
 */
public interface IDeviceDescription {
	String getId();

	String getType();

	List<DeviceType> getDeviceTypeList();

	/**
	 * Adds the device type and makes this its description.
	 */
	void addDeviceType(DeviceType deviceType);
}
