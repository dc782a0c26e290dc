package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.BasicFrame;

import java.nio.ByteBuffer;

/**
 * A command for one channel of the receiver. Payload: channel (1), then the command data to the
 * end of the frame.
 */
public class DirectExecutionCommandFrame extends BasicFrame {

	private final int channelNumber;
	private final byte[] commandData;

	public DirectExecutionCommandFrame(ApplicationHeader header, int channelNumber, byte[] commandData) {
		super(header);
		this.channelNumber = channelNumber;
		this.commandData = commandData;
	}

	public int getChannelNumber() {
		return channelNumber;
	}

	public byte[] getCommandData() {
		return commandData;
	}

	@Override
	protected byte[] getPayload() {
		// Only the low byte of the channel is written, e.g. 257 becomes 0x01. An empty command
		// data array gives a 1-byte payload.
		return ByteBuffer.allocate(1 + commandData.length).put((byte) channelNumber).put(commandData).array();
	}
}
