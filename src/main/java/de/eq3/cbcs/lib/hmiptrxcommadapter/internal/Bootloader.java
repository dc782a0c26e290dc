package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

import java.nio.ByteBuffer;

/**
 * Subsystem 0: the bootloader of the radio module, which updates the module's own firmware.
 */
public class Bootloader extends SubSystem {

	public static final byte GET_VERSION = 0x01;
	public static final byte SEND_UPDATE_FRAME = 0x02;

	public Bootloader() {
		super((byte) 0);
	}

	public void getVersion(CommunicationData commData) throws Exception {
		sendCommand(GET_VERSION, commData);
	}

	/**
	 * Sends the remaining bytes of the given update frame.
	 */
	public void sendUpdateFrame(ByteBuffer updateFrame, CommunicationData commData) throws Exception {
		prepareFrameBuffer(commData);
		// put(updateFrame) moves the position of the frame buffer to its limit.
		commData.getCommand().getMessage().put(SEND_UPDATE_FRAME).put(updateFrame);
		writeFrame(commData);
	}

	/**
	 * The version comes as three bytes, major, minor and patch, and is passed on as a String.
	 */
	@Override
	protected Object readResponseData(byte command, ByteBuffer message, CommunicationData commData) {
		// Other commands bring back no data.
		return command == GET_VERSION ? readVersion(message) : null;
	}
}
