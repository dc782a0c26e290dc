package de.eq3.cbcs.protocol.hmip;

import de.eq3.cbcs.protocol.hmip.mac.FrameContentType;

import java.nio.ByteBuffer;

/**
 * The 15 bytes every radio frame starts with: [type][flags][sequence number][MAC source]
 * [MAC destination][IP source][IP destination], each address 3 bytes. Flag bit 0 asks the
 * receiver for an answer; the other bits are 0.
 */
public class HomeMaticIPFrameHeader {

	public static final int LENGTH = 15;

	static final byte ANSWER_REQUESTED = 0x01;

	private final HomeMaticIPFrameType frameType;
	private final boolean answerRequested;
	private final byte sequenceNumber;
	private final byte[] source;
	private final byte[] destination;
	private final byte[] ipSource;
	private final byte[] ipDestination;

	public HomeMaticIPFrameHeader(HomeMaticIPFrameType frameType, boolean answerRequested, byte sequenceNumber,
			byte[] source, byte[] destination, byte[] ipSource, byte[] ipDestination) {
		this.frameType = frameType;
		this.answerRequested = answerRequested;
		this.sequenceNumber = sequenceNumber;
		// The arrays are kept as given, not copied, so changing one later changes what toByteArray
		// writes.
		this.source = source;
		this.destination = destination;
		this.ipSource = ipSource;
		this.ipDestination = ipDestination;
	}

	public HomeMaticIPFrameType getFrameType() {
		return frameType;
	}

	public FrameContentType getFrameContentType() {
		return frameType.getFrameContentType();
	}

	public boolean isAnswerRequested() {
		return answerRequested;
	}

	public byte getSequenceNumber() {
		return sequenceNumber;
	}

	/**
	 * The MAC source: the radio address that sent the frame on its last hop.
	 */
	public byte[] getSource() {
		return source;
	}

	/**
	 * The MAC destination: the radio address that receives the frame on its next hop.
	 */
	public byte[] getDestination() {
		return destination;
	}

	/**
	 * The IP source: the address of the frame's sender.
	 */
	public byte[] getIpSource() {
		return ipSource;
	}

	/**
	 * The IP destination: the address of the frame's final receiver.
	 */
	public byte[] getIpDestination() {
		return ipDestination;
	}

	public byte[] toByteArray() {
		// Writes the fields in header order into exactly 15 bytes. Every address array must be 3
		// bytes long: a longer one overflows the buffer with a BufferOverflowException, and a
		// shorter one shifts the later fields and leaves zero bytes at the end. Only bit 0 of the
		// flags byte is set here.
		return ByteBuffer.allocate(LENGTH).put(frameType.getValue()).put(answerRequested ? ANSWER_REQUESTED : 0)
				.put(sequenceNumber).put(source).put(destination).put(ipSource).put(ipDestination).array();
	}
}
