package de.eq3.cbcs.lib.commdevice;

import java.nio.ByteBuffer;

/**
 * A received payload, positioned at its subsystem byte, and the access point it came from.
 */
public class DataFrameReceivedEventArgs {
	private final ByteBuffer frameData;
	private final String accessPointId;

	public DataFrameReceivedEventArgs(ByteBuffer frameData, String accessPointId) {
		this.frameData = frameData;
		this.accessPointId = accessPointId;
	}

	public ByteBuffer getFrameData() {
		// Hands out the buffer itself, so reading it moves the position for every later reader.
		return frameData;
	}

	public String getAccessPointId() {
		return accessPointId;
	}
}
