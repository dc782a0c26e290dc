package de.eq3.cbcs.hmipcommand;

import de.eq3.cbcs.protocol.hmip.networkmanagement.DeviceInclusionRequestFrame;

/**
 * Lets the radio module accept the requesting device itself, with the device's local key, its new
 * address and the sequence number to use.
 */
public class SendInclusionAcceptWithLocalKey implements ICommand {
	/**
	 * Matched by SGTIN in TransactionManager.concerns, like the request in
	 * GetInclusionDataCommand.
	 */
	private final DeviceInclusionRequestFrame inclusionRequest;
	private final byte[] newDeviceAddress;
	/**
	 * Held as given; getLocalKey returns this same array.
	 */
	private final byte[] localKey;
	private final int sequenceNumber;

	public SendInclusionAcceptWithLocalKey(DeviceInclusionRequestFrame inclusionRequest, byte[] newDeviceAddress, byte[] localKey,
			int sequenceNumber) {
		this.inclusionRequest = inclusionRequest;
		this.newDeviceAddress = newDeviceAddress;
		this.localKey = localKey;
		this.sequenceNumber = sequenceNumber;
	}

	public DeviceInclusionRequestFrame getInclusionRequest() {
		return inclusionRequest;
	}

	public byte[] getNewDeviceAddress() {
		return newDeviceAddress;
	}

	public byte[] getLocalKey() {
		return localKey;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}
}
