package de.eq3.cbcs.devicemanagement;

import de.eq3.cbcs.hmipcommand.GetInclusionDataCommand;
import de.eq3.cbcs.hmipcommand.SendFrameCommand;
import de.eq3.cbcs.hmipcommand.SendInclusionAcceptWithLocalKey;
import de.eq3.cbcs.protocol.hmip.networkmanagement.DeviceInclusionRequestFrame;
import de.eq3.cbcs.util.core.ByteArrayUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * The transactions of one access point: a queue ordered by priority, then by arrival, and the one
 * current transaction whose tasks the writer sends one at a time. Adding only queues; the writer
 * makes the next one current with startNextTransaction.
 */
public class TransactionManager {
	/**
	 * Three retries after the first send, so a task is sent at most four times.
	 */
	private static final int RETRIES_PER_TASK = 3;

	private final LinkedList<Transaction> queue = new LinkedList<>();
	private Transaction currentTransaction;
	private int currentTaskIndex;
	private int retriesLeft;
	private boolean taskSent;
	/**
	 * Kept after finishTransaction, so it still names the ended transaction until the next one
	 * starts.
	 */
	private int currentTransactionID;
	private int lastTransactionID;
	/**
	 * Neither finishTransaction nor startNextTransaction resets this, so a stale ID stays until it
	 * is set again.
	 */
	private long timerID = -1;

	/**
	 * Queues the transaction behind those of the same or a higher priority.
	 *
	 * @return true when the manager was idle, so the caller has to start the writer
	 */
	public synchronized boolean addTransaction(Transaction transaction) {
		// Checked before inserting, because afterwards the queue is never empty.
		boolean wasIdle = isIdle();
		ListIterator<Transaction> it = queue.listIterator();
		while (it.hasNext()) {
			// compareTo > 0 means a later constant, that is a lower priority. Stopping only there
			// keeps equal priorities in arrival order: adding AS_SOON_AS_POSSIBLE to
			// [AS_SOON_AS_POSSIBLE, NORMAL] gives [AS_SOON_AS_POSSIBLE, AS_SOON_AS_POSSIBLE,
			// NORMAL].
			if (it.next().getPriority().compareTo(transaction.getPriority()) > 0) {
				// Steps back so add inserts before the lower one. When no lower one is found, the
				// iterator is at the end and the transaction is appended.
				it.previous();
				break;
			}
		}
		it.add(transaction);
		return wasIdle;
	}

	/**
	 * Makes the next queued transaction current under a new transaction ID, with its first task
	 * current.
	 *
	 * @return false when a transaction is still current or none is queued
	 */
	public synchronized boolean startNextTransaction() {
		if (currentTransaction != null || queue.isEmpty()) {
			return false;
		}
		currentTransaction = queue.removeFirst();
		currentTaskIndex = 0;
		retriesLeft = RETRIES_PER_TASK;
		taskSent = false;
		// Wraps from Integer.MAX_VALUE to 1, skipping 0 and negatives, so 0 only ever means none
		// started.
		lastTransactionID = lastTransactionID == Integer.MAX_VALUE ? 1 : lastTransactionID + 1;
		currentTransactionID = lastTransactionID;
		return true;
	}

	/**
	 * The current task, or null when there is no current transaction or it has no task left.
	 */
	public synchronized Object getCurrentTask() {
		// Past the last task the transaction stays current, and this returns null, until
		// finishTransaction clears it.
		if (currentTransaction == null || currentTaskIndex >= currentTransaction.getTransactionTaskList().size()) {
			return null;
		}
		return currentTransaction.getTransactionTaskList().get(currentTaskIndex);
	}

	/**
	 * Moves on to the next task of the current transaction.
	 *
	 * @return true when the current transaction has no task left; false also when there is none
	 */
	public synchronized boolean taskFinishedSuccessfully() {
		if (currentTransaction == null) {
			return false;
		}
		currentTaskIndex++;
		retriesLeft = RETRIES_PER_TASK;
		taskSent = false;
		// With an empty task list the first call already returns true.
		return currentTaskIndex >= currentTransaction.getTransactionTaskList().size();
	}

	/**
	 * Records that the writer has handed the current task to the radio module; a retry, the next
	 * task or the end of the transaction makes it unsent again.
	 */
	public synchronized void setTaskSent() {
		taskSent = true;
	}

	public synchronized boolean isTaskSent() {
		return taskSent;
	}

	/**
	 * Ends the current transaction. Its ID stays the current transaction ID until the next one
	 * starts.
	 *
	 * @return the request ID of the ended transaction, -1 when there was none
	 */
	public synchronized int finishTransaction() {
		// Read before the transaction is cleared; afterwards it would be -1.
		int requestID = getCurrentTransactionRequestID();
		currentTransaction = null;
		currentTaskIndex = 0;
		taskSent = false;
		return requestID;
	}

	/**
	 * True when no transaction is current and none is queued.
	 */
	public synchronized boolean isIdle() {
		return currentTransaction == null && queue.isEmpty();
	}

	public synchronized Transaction getCurrentTransaction() {
		return currentTransaction;
	}

	/**
	 * The ID of the last started transaction, also after it finished; 0 before the first.
	 */
	public synchronized int getCurrentTransactionID() {
		return currentTransactionID;
	}

	/**
	 * The caller ID of the current transaction, null when there is none.
	 */
	public synchronized String getCurrentTransactionCallerID() {
		return currentTransaction == null ? null : currentTransaction.getCallerID();
	}

	/**
	 * The request ID of the current transaction, -1 when there is none.
	 */
	public synchronized int getCurrentTransactionRequestID() {
		return currentTransaction == null ? -1 : currentTransaction.getRequestID();
	}

	/**
	 * The ID of the timer watching the current task; -1 when none was set.
	 */
	public synchronized long getTimerID() {
		return timerID;
	}

	public synchronized void setTimerID(long timerID) {
		this.timerID = timerID;
	}

	/**
	 * Counts one retry of the current task; a frame to send is to be sent again.
	 *
	 * @return true when the ID is that of the current transaction and the task had retries left
	 */
	public synchronized boolean retryTask(int transactionId) {
		// A transaction ID that is not the current one is refused, as is the ID of an ended
		// transaction, which getCurrentTransactionID still returns.
		if (currentTransaction == null || transactionId != currentTransactionID || retriesLeft <= 0) {
			return false;
		}
		retriesLeft--;
		taskSent = false;
		Object task = getCurrentTask();
		// Clearing the send flag makes the frame count as unsent again, so it is sent once more.
		if (task instanceof SendFrameCommand) {
			((SendFrameCommand) task).resetCoproSend();
		}
		return true;
	}

	/**
	 * The current and queued transactions that concern the device: it is among their devices, or
	 * an inclusion task of theirs names its SGTIN.
	 */
	public synchronized List<Transaction> getTransactionsWithDevice(IDevice device) {
		List<Transaction> result = new ArrayList<>();
		if (currentTransaction != null && concerns(currentTransaction, device)) {
			result.add(currentTransaction);
		}
		for (Transaction transaction : queue) {
			if (concerns(transaction, device)) {
				result.add(transaction);
			}
		}
		return result;
	}

	private static boolean concerns(Transaction transaction, IDevice device) {
		List<IDevice> devices = transaction.getDevices();
		if (devices != null) {
			for (IDevice d : devices) {
				// Matches the same object or an equal ID; null entries are skipped.
				if (d == device || (d != null && d.getID().equals(device.getID()))) {
					return true;
				}
			}
		}
		for (Object task : transaction.getTransactionTaskList()) {
			DeviceInclusionRequestFrame request = null;
			if (task instanceof GetInclusionDataCommand) {
				request = ((GetInclusionDataCommand) task).getInclusionRequest();
			} else if (task instanceof SendInclusionAcceptWithLocalKey) {
				request = ((SendInclusionAcceptWithLocalKey) task).getInclusionRequest();
			}
			// The request's SGTIN bytes are turned into a hex string, which must equal the device
			// ID exactly.
			if (request != null && ByteArrayUtils.getHexString(request.getSGTIN()).equals(device.getID())) {
				return true;
			}
		}
		return false;
	}
}
