package de.eq3.cbcs.devicedescription.channelspecification.serviceparameter;

import de.eq3.cbcs.devicedescription.channelspecification.ParameterMapKey;

import java.util.Collections;
import java.util.List;

/**
 * The device info parameters that every device description gets in its service description. None
 * are defined yet.
 */
public class DeviceInfoParameterFactory {
	public static List<ParameterMapKey> getDefaultDeviceInfoParameterKeys() {
		// The list is immutable and empty, so adding to it throws UnsupportedOperationException.
		return Collections.emptyList();
	}
}
