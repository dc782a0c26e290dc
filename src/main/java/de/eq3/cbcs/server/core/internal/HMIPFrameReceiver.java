/*
 * Receives raw frames from the radio module and looks up the access point each arrived on in the
 * shared local map "devicemanagement.hmip.accesspoints". It parses the frame and passes it, by
 * content type, to the network management, application or route management handler. Two
 * notification flags are read from service properties once, at construction, and passed on with
 * every application frame. Frames from unknown senders and frames of the wrong length are logged
 * and dropped.
 */
package de.eq3.cbcs.server.core.internal;

import de.eq3.cbcs.lib.communicationadapter.IProtocolFrameReceivedEventListener;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameFactory;
import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.framehandling.HMIPApplicationHandler;
import de.eq3.cbcs.server.core.framehandling.HMIPNetworkManagementHandler;
import de.eq3.cbcs.server.core.framehandling.HMIPRouteManagementHandler;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;
import de.eq3.cbcs.util.core.ServiceProperties;

import io.vertx.core.Vertx;

/**
 * Takes each frame the radio module receives, parses it and hands it to the handler of its
 * content type, with the access point it came in on.
 */
public class HMIPFrameReceiver implements IProtocolFrameReceivedEventListener {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(HMIPFrameReceiver.class);

	private final Vertx vertx;
	private final boolean notifyChannelStatusAtomic;
	private final boolean notifyChannelStatusTransaction;

	public HMIPFrameReceiver(Vertx vertx) {
		this.vertx = vertx;
		// These are read only once, so later property changes do not affect this receiver.
		// Boolean.parseBoolean gives false for any value other than "true" in any letter case, so
		// the atomic flag defaults to on and the transaction flag to off.
		this.notifyChannelStatusAtomic = Boolean.parseBoolean(ServiceProperties.get("Notify.Channel.Status.Atomic", "true"));
		this.notifyChannelStatusTransaction = Boolean.parseBoolean(ServiceProperties.get("Notify.Channel.Status.Transaction", "false"));
	}

	@Override
	public void protocolFrameReceived(Object sender, byte[] frameData) {
		// The sender's toString must equal the ID the access point is stored under; the map is
		// shared through the Vert.x instance.
		ShareableHMIPAccessPoint accessPoint = (ShareableHMIPAccessPoint) vertx.sharedData()
				.getLocalMap("devicemanagement.hmip.accesspoints").get(sender.toString());
		if (accessPoint == null) {
			logger.warn("SYSTEM: frame from unknown access point {}", sender);
			return;
		}
		try {
			IHomeMaticIPFrame frame = HomeMaticIPFrameFactory.parseFrameData(frameData);
			logger.debug("AP {}: received {} from {}", accessPoint.getID(), frame.getFrameType(),
					ByteArrayUtils.getHexString(frame.getHeader().getIpSource()));
			switch (frame.getHeader().getFrameContentType()) {
				case HM_IP_NETWORK_MANAGEMENT:
					HMIPNetworkManagementHandler.handleNetworkManagementFrame(accessPoint, frame, vertx);
					break;
				case HM_IP_APPLICATION:
					// the radio module reports no reception RSSI with a frame, and only changed values
					// are reported
					HMIPApplicationHandler.handleApplicationFrame(accessPoint, frame, frameData, System.currentTimeMillis(), vertx, false,
							null, notifyChannelStatusAtomic, notifyChannelStatusTransaction);
					break;
				case HM_IP_ROUTE_MANAGEMENT:
					HMIPRouteManagementHandler.handleRouteManagementFrame(accessPoint, frame, vertx);
					break;
				default:
					logger.info("AP {}: no handler for {}", accessPoint.getID(), frame.getFrameType());
					break;
			}
		} catch (InvalidParameterLengthException e) {
			// Only length errors are caught here; the raw bytes are logged in hex so the dropped
			// frame can be examined.
			logger.warn("AP {}: frame {} not handled: {}", accessPoint.getID(), ByteArrayUtils.getHexString(frameData), e.toString());
		}
	}
}
