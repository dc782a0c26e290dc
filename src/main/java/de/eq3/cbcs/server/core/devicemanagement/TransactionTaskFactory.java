package de.eq3.cbcs.server.core.devicemanagement;

import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.Transaction;
import de.eq3.cbcs.devicemanagement.TransactionPriority;
import de.eq3.cbcs.hmipcommand.AddLinkPartnerCommand;
import de.eq3.cbcs.hmipcommand.GetInclusionDataCommand;
import de.eq3.cbcs.hmipcommand.SendInclusionAcceptWithLocalKey;
import de.eq3.cbcs.protocol.hmip.networkmanagement.DeviceInclusionRequestFrame;
import de.eq3.cbcs.util.core.ByteArrayUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds the transactions of the inclusion steps. They all run as soon as possible, since a device
 * waits only a short time for its inclusion to go on, and in the order they were added.
 */
public final class TransactionTaskFactory {

	private TransactionTaskFactory() {
	}

	/**
	 * Fetches the inclusion data for the key server; no device is attached, the task names the
	 * device by the request's SGTIN.
	 */
	public static Transaction createInclusionRequestTransaction(DeviceInclusionRequestFrame request, byte[] newDeviceAddress,
			String callerID) {
		ArrayList<Object> tasks = new ArrayList<>();
		tasks.add(new GetInclusionDataCommand(request, newDeviceAddress));
		return new Transaction(tasks, TransactionPriority.AS_SOON_AS_POSSIBLE, callerID);
	}

	/**
	 * Lets the radio module accept the device with its local key.
	 */
	public static Transaction createLocalKeyInclusionAcceptTransaction(DeviceInclusionRequestFrame request, byte[] newDeviceAddress,
			byte[] localKey, int sequenceNumber, IDevice device, String callerID) {
		ArrayList<Object> tasks = new ArrayList<>();
		tasks.add(new SendInclusionAcceptWithLocalKey(request, newDeviceAddress, localKey, sequenceNumber));
		Transaction transaction = new Transaction(tasks, TransactionPriority.AS_SOON_AS_POSSIBLE, callerID);
		transaction.setDevices(new ArrayList<>(Collections.singletonList(device)));
		return transaction;
	}

	/**
	 * Makes the device a link partner of the radio module, with the operation mode it reported, so
	 * its frames are routed without a route request.
	 */
	public static Transaction createUnsolicitedRouteResponseTransaction(IDevice device, byte operationMode, String callerID) {
		ArrayList<Object> tasks = new ArrayList<>();
		tasks.add(new AddLinkPartnerCommand(ByteArrayUtils.getBytes(device.getAddress()), operationMode));
		Transaction transaction = new Transaction(tasks, TransactionPriority.AS_SOON_AS_POSSIBLE, callerID);
		transaction.setDevices(new ArrayList<>(Collections.singletonList(device)));
		return transaction;
	}
}
