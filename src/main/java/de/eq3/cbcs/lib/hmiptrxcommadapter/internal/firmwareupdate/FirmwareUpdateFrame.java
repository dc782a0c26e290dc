/*
 * Holds one firmware update frame: a frame counter, a set of frame type flags, a 3-byte address
 * and up to 2048 payload bytes. It serializes these fields in that order.
 */
package de.eq3.cbcs.lib.hmiptrxcommadapter.internal.firmwareupdate;

import java.nio.ByteBuffer;
import java.util.EnumSet;

public class FirmwareUpdateFrame {
	
	private static int MAX_DATA_BYTES = 2048;
	public static int HEADER_LENGTH = 5;

	protected byte frameCount;
	protected EnumSet<UpdateFrameType> frameType;
	public static final int ADDRESS_LENGTH = 3;
	protected final byte[] address = new byte[ADDRESS_LENGTH]; //24Bit
	protected final ByteBuffer payload;
	
	
	public FirmwareUpdateFrame(byte frameCount, EnumSet<UpdateFrameType> frameType, byte[] address) {
		setAddress(address);
		this.frameType = frameType;
		this.frameCount = frameCount;
		this.payload = ByteBuffer.allocate(MAX_DATA_BYTES);
	}

	public FirmwareUpdateFrame() {
		this.payload = ByteBuffer.allocate(MAX_DATA_BYTES);
	}

	public byte getFrameCount() {
		return frameCount;
	}

	public EnumSet<UpdateFrameType> getFrameType() {
		return frameType;
	}

	public byte[] getAddress() {
		return address;
	}
	
	/**
	 * Copies only the first three bytes, and an array shorter than that throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void setAddress(byte[] address) {
		this.address[0] = address[0];
		this.address[1] = address[1];
		this.address[2] = address[2];
	}

	/**
	 * Returns a copy of the bytes written so far, from 0 up to the buffer's position.
	 */
	public byte[] getPayload() {
		byte[] payload = new byte[this.payload.position()];
		System.arraycopy(this.payload.array(), 0, payload, 0, payload.length);
		return payload;
	}

	/**
	 * The header is the counter, the OR-ed type byte and the three address bytes, 5 bytes in all,
	 * matching HEADER_LENGTH; a 16-byte payload therefore gives a 21-byte frame.
	 */
	public byte[] toByteArray() {
		ByteBuffer frame = ByteBuffer.allocate(2+address.length+payload.position());
		frame.put(frameCount);
		byte frameType = 0;
		for(UpdateFrameType type : this.frameType) {
			frameType |= type.getValue();
		}
		frame.put(frameType);
		frame.put(address);
		frame.put(getPayload());
		return frame.array();
	}
	
}
