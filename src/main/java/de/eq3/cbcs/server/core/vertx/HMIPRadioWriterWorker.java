/*
 * Turns each task of an access point's transaction into one call on that access point's radio
 * adapter, chosen by the task's type, and passes the access point ID and transaction ID with every
 * call. The base writer runs executeTask outside the transaction manager's lock, after it has set
 * the resend timer, and catches whatever it throws.
 */
package de.eq3.cbcs.server.core.vertx;

import de.eq3.cbcs.hmipcommand.AccessPointCoprocessorGetDefaultIpCommand;
import de.eq3.cbcs.hmipcommand.AccessPointCoprocessorGetDutyCycleCommand;
import de.eq3.cbcs.hmipcommand.AddLinkPartnerCommand;
import de.eq3.cbcs.hmipcommand.GetInclusionDataCommand;
import de.eq3.cbcs.hmipcommand.SendFrameCommand;
import de.eq3.cbcs.hmipcommand.SendInclusionAcceptWithLocalKey;
import de.eq3.cbcs.lib.communicationadapter.BurstMode;
import de.eq3.cbcs.lib.hmiptrxcommadapter.HomeMaticIPTRXCommAdapter;
import de.eq3.cbcs.protocol.hmip.networkmanagement.DeviceInclusionRequestFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.util.core.ByteArrayUtils;

/**
 * The writer for access points on a radio module: each task becomes the adapter request of the
 * same name.
 */
public class HMIPRadioWriterWorker extends HMIPAbstractWriterWorker {

	@Override
	protected void executeTask(ShareableHMIPAccessPoint accessPoint, Object task, int transactionId) throws Exception {
		HomeMaticIPTRXCommAdapter adapter = accessPoint.getCommAdapter();
		String accessPointId = accessPoint.getID();
		if (task instanceof SendFrameCommand) {
			SendFrameCommand command = (SendFrameCommand) task;
			// The frame goes out as its raw bytes, with a burst mode derived from the listener
			// mode stored in the command.
			adapter.sendProtocolFrame(command.getFrame().toByteArray(), getBurstMode(command.getSentMode()), accessPointId, transactionId);
		} else if (task instanceof GetInclusionDataCommand) {
			DeviceInclusionRequestFrame request = ((GetInclusionDataCommand) task).getInclusionRequest();
			adapter.getInclusionData(request.getSGTIN(), request.getNonce(), request.getMicJD(), accessPointId, transactionId);
		} else if (task instanceof SendInclusionAcceptWithLocalKey) {
			SendInclusionAcceptWithLocalKey command = (SendInclusionAcceptWithLocalKey) task;
			DeviceInclusionRequestFrame request = command.getInclusionRequest();
			// The request header's source address and the new device address are each turned from
			// bytes into one int before the call.
			adapter.sendInclusionAcceptWithLocalKey(getAddress(request.getHeader().getIpSource()), request.getSGTIN(),
					request.getNonce(), request.getMicJD(), command.getLocalKey(), getAddress(command.getNewDeviceAddress()),
					command.getSequenceNumber(), accessPointId, transactionId);
		} else if (task instanceof AddLinkPartnerCommand) {
			AddLinkPartnerCommand command = (AddLinkPartnerCommand) task;
			int address = getAddress(command.getIpAddress());
			// The one converted partner address is passed in both address positions of the call.
			adapter.addLinkPartner(address, command.getOperationMode(), address, accessPointId, transactionId);
		} else if (task instanceof AccessPointCoprocessorGetDutyCycleCommand) {
			adapter.getDutyCycle(accessPointId, transactionId);
		} else if (task instanceof AccessPointCoprocessorGetDefaultIpCommand) {
			adapter.getDefaultIP(accessPointId, transactionId);
		} else {
			// The base writer catches this, cancels the resend timer, publishes RESPONSE_NAK and
			// starts the next task if the manager is not idle.
			throw new IllegalArgumentException("unknown task " + task);
		}
	}

	/**
	 * Single and triple burst listeners both get a triple burst, and both cyclic listeners get a
	 * cyclic triple burst; any other mode gets none. A null mode throws NullPointerException from
	 * the switch.
	 */
	private static BurstMode getBurstMode(ListenerMode mode) {
		switch (mode) {
			case SINGLE_BURST_LISTENER:
			case TRIPLE_BURST_LISTENER:
				return BurstMode.TRIPLE_BURST;
			case CYCLIC_AND_SINGLE_BURST_LISTENER:
			case CYCLIC_AND_TRIPLE_BURST_LISTENER:
				return BurstMode.CYCLIC_AND_TRIPLE_BURST;
			default:
				return BurstMode.NO_BURST;
		}
	}

	/**
	 * Parses the hex string as one base-16 number; for example, bytes 0x12 0x34 0x56 give "123456"
	 * and 1193046. More than four bytes, or four bytes with the first at 0x80 or above, overflow
	 * int and throw NumberFormatException.
	 */
	private static int getAddress(byte[] address) {
		return Integer.parseInt(ByteArrayUtils.getHexString(address), 16);
	}
}
