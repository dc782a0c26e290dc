package de.eq3.cbcs.protocol.hmip.networkmanagement;

import de.eq3.cbcs.protocol.hmip.BasicFrame;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameHeader;

import java.nio.ByteBuffer;

/**
 * A device asks to be included. Payload (34 bytes): SGTIN (12), key flags (1; bit 0 master key
 * accepted, bit 1 local key accepted), manufacturer code (2), manufacturer device type (2),
 * firmware version (3: major, minor, patch), listener mode (1), operation mode (1), nonce (8),
 * MIC (4).
 */
public class DeviceInclusionRequestFrame extends BasicFrame {

	/**
	 * 12 + 1 + 2 + 2 + 3 + 1 + 1 + 8 + 4 = 34. An sgtin, nonce or micJD longer than its share
	 * overflows the buffer when the payload is built; a shorter one shifts the later fields.
	 */
	public static final int PAYLOAD_LENGTH = 34;
	public static final int NONCE_LENGTH = 8;
	public static final int MIC_LENGTH = 4;
	public static final byte MASTER_KEY_ACCEPTED = 0x01;
	public static final byte LOCAL_KEY_ACCEPTED = 0x02;

	private final byte[] sgtin;
	private final boolean masterKeyInclusionAccepted;
	private final boolean localKeyInclusionAccepted;
	private final int manufacturerCode;
	private final int manufacturerDeviceType;
	private final int manufacturerFirmwareVersion;
	private final ListenerMode listenerMode;
	private final byte operationMode;
	private final byte[] nonce;
	private final byte[] micJD;

	/**
	 * The firmware version is encoded 0x00MMmmpp (major, minor, patch).
	 */
	public DeviceInclusionRequestFrame(HomeMaticIPFrameHeader header, byte[] sgtin, boolean masterKeyInclusionAccepted,
			boolean localKeyInclusionAccepted, int manufacturerCode, int manufacturerDeviceType,
			int manufacturerFirmwareVersion, ListenerMode listenerMode, byte operationMode, byte[] nonce, byte[] micJD) {
		super(header);
		this.sgtin = sgtin;
		this.masterKeyInclusionAccepted = masterKeyInclusionAccepted;
		this.localKeyInclusionAccepted = localKeyInclusionAccepted;
		this.manufacturerCode = manufacturerCode;
		this.manufacturerDeviceType = manufacturerDeviceType;
		this.manufacturerFirmwareVersion = manufacturerFirmwareVersion;
		this.listenerMode = listenerMode;
		this.operationMode = operationMode;
		this.nonce = nonce;
		this.micJD = micJD;
	}

	public byte[] getSGTIN() {
		return sgtin;
	}

	public boolean isDeviceMasterKeyInclusionAccepted() {
		return masterKeyInclusionAccepted;
	}

	public boolean isDeviceLocalKeyInclusionAccepted() {
		return localKeyInclusionAccepted;
	}

	public int getManufacturerCode() {
		return manufacturerCode;
	}

	public int getManufacturerDeviceType() {
		return manufacturerDeviceType;
	}

	/**
	 * 0x00MMmmpp: major, minor, patch.
	 */
	public int getManufacturerFirmwareVersion() {
		return manufacturerFirmwareVersion;
	}

	/**
	 * Null when the frame carries a byte no listener mode has.
	 */
	public ListenerMode getListenerMode() {
		return listenerMode;
	}

	public byte getOperationMode() {
		return operationMode;
	}

	public byte[] getNonce() {
		return nonce;
	}

	/**
	 * The MIC the joining device computed over the request.
	 */
	public byte[] getMicJD() {
		return micJD;
	}

	@Override
	protected byte[] getPayload() {
		// Bit 0 is the master key and bit 1 the local key: both accepted gives 0x03, neither gives
		// 0x00.
		byte keyFlags = (byte) ((masterKeyInclusionAccepted ? MASTER_KEY_ACCEPTED : 0)
				| (localKeyInclusionAccepted ? LOCAL_KEY_ACCEPTED : 0));
		// Code and device type are cut to 16 bits, big-endian by ByteBuffer's default. The
		// firmware version loses its top byte, e.g. 0x00010203 goes out as 01 02 03 (1.2.3). A
		// null listener mode, as read for an unknown byte, throws here.
		return ByteBuffer.allocate(PAYLOAD_LENGTH).put(sgtin).put(keyFlags)
				.putShort((short) manufacturerCode).putShort((short) manufacturerDeviceType)
				.put((byte) (manufacturerFirmwareVersion >> 16)).put((byte) (manufacturerFirmwareVersion >> 8))
				.put((byte) manufacturerFirmwareVersion).put(listenerMode.getValue()).put(operationMode).put(nonce)
				.put(micJD).array();
	}
}
