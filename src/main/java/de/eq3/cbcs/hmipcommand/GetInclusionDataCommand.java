package de.eq3.cbcs.hmipcommand;

import de.eq3.cbcs.protocol.hmip.networkmanagement.DeviceInclusionRequestFrame;

/**
 * Asks the radio module for the data the key server needs to include the requesting device under
 * its new address.
 */
public class GetInclusionDataCommand implements ICommand {
	/**
	 * Kept so TransactionManager can match this task to a device by the request's SGTIN.
	 */
	private final DeviceInclusionRequestFrame inclusionRequest;
	/**
	 * Held as given, not copied.
	 */
	private final byte[] newDeviceAddress;

	public GetInclusionDataCommand(DeviceInclusionRequestFrame inclusionRequest, byte[] newDeviceAddress) {
		this.inclusionRequest = inclusionRequest;
		this.newDeviceAddress = newDeviceAddress;
	}

	public DeviceInclusionRequestFrame getInclusionRequest() {
		return inclusionRequest;
	}

	public byte[] getNewDeviceAddress() {
		return newDeviceAddress;
	}
}
