package de.eq3.cbcs.protocol.hmip.networkmanagement;

import de.eq3.cbcs.protocol.hmip.BasicFrame;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameHeader;

/**
 * Accepts a device into the network and gives it its new address. Payload: the new address,
 * 3 bytes.
 */
public class DeviceInclusionAcceptFrame extends BasicFrame {

	private final byte[] newDeviceAddress;

	public DeviceInclusionAcceptFrame(HomeMaticIPFrameHeader header, byte[] newDeviceAddress) {
		super(header);
		this.newDeviceAddress = newDeviceAddress;
	}

	public byte[] getNewDeviceAddress() {
		return newDeviceAddress;
	}

	@Override
	protected byte[] getPayload() {
		// The address is the payload as given, without a copy, so it must already be the 3 address
		// bytes.
		return newDeviceAddress;
	}
}
