package de.eq3.cbcs.server.core.devicedescriptions;

import de.eq3.cbcs.devicedescription.DeviceType;

import io.vertx.core.shareddata.Shareable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device types of one manufacturer code and device type ID, each for its firmware range,
 * shared through a Vert.x local map.
 */
public class ShareableDeviceTypeList implements Shareable {
	/**
	 * Copy-on-write, so an add from another thread during a lookup does not disturb the loop,
	 * which walks a snapshot.
	 */
	private final List<DeviceType> deviceTypes = new CopyOnWriteArrayList<>();

	public void add(DeviceType deviceType) {
		deviceTypes.add(deviceType);
	}

	/**
	 * The first device type whose firmware range holds the version, or null.
	 */
	public DeviceType getDeviceTypeByVersion(int firmwareVersion) {
		// Both bounds are inclusive; where ranges overlap, the type added first wins.
		for (DeviceType deviceType : deviceTypes) {
			if (deviceType.getMinVersion().getVersionAsInt() <= firmwareVersion
					&& firmwareVersion <= deviceType.getMaxVersion().getVersionAsInt()) {
				return deviceType;
			}
		}
		return null;
	}
}
