package de.eq3.cbcs.protocol.hmip;

/**
 * A radio frame: its header, then the payload of its type.
 */
public interface IHomeMaticIPFrame {

	/**
	 * The type decides which payload layout follows the header.
	 */
	HomeMaticIPFrameType getFrameType();

	HomeMaticIPFrameHeader getHeader();

	/**
	 * The header bytes followed by the payload: the bytes handed to the radio module to send.
	 */
	byte[] toByteArray();
}
