package de.eq3.cbcs.protocol.hmip;

import java.nio.ByteBuffer;

/**
 * A frame whose type has no payload, e.g. an exclude request; frame types with a payload extend
 * it and write theirs.
 */
public class BasicFrame implements IHomeMaticIPFrame {

	private final HomeMaticIPFrameHeader header;

	public BasicFrame(HomeMaticIPFrameHeader header) {
		this.header = header;
	}

	@Override
	public HomeMaticIPFrameType getFrameType() {
		return header.getFrameType();
	}

	@Override
	public HomeMaticIPFrameHeader getHeader() {
		return header;
	}

	@Override
	public byte[] toByteArray() {
		byte[] headerBytes = header.toByteArray();
		byte[] payload = getPayload();
		// Allocated at exactly header plus payload length, so array() returns the whole frame with
		// no spare bytes.
		return ByteBuffer.allocate(headerBytes.length + payload.length).put(headerBytes).put(payload).array();
	}

	/**
	 * The bytes after the header.
	 */
	protected byte[] getPayload() {
		// A new empty array on each call; subclasses override this to supply their payload.
		return new byte[0];
	}
}
