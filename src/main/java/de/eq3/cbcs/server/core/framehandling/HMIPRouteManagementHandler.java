package de.eq3.cbcs.server.core.framehandling;

import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

/**
 * Route management: a routing table request that the radio module has sent waits here for the
 * device's routing table.
 */
public class HMIPRouteManagementHandler {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(HMIPRouteManagementHandler.class);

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
	}
}
