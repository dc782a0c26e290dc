package de.eq3.cbcs.hmipcommand;

/**
 * Makes a device a link partner of the radio module, so the module routes its frames.
 */
public class AddLinkPartnerCommand implements ICommand {
	/**
	 * The partner's address as bytes, held as given.
	 */
	private final byte[] ipAddress;
	/**
	 * A single byte, passed on as it is.
	 */
	private final byte operationMode;

	public AddLinkPartnerCommand(byte[] ipAddress, byte operationMode) {
		this.ipAddress = ipAddress;
		this.operationMode = operationMode;
	}

	public byte[] getIpAddress() {
		return ipAddress;
	}

	public byte getOperationMode() {
		return operationMode;
	}
}
