package de.eq3.cbcs.protocol.hmip.application.configuration;

import de.eq3.cbcs.protocol.hmip.BasicFrame;
import de.eq3.cbcs.protocol.hmip.application.ApplicationHeader;

import java.nio.ByteBuffer;

/**
 * A configuration frame: its type says what it asks, writes or answers. Payload: channel (1), then
 * the data of the type to the end of the frame: list number (1) for a data request, list number (1)
 * and the list's bytes from index 0 for configuration data and for a write, the partner's address
 * (3) and channel (1), then list number and bytes for a link configuration write, nothing for a link
 * partner list request, 4 bytes per partner (address 3, channel 1) for a link partner list, and
 * the partner's address (3) and channel (1) to add or remove a link partner.
 */
public class ConfigurationFrame extends BasicFrame {

	private final int channelNumber;
	private final byte[] data;

	public ConfigurationFrame(ApplicationHeader header, int channelNumber, byte[] data) {
		super(header);
		this.channelNumber = channelNumber;
		this.data = data;
	}

	public int getChannelNumber() {
		return channelNumber;
	}

	/**
	 * The payload after the channel.
	 */
	public byte[] getData() {
		// Returns the array the frame was built with, not a copy, so changing it changes the
		// payload too.
		return data;
	}

	@Override
	protected byte[] getPayload() {
		// The channel goes out as one byte, so only its low 8 bits are kept. Null data makes
		// building the payload throw.
		return ByteBuffer.allocate(1 + data.length).put((byte) channelNumber).put(data).array();
	}
}
