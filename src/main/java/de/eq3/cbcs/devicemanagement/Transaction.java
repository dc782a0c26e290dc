package de.eq3.cbcs.devicemanagement;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of tasks (commands) sent to one access point one after the other, with its
 * priority, the caller and request it answers, and the devices it concerns.
 */
public class Transaction {
	private final ArrayList<Object> transactionTaskList;
	private final TransactionPriority priority;
	private final String callerID;
	/**
	 * -1 marks no request; finishTransaction hands this value back as is.
	 */
	private volatile int requestID = -1;
	/**
	 * Starts empty, not null, but setDevices may store null; TransactionManager.concerns checks
	 * for that.
	 */
	private volatile List<IDevice> devices = new ArrayList<>();

	public Transaction(ArrayList<Object> transactionTaskList, TransactionPriority priority, String callerID) {
		// The list is kept as given, so later changes to it change the tasks.
		this.transactionTaskList = transactionTaskList;
		this.priority = priority;
		this.callerID = callerID;
	}

	public List<Object> getTransactionTaskList() {
		return transactionTaskList;
	}

	public TransactionPriority getPriority() {
		return priority;
	}

	public String getCallerID() {
		return callerID;
	}

	/**
	 * -1 when the transaction answers no request.
	 */
	public int getRequestID() {
		return requestID;
	}

	public void setRequestID(int requestID) {
		this.requestID = requestID;
	}

	/**
	 * The devices the transaction concerns; empty when none was set.
	 */
	public List<IDevice> getDevices() {
		return devices;
	}

	public void setDevices(List<IDevice> devices) {
		this.devices = devices;
	}
}
