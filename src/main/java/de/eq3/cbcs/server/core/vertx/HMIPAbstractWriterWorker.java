package de.eq3.cbcs.server.core.vertx;

import de.eq3.cbcs.devicemanagement.TransactionManager;
import de.eq3.cbcs.hmipcommand.SendFrameCommand;
import de.eq3.cbcs.protocol.hmip.networkmanagement.DeviceInclusionRequestFrame;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.vertx.dto.StartWorkerDTO;
import de.eq3.cbcs.server.core.vertx.handler.RoutingResendTimeoutHandler;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

/**
 * The worker on "rf.out.hmip": for the access point named in a StartWorkerDTO it runs the current
 * task of its current transaction, taking the next queued transaction when none is current. The
 * answers come back to the adapter response listener, which asks for the next task again.
 */
public abstract class HMIPAbstractWriterWorker extends AbstractVerticle {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(HMIPAbstractWriterWorker.class);

	/**
	 * Time in ms a sent task waits for its answer before it is sent again (config "responseTimeout").
	 */
	private long responseTimeout;

	/**
	 * A device that does not take a local key has to be included through the key exchange with
	 * the key server.
	 */
	public static boolean isPostProductiveKeyExchangeVersion(DeviceInclusionRequestFrame request) {
		return !request.isDeviceLocalKeyInclusionAccepted();
	}

	@Override
	public void start() {
		// 13000 ms, that is 13 s, applies when the verticle config has no "responseTimeout".
		responseTimeout = config().getLong("responseTimeout", 13000L);
		vertx.eventBus().<JsonObject>consumer("rf.out.hmip",
				message -> startWorker(new StartWorkerDTO(message.body()).getAccessPointId()));
	}

	/**
	 * Hands the task to the radio module of the access point under the given transaction ID.
	 */
	protected abstract void executeTask(ShareableHMIPAccessPoint accessPoint, Object task, int transactionId) throws Exception;

	private void startWorker(String accessPointId) {
		LocalMap<Object, Object> accessPoints = vertx.sharedData().getLocalMap("devicemanagement.hmip.accesspoints");
		// Only access points registered under their ID in this shared local map can be served.
		ShareableHMIPAccessPoint accessPoint = (ShareableHMIPAccessPoint) accessPoints.get(accessPointId);
		if (accessPoint == null) {
			logger.warn("SYSTEM: start worker for unknown access point {}", accessPointId);
			return;
		}
		TransactionManager transactionManager = accessPoint.getTransactionManager();
		Object task;
		int transactionId;
		// the adapter is called outside this lock: a received frame holds the adapter's lock while
		// its handler reads the transactions
		synchronized (transactionManager) {
			task = transactionManager.getCurrentTask();
			// While a sent task is still waiting for its answer, a repeated start request must not
			// send it a second time.
			if (task != null && transactionManager.isTaskSent()) {
				// Only a SendFrameCommand that both the coprocessor sent and the device answered
				// counts as done here. Any other sent task stays open until its answer or its
				// resend timeout.
				if (!(task instanceof SendFrameCommand && ((SendFrameCommand) task).isCoproSendSuccessful()
						&& ((SendFrameCommand) task).isApplicationReceived())) {
					// the task's answer has not come yet: the request is a repeat
					return;
				}
				// a sent frame whose answer frame has come: its task is done
				vertx.cancelTimer(transactionManager.getTimerID());
				if (transactionManager.taskFinishedSuccessfully()) {
					finishTransaction(vertx, accessPoint, BackendNotificationType.RESPONSE_ACK);
				}
				// The current task is read again after the finish, because it may now be another
				// task or none.
				task = transactionManager.getCurrentTask();
			}
			if (task == null) {
				if (!transactionManager.startNextTransaction()) {
					return;
				}
				task = transactionManager.getCurrentTask();
			}
			// The transaction ID is read inside the lock, so it belongs to the task taken there.
			transactionId = transactionManager.getCurrentTransactionID();
			// The task is marked sent and its timer is set before the lock is released. A request
			// that arrives while executeTask is still running then sees the task as sent and
			// returns.
			transactionManager.setTaskSent();
			transactionManager.setTimerID(vertx.setTimer(responseTimeout, new RoutingResendTimeoutHandler(accessPoint, vertx)));
		}
		try {
			logger.trace("AP {}: run task {} of transaction {}", accessPointId, task, transactionId);
			executeTask(accessPoint, task, transactionId);
		} catch (Exception e) {
			logger.warn("AP {}: task {} failed: {}", accessPointId, task, e.toString());
			// A task that throws ends its whole transaction with RESPONSE_NAK. Its resend timer is
			// cancelled first, so it cannot fire for the finished transaction.
			vertx.cancelTimer(transactionManager.getTimerID());
			finishTransaction(vertx, accessPoint, BackendNotificationType.RESPONSE_NAK);
			if (!transactionManager.isIdle()) {
				// Other queued transactions are served through a new event bus request instead of
				// a recursive call.
				startNextTask(vertx, accessPointId);
			}
		}
	}

	/**
	 * Ends the current transaction of the access point and tells its caller how it ended.
	 */
	public static void finishTransaction(Vertx vertx, ShareableHMIPAccessPoint accessPoint, BackendNotificationType type) {
		TransactionManager transactionManager = accessPoint.getTransactionManager();
		// The caller ID must be read before finishTransaction ends the current transaction.
		String callerID = transactionManager.getCurrentTransactionCallerID();
		int requestID = transactionManager.finishTransaction();
		vertx.eventBus().publish("backend.notification.hmip",
				new AccessPointNotificationDTO(accessPoint.getID(), callerID, requestID, type).toJson());
	}

	public static void startNextTask(Vertx vertx, String accessPointId) {
		// send rather than publish, so exactly one consumer of "rf.out.hmip" handles each start
		// request.
		vertx.eventBus().send("rf.out.hmip", new StartWorkerDTO(accessPointId).toJson());
	}
}
