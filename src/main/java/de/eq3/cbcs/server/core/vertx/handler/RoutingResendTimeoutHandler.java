package de.eq3.cbcs.server.core.vertx.handler;

import de.eq3.cbcs.devicemanagement.TransactionManager;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.vertx.HMIPAbstractWriterWorker;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;

/**
 * Fires when a sent task got no answer in time: the task is sent again while it has retries left,
 * otherwise its transaction ends with TIMEOUT and the next one starts.
 */
public class RoutingResendTimeoutHandler implements Handler<Long> {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(RoutingResendTimeoutHandler.class);

	private final ShareableHMIPAccessPoint accessPoint;
	private final Vertx vertx;

	public RoutingResendTimeoutHandler(ShareableHMIPAccessPoint accessPoint, Vertx vertx) {
		this.accessPoint = accessPoint;
		this.vertx = vertx;
	}

	@Override
	public void handle(Long timerId) {
		TransactionManager transactionManager = accessPoint.getTransactionManager();
		// Holding the manager lock keeps an answer that arrives meanwhile from changing the task
		// between the stale check and the retry or finish.
		synchronized (transactionManager) {
			// a timer that an answer has replaced since is stale
			if (transactionManager.getTimerID() != timerId || transactionManager.getCurrentTask() == null) {
				return;
			}
			// When retries are left the same transaction continues, and the task is started again
			// after the lock is released.
			if (transactionManager.retryTask(transactionManager.getCurrentTransactionID())) {
				logger.debug("AP {}: no answer, send task again", accessPoint.getID());
			} else {
				logger.debug("AP {}: no answer, transaction {} timed out", accessPoint.getID(), transactionManager.getCurrentTransactionID());
				// Ends the current transaction with TIMEOUT while the lock is still held.
				HMIPAbstractWriterWorker.finishTransaction(vertx, accessPoint, BackendNotificationType.TIMEOUT);
				// Nothing queued after finishing means there is no next task to start.
				if (transactionManager.isIdle()) {
					return;
				}
			}
		}
		// Runs outside the lock. It is reached after a retry, or when transactions are still
		// queued after a timeout.
		HMIPAbstractWriterWorker.startNextTask(vertx, accessPoint.getID());
	}
}
