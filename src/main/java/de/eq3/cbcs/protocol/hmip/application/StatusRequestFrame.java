package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.BasicFrame;

/**
 * Asks a device for the status of one of its channels; it answers with a status frame. Payload:
 * the channel (1).
 */
public class StatusRequestFrame extends BasicFrame {

	private final int channelNumber;

	public StatusRequestFrame(ApplicationHeader header, int channelNumber) {
		super(header);
		this.channelNumber = channelNumber;
	}

	public int getChannelNumber() {
		return channelNumber;
	}

	@Override
	protected byte[] getPayload() {
		// Only the low byte of the channel is sent, e.g. 256 becomes 0x00. The payload is always 1
		// byte.
		return new byte[] {(byte) channelNumber};
	}
}
