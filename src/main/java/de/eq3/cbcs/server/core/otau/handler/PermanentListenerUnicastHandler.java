package de.eq3.cbcs.server.core.otau.handler;

import de.eq3.cbcs.devicedescription.DeviceType;
import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.otau.util.FirmwareImage;

import io.vertx.core.Vertx;

import java.util.List;

/**
 * Delivers the image to one permanent listener, frame by frame, as the subsystem's watchdog
 * starts it.
 */
public class PermanentListenerUnicastHandler extends AbstractUpdateHandler {

	/**
	 * Like the event listener variant, it adds nothing to AbstractUpdateHandler; the type alone
	 * marks delivery to a permanent listener.
	 */
	public PermanentListenerUnicastHandler(Vertx vertx, ShareableHMIPAccessPoint accessPoint, FirmwareImage firmwareImage,
			DeviceType deviceType, byte updateId, List<HMIPDevice> devices) {
		super(vertx, accessPoint, firmwareImage, deviceType, updateId, devices);
	}
}
