package de.eq3.cbcs.server.core.otau.handler;

import de.eq3.cbcs.devicedescription.DeviceType;
import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.otau.util.FirmwareImage;

import io.vertx.core.Vertx;

import java.util.List;

/**
 * Delivers the image to one event listener, frame by frame, started when the device, awake, asks
 * for its pending update; the frames go in its listener mode.
 */
public class EventListenerUnicastHandler extends AbstractUpdateHandler {

	/**
	 * Adds no behaviour to AbstractUpdateHandler: frames, order and timing all come from there,
	 * and only the type sets this delivery apart.
	 */
	public EventListenerUnicastHandler(Vertx vertx, ShareableHMIPAccessPoint accessPoint, FirmwareImage firmwareImage,
			DeviceType deviceType, byte updateId, List<HMIPDevice> devices) {
		super(vertx, accessPoint, firmwareImage, deviceType, updateId, devices);
	}
}
