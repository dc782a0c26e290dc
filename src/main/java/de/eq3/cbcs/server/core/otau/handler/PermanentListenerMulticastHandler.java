package de.eq3.cbcs.server.core.otau.handler;

import de.eq3.cbcs.devicedescription.DeviceType;
import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameFactory;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.otau.util.FirmwareImage;
import de.eq3.cbcs.util.core.ByteArrayUtils;

import io.vertx.core.Vertx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Delivers the image to several permanent listeners of one device type at once, in one
 * transaction: INIT to each device, then each DATA frame once to all of them (to the broadcast
 * address FFFFFF, asking for no answer), after every checkInterval DATA frames a status request to
 * each device, which has to answer it. Then each device gets a status request of its own, whose
 * answer is its result.
 */
public class PermanentListenerMulticastHandler extends AbstractUpdateHandler {

	/**
	 * The destination of every DATA frame, so one transmission reaches all devices of the
	 * transaction at once.
	 */
	private static final byte[] BROADCAST = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

	private final int checkInterval;
	private final List<HMIPDevice> devices;

	public PermanentListenerMulticastHandler(Vertx vertx, ShareableHMIPAccessPoint accessPoint, FirmwareImage firmwareImage,
			DeviceType deviceType, byte updateId, HashSet<HMIPDevice> devices, int checkInterval) {
		super(vertx, accessPoint, firmwareImage, deviceType, updateId, devices);
		this.checkInterval = checkInterval;
		// Copied so that every loop below sees the same devices in the same order, whatever later
		// happens to the caller's set.
		this.devices = new ArrayList<>(devices);
	}

	@Override
	protected void queueTransactions() {
		List<OTAUFrame> frames = new ArrayList<>();
		for (HMIPDevice device : devices) {
			frames.add(initFrame(device));
		}
		int size = getFirmwareImage().getData().length;
		// An empty image gives no DATA frames and no interim status requests.
		for (int offset = 0; offset < size; offset += DATA_FRAME_SIZE) {
			frames.add(dataFrame(BROADCAST, false, offset, ListenerMode.PERMANENT_LISTENER));
			// DATA frames are counted from 1, so with checkInterval 4 the requests follow frames
			// 4, 8, 12 and so on. A checkInterval of 0 throws ArithmeticException here.
			if ((offset / DATA_FRAME_SIZE + 1) % checkInterval == 0) {
				for (HMIPDevice device : devices) {
					frames.add(statusRequest(device));
				}
			}
		}
		queue(frames, null);
		// These come after the shared transaction, one transaction per device, so each final
		// answer belongs to a single device.
		for (HMIPDevice device : devices) {
			queue(Collections.singletonList(statusRequest(device)), device);
		}
	}

	private OTAUFrame statusRequest(HMIPDevice device) {
		return HomeMaticIPFrameFactory.createOtauStatusRequest(new byte[3], ByteArrayUtils.getBytes(device.getAddress()),
				getAccessPoint().getApplicationSequenceNumber(), getUpdateId(), device.getListenerMode());
	}
}
