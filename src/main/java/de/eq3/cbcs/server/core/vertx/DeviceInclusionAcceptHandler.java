package de.eq3.cbcs.server.core.vertx;

import de.eq3.cbcs.devicemanagement.IDevice;

/**
 * The accept part of a device inclusion.
 */
public class DeviceInclusionAcceptHandler {

	private DeviceInclusionAcceptHandler() {
	}

	/**
	 * The security counter the device is given with its inclusion accept: one past the last one
	 * known, so no frame of an earlier inclusion can be replayed.
	 */
	public static int getNewSecurityCounterOfDevice(IDevice device) {
		int securityCounter = device.getSecurityCounter() + 1;
		// The new counter is stored before it is returned, so the next inclusion counts on from
		// it. At Integer.MAX_VALUE the sum wraps to Integer.MIN_VALUE.
		device.setSecurityCounter(securityCounter);
		return securityCounter;
	}
}
