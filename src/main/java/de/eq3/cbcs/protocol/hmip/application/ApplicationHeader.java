package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameHeader;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.mac.IPAddressExtensionControl;
import de.eq3.cbcs.protocol.hmip.mac.MacSecurityControl;

import java.nio.ByteBuffer;

/**
 * The header of an application frame. Its flags add to the common ones: bit 1 data pending (the
 * sender has more to send, so the receiver stays awake), bit 2 piggyback ACK (the frame also
 * acknowledges the frame of its sequence number), bit 3 MAC security (the 4-byte MAC security
 * number follows the 15 header bytes), bit 4 multi hop. The sequence number is the application
 * sequence number an answer repeats.
 */
public class ApplicationHeader extends HomeMaticIPFrameHeader {

	public static final byte DATA_PENDING = 0x02;
	public static final byte PIGGYBACK_ACK = 0x04;
	public static final byte MAC_SECURITY = 0x08;
	public static final byte MULTI_HOP = 0x10;
	public static final int MAC_SECURITY_NUMBER_LENGTH = 4;

	private final boolean dataPending;
	private final boolean piggybackACK;
	private final MacSecurityControl macSecurityControl;
	private final IPAddressExtensionControl ipAddressExtensionControl;
	private final byte[] macSecurityNumber;

	/**
	 * A header without data pending and piggyback ACK, unsecured, single hop.
	 */
	public ApplicationHeader(HomeMaticIPFrameType frameType, boolean answerRequested, byte sequenceNumber,
			byte[] source, byte[] destination, byte[] ipSource, byte[] ipDestination) {
		// The zeroed security number is never written, since security is disabled.
		this(frameType, answerRequested, sequenceNumber, source, destination, ipSource, ipDestination, false, false,
				MacSecurityControl.MAC_SECURITY_DISABLED, IPAddressExtensionControl.SINGLE_HOP, new byte[MAC_SECURITY_NUMBER_LENGTH]);
	}

	public ApplicationHeader(HomeMaticIPFrameType frameType, boolean answerRequested, byte sequenceNumber,
			byte[] source, byte[] destination, byte[] ipSource, byte[] ipDestination, boolean dataPending,
			boolean piggybackACK, MacSecurityControl macSecurityControl, IPAddressExtensionControl ipAddressExtensionControl,
			byte[] macSecurityNumber) {
		super(frameType, answerRequested, sequenceNumber, source, destination, ipSource, ipDestination);
		this.dataPending = dataPending;
		this.piggybackACK = piggybackACK;
		this.macSecurityControl = macSecurityControl;
		this.ipAddressExtensionControl = ipAddressExtensionControl;
		this.macSecurityNumber = macSecurityNumber;
	}

	/**
	 * This is the same bit as the base header's answer-requested flag.
	 */
	public boolean isApplicationResponseRequested() {
		return isAnswerRequested();
	}

	public byte getApplicationSequenceNumber() {
		return getSequenceNumber();
	}

	public boolean isDataPending() {
		return dataPending;
	}

	public boolean isPiggybackACK() {
		return piggybackACK;
	}

	public MacSecurityControl getMacSecurityControl() {
		return macSecurityControl;
	}

	public IPAddressExtensionControl getIpAddressExtensionControl() {
		return ipAddressExtensionControl;
	}

	/**
	 * The 4 bytes of the MAC security number, big-endian; 0 when the frame is unsecured.
	 */
	public byte[] getMacSecurityNumber() {
		return macSecurityNumber;
	}

	@Override
	public byte[] toByteArray() {
		boolean secured = macSecurityControl == MacSecurityControl.MAC_SECURITY_ENABLED;
		// The base header's 15 bytes come first. The buffer is 4 bytes longer only when secured,
		// so an unsecured header is exactly 15 bytes.
		ByteBuffer bytes = ByteBuffer.allocate(LENGTH + (secured ? MAC_SECURITY_NUMBER_LENGTH : 0)).put(super.toByteArray());
		// Byte 1 already holds the answer-requested bit from the base header, and the application
		// flags are ORed into it. For example, answer requested, secured and multi hop give 0x01 |
		// 0x08 | 0x10 = 0x19.
		bytes.put(1, (byte) (bytes.get(1) | (dataPending ? DATA_PENDING : 0) | (piggybackACK ? PIGGYBACK_ACK : 0)
				| (secured ? MAC_SECURITY : 0) | (ipAddressExtensionControl == IPAddressExtensionControl.MULTI_HOP ? MULTI_HOP : 0)));
		if (secured) {
			// The array must be exactly 4 bytes: a longer one overflows the buffer, and a shorter
			// one leaves zero bytes at the end.
			bytes.put(macSecurityNumber);
		}
		return bytes.array();
	}
}
