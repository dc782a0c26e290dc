package de.eq3.cbcs.server.core.devicemanagement;

import de.eq3.cbcs.devicemanagement.IAccessPoint;
import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.Transaction;
import de.eq3.cbcs.devicemanagement.TransactionPriority;
import de.eq3.cbcs.hmipcommand.AddLinkPartnerCommand;
import de.eq3.cbcs.hmipcommand.GetInclusionDataCommand;
import de.eq3.cbcs.hmipcommand.SendFrameCommand;
import de.eq3.cbcs.hmipcommand.SendInclusionAcceptWithLocalKey;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameFactory;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.DeviceInclusionRequestFrame;
import de.eq3.cbcs.util.core.ByteArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the transactions of the inclusion and exclusion steps. They all run as soon as possible,
 * since a device waits only a short time for its inclusion or exclusion to go on, and in the order
 * they were added. The firmware update frames run at normal priority, behind them.
 */
public final class TransactionTaskFactory {

	/**
	 * Static methods only; no instances.
	 */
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
		// A modifiable ArrayList holding the device, not the fixed list singletonList returns.
		transaction.setDevices(new ArrayList<>(Collections.singletonList(device)));
		return transaction;
	}

	/**
	 * Makes the device a link partner of the radio module, with the operation mode it reported, so
	 * its frames are routed without a route request.
	 */
	public static Transaction createUnsolicitedRouteResponseTransaction(IDevice device, byte operationMode, String callerID) {
		ArrayList<Object> tasks = new ArrayList<>();
		// The address is hex; the command takes it as bytes.
		tasks.add(new AddLinkPartnerCommand(ByteArrayUtils.getBytes(device.getAddress()), operationMode));
		Transaction transaction = new Transaction(tasks, TransactionPriority.AS_SOON_AS_POSSIBLE, callerID);
		transaction.setDevices(new ArrayList<>(Collections.singletonList(device)));
		return transaction;
	}

	/**
	 * Excludes the device: the exclude request, which waits for the device's exclude ready, then
	 * the exclude conclude, once sent the device is removed. Both go in the device's listener mode.
	 */
	public static Transaction createExclusionTransaction(IDevice device, byte[] accessPointAddress, byte sequenceNumber,
			String callerID) {
		byte[] deviceAddress = ByteArrayUtils.getBytes(device.getAddress());
		ArrayList<Object> tasks = new ArrayList<>();
		// Request and conclude carry the same sequence number. Only the request waits for an
		// answer (true); the conclude is the second task and waits for none.
		tasks.add(new SendFrameCommand(HomeMaticIPFrameFactory.createDeviceExcludeRequest(accessPointAddress, deviceAddress, sequenceNumber),
				device.getListenerMode(), true));
		tasks.add(new SendFrameCommand(HomeMaticIPFrameFactory.createDeviceExcludeConclude(accessPointAddress, deviceAddress, sequenceNumber),
				device.getListenerMode(), false));
		Transaction transaction = new Transaction(tasks, TransactionPriority.AS_SOON_AS_POSSIBLE, callerID);
		transaction.setDevices(new ArrayList<>(Collections.singletonList(device)));
		return transaction;
	}

	/**
	 * Sends the update frame in the listener mode it was built for, waiting for the devices' update
	 * status when the frame asks for an answer. The access point is the one the caller adds the
	 * transaction to.
	 */
	public static Transaction createNewOTAUTransaction(IAccessPoint accessPoint, OTAUFrame frame, String callerID, int requestID,
			ArrayList<IDevice> devices) {
		// A fixed one-element list; the loop of the other variant only reads it.
		return createNewOTAUTransaction(Collections.singletonList(frame), callerID, requestID, devices);
	}

	/**
	 * Sends the update frames one after the other, as the single-frame variant each.
	 */
	public static Transaction createNewOTAUTransaction(List<OTAUFrame> frames, String callerID, int requestID,
			ArrayList<IDevice> devices) {
		ArrayList<Object> tasks = new ArrayList<>();
		// Each frame goes in its own listener mode and waits only when its header requests an
		// answer. An empty list gives a transaction without tasks.
		for (OTAUFrame frame : frames) {
			tasks.add(new SendFrameCommand(frame, frame.getListenerMode(), frame.getHeader().isAnswerRequested()));
		}
		Transaction transaction = new Transaction(tasks, TransactionPriority.NORMAL, callerID);
		// The notifications of this transaction carry the request ID; AbstractUpdateHandler
		// matches results to its devices by it.
		transaction.setRequestID(requestID);
		transaction.setDevices(devices);
		return transaction;
	}
}
