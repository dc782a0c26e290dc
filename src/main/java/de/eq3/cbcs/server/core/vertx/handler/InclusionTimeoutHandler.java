package de.eq3.cbcs.server.core.vertx.handler;

import de.eq3.cbcs.devicemanagement.InclusionMode;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;

/**
 * Ends the inclusion window of an access point: inclusion mode off, whitelist emptied.
 */
public class InclusionTimeoutHandler implements Handler<Long> {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(InclusionTimeoutHandler.class);

	private final ShareableHMIPAccessPoint accessPoint;

	public InclusionTimeoutHandler(ShareableHMIPAccessPoint accessPoint, Vertx vertx) {
		this.accessPoint = accessPoint;
	}

	/**
	 * The timer ID is compared first, so only the timer of the current window clears the state.
	 */
	@Override
	public void handle(Long timerId) {
		// a timer that a newer inclusion window has replaced ends nothing
		if (accessPoint.getInclusionTimerID() != timerId) {
			return;
		}
		logger.debug("AP {}: inclusion window ended", accessPoint.getID());
		accessPoint.setInclusionMode(InclusionMode.MODE_OFF);
		// Cleared so entries allowed in this window do not carry over into the next one.
		accessPoint.clearInclusionWhiteList();
		// -1 marks that no inclusion timer is pending, and 0 below marks that no window is open.
		accessPoint.setInclusionTimerID(-1);
		accessPoint.setInclusionTimeoutTimestamp(0);
	}
}
