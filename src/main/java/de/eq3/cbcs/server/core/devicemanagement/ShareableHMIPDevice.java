package de.eq3.cbcs.server.core.devicemanagement;

import de.eq3.cbcs.devicedescription.DeviceType;
import de.eq3.cbcs.devicedescription.HMIPDeviceDescription;
import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;

import io.vertx.core.shareddata.Shareable;

/**
 * A device that may be put into a Vert.x local map, so all verticles share the same object.
 */
public class ShareableHMIPDevice extends HMIPDevice implements Shareable {

	public ShareableHMIPDevice(String sgtin, HMIPDeviceDescription deviceDescription, String address, int firmwareVersion,
			int securityCounter, byte telegramCounter, ListenerMode rxModes, DeviceType deviceType) {
		// Adds no state: every value goes to HMIPDevice unchanged and in the same order; only the
		// Shareable marker differs.
		super(sgtin, deviceDescription, address, firmwareVersion, securityCounter, telegramCounter, rxModes, deviceType);
	}
}
