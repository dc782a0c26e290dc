package de.eq3.cbcs.server.core.framehandling;

import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.TransactionManager;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.protocol.hmip.routemanagement.RoutingTableFrame;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.vertx.HMIPAbstractWriterWorker;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelValuesNotificationDTO;

import io.vertx.core.Vertx;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Route management: a routing table request that the radio module has sent waits here for the
 * device's routing table, which ends its transaction and answers its caller with the routes.
 */
public class HMIPRouteManagementHandler {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(HMIPRouteManagementHandler.class);

	/**
	 * The access point and device MAC address (hex) of each routing table awaited.
	 */
	private static final Set<String> waiting = ConcurrentHashMap.newKeySet();

	private HMIPRouteManagementHandler() {
	}

	/**
	 * The current task of the access point, a routing table request to the device with the given
	 * MAC address, now waits for the device's answer; its transaction stays open until then.
	 */
	public static void startWaitingForRoutingTable(ShareableHMIPAccessPoint accessPoint, String macDestination, String callerID,
			int requestID) {
		logger.debug("AP {}: waiting for the routing table of {} for {} request {}", accessPoint.getID(), macDestination, callerID,
				requestID);
		waiting.add(accessPoint.getID() + ":" + macDestination);
	}

	/**
	 * A routing table that is awaited ends the current transaction: its caller gets the routes,
	 * destination address to next hop (hex).
	 */
	public static void handleRouteManagementFrame(ShareableHMIPAccessPoint accessPoint, IHomeMaticIPFrame frame, Vertx vertx) {
		// The wait is keyed by the MAC source; the device is looked up below by the IP source.
		String source = ByteArrayUtils.getHexString(frame.getHeader().getSource());
		// The type is checked first, so another frame from the device leaves the wait in place;
		// remove is true only once, so a second routing table is dropped.
		if (frame.getFrameType() != HomeMaticIPFrameType.HMIP_RM_ROUTING_TABLE || !waiting.remove(accessPoint.getID() + ":" + source)) {
			logger.debug("AP {}: {} from {} not awaited", accessPoint.getID(), frame.getFrameType(), source);
			return;
		}
		Map<String, Object> routes = new HashMap<>();
		// Each route is 6 bytes, destination then next hop: 0A 0B 0C 01 02 03 maps the hex of
		// 0A0B0C to that of 010203. A shorter route throws ArrayIndexOutOfBoundsException; a
		// repeated destination keeps its last hop.
		for (byte[] route : ((RoutingTableFrame) frame).getRoutes()) {
			routes.put(ByteArrayUtils.getHexString(new byte[] {route[0], route[1], route[2]}),
					ByteArrayUtils.getHexString(new byte[] {route[3], route[4], route[5]}));
		}
		IDevice device = accessPoint.getDevice(ByteArrayUtils.getHexString(frame.getHeader().getIpSource()));
		TransactionManager transactionManager = accessPoint.getTransactionManager();
		// The awaited answer has come, so the transaction's timer is cancelled before the
		// transaction is finished.
		vertx.cancelTimer(transactionManager.getTimerID());
		// Read before finishTransaction, while the current transaction is still this one.
		String callerID = transactionManager.getCurrentTransactionCallerID();
		int requestID = transactionManager.finishTransaction();
		// An IP source that is no known device gives a null device ID.
		vertx.eventBus().publish("backend.notification.hmip", new DeviceChannelValuesNotificationDTO(accessPoint.getID(),
				device == null ? null : device.getID(), -1, callerID, requestID, BackendNotificationType.RESPONSE_CONFIG_DATA, routes).toJson());
		// Only with more transactions queued is the writer worker started for the next.
		if (!transactionManager.isIdle()) {
			HMIPAbstractWriterWorker.startNextTask(vertx, accessPoint.getID());
		}
	}
}
