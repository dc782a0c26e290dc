/*
 * Builds the commands for subsystem 2 of the radio module and decodes its replies. Simple commands
 * go through the inherited sendCommand with their argument bytes. Commands with several parts
 * append to the shared command buffer of CommunicationData between prepareFrameBuffer and
 * writeFrame, so that buffer holds one command at a time. Incoming messages enter at
 * handleMessage: frames the module reports on its own go to the frame listeners, everything else
 * goes to the inherited handleResponse. readResponseData turns a reply's payload into a typed
 * value. Each listener set is guarded by its own lock.
 */
package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

import de.eq3.cbcs.lib.communicationadapter.BurstMode;
import de.eq3.cbcs.lib.communicationadapter.IProtocolFrameReceivedEventListener;
import de.eq3.cbcs.lib.hmiptrxcommadapter.EncryptedNetworkKey;
import de.eq3.cbcs.lib.hmiptrxcommadapter.IOtauResponseListener;
import de.eq3.cbcs.lib.hmiptrxcommadapter.InclusionData;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

/**
 * Subsystem 2: the radio protocol stack of the radio module. Addresses go out as three bytes,
 * keys and other fields of free length with a leading length byte.
 */
public class HMIPStack extends SubSystem {

	/**
	 * handleMessage reads a reply's command byte right after its sequence byte and compares it
	 * with these values.
	 */
	public static final byte SET_DEFAULT_IP = 0x01;
	public static final byte GET_DEFAULT_IP = 0x02;
	public static final byte GET_INCLUSION_METADATA = 0x03;
	public static final byte ADD_LINK_PARTNER = 0x04;
	public static final byte REMOVE_LINK_PARTNER = 0x05;
	public static final byte GET_LINK_PARTNER_LIST = 0x06;
	public static final byte SET_NETWORK_KEY = 0x07;
	public static final byte GET_ENCRYPTED_NETWORK_KEY = 0x08;
	public static final byte SET_ENCRYPTED_NETWORK_KEY = 0x09;
	public static final byte SET_DEFAULT_SEND_ATTEMPTS = 0x0A;
	public static final byte GET_DEFAULT_SEND_ATTEMPTS = 0x0B;
	public static final byte SET_DEFAULT_CSMACA_ATTEMPTS = 0x0C;
	public static final byte GET_DEFAULT_CSMACA_ATTEMPTS = 0x0D;
	public static final byte SET_SECURITY_COUNTER = 0x0E;
	public static final byte GET_SECURITY_COUNTER = 0x0F;
	public static final byte ADD_LISTENER_ADDRESS = 0x10;
	public static final byte REMOVE_LISTENER_ADDRESS = 0x11;
	public static final byte SEND_FRAME = 0x12;
	public static final byte SEND_ON_OTAU_INTERVAL = 0x13;
	public static final byte CANCEL_OTAU_INTERVAL = 0x14;
	public static final byte SEND_INCLUSION_ACCEPT = 0x15;
	public static final byte GET_ADAPTER_MIC = 0x16;
	/**
	 * Sent by the radio module on its own: [sequence][FRAME_RECEIVED][protocol frame].
	 */
	public static final byte FRAME_RECEIVED = 0x20;

	/**
	 * Guarded by synchronizing on the set itself, both when changing it and while notifying.
	 */
	private final Set<IProtocolFrameReceivedEventListener> frameListenerSet = new HashSet<>();

	private final Set<IOtauResponseListener> otauListenerSet = new HashSet<>();

	public HMIPStack() {
		super((byte) 2);
	}

	@Override
	public void handleMessage(ByteBuffer message, CommunicationData commData) throws Exception {
		// Both header bytes are read before branching, so the buffer stands at the payload on
		// either path.
		byte sequenceNumber = message.get();
		byte command = message.get();
		if (command == FRAME_RECEIVED) {
			// The entire rest of the message is the protocol frame. Every listener gets the same
			// array, with the access point ID as sender.
			byte[] frame = readBytes(message, message.remaining());
			synchronized (frameListenerSet) {
				for (IProtocolFrameReceivedEventListener listener : frameListenerSet) {
					listener.protocolFrameReceived(commData.getAccessPointId(), frame);
				}
			}
		} else {
			// Any other command is a reply to a request and goes to the inherited handling with
			// the sequence number already read.
			handleResponse(sequenceNumber, command, message, commData);
		}
	}

	public void setDefaultIP(int ip, CommunicationData commData) throws Exception {
		// The IP goes out as its low three bytes; e.g. 0x0A1B2C becomes 0A 1B 2C.
		sendCommand(SET_DEFAULT_IP, commData, address(ip));
	}

	public void getDefaultIP(CommunicationData commData) throws Exception {
		sendCommand(GET_DEFAULT_IP, commData);
	}

	public void getInclusionMetadata(byte[] deviceSGTIN, byte[] jdNonceA, byte[] jdOtk, CommunicationData commData) throws Exception {
		prepareFrameBuffer(commData);
		// The three inputs follow the command byte in this order, each with a one-byte length in
		// front.
		ByteBuffer message = commData.getCommand().getMessage().put(GET_INCLUSION_METADATA);
		putField(message, deviceSGTIN);
		putField(message, jdNonceA);
		putField(message, jdOtk);
		writeFrame(commData);
	}

	public void addLinkPartner(int ip, byte operationMode, int rfAddress, CommunicationData commData) throws Exception {
		prepareFrameBuffer(commData);
		// Layout after the command byte: three address bytes of ip, the operation mode byte, then
		// three address bytes of rfAddress.
		commData.getCommand().getMessage().put(ADD_LINK_PARTNER).put(address(ip)).put(operationMode).put(address(rfAddress));
		writeFrame(commData);
	}

	public void removeLinkPartner(int ip, CommunicationData commData) throws Exception {
		sendCommand(REMOVE_LINK_PARTNER, commData, address(ip));
	}

	public void getLinkPartnerList(CommunicationData commData) throws Exception {
		sendCommand(GET_LINK_PARTNER_LIST, commData);
	}

	public void setNetworkKey(byte[] key, CommunicationData commData) throws Exception {
		sendCommand(SET_NETWORK_KEY, commData, key);
	}

	public void getEncryptedNetworkKey(CommunicationData commData) throws Exception {
		sendCommand(GET_ENCRYPTED_NETWORK_KEY, commData);
	}

	public void setEncryptedNetworkKey(EncryptedNetworkKey key, CommunicationData commData) throws Exception {
		sendCommand(SET_ENCRYPTED_NETWORK_KEY, commData, key.getKey());
	}

	public void setDefaultSendAttempts(byte attempts, CommunicationData commData) throws Exception {
		sendCommand(SET_DEFAULT_SEND_ATTEMPTS, commData, attempts);
	}

	public void getDefaultSendAttempts(CommunicationData commData) throws Exception {
		sendCommand(GET_DEFAULT_SEND_ATTEMPTS, commData);
	}

	public void setDefaultCSMACAAttempts(byte attempts, CommunicationData commData) throws Exception {
		sendCommand(SET_DEFAULT_CSMACA_ATTEMPTS, commData, attempts);
	}

	public void getDefaultCSMACAAttempts(CommunicationData commData) throws Exception {
		sendCommand(GET_DEFAULT_CSMACA_ATTEMPTS, commData);
	}

	public void setSecurityCounter(long securityCounter, CommunicationData commData) throws Exception {
		// Four bytes, most significant first: 0x01020304 goes out as 01 02 03 04. Bits above the
		// lowest 32 are dropped.
		sendCommand(SET_SECURITY_COUNTER, commData, (byte) (securityCounter >> 24), (byte) (securityCounter >> 16),
				(byte) (securityCounter >> 8), (byte) securityCounter);
	}

	public void getSecurityCounter(CommunicationData commData) throws Exception {
		sendCommand(GET_SECURITY_COUNTER, commData);
	}

	public void addListenerAddress(int listenerDevice, CommunicationData commData) throws Exception {
		sendCommand(ADD_LISTENER_ADDRESS, commData, address(listenerDevice));
	}

	public void removeListenerAddress(int listenerDevice, CommunicationData commData) throws Exception {
		sendCommand(REMOVE_LISTENER_ADDRESS, commData, address(listenerDevice));
	}

	public void sendProtocolFrame(BurstMode burstMode, byte[] frameData, CommunicationData commData) throws Exception {
		prepareFrameBuffer(commData);
		// The burst mode goes out as its ordinal (NO_BURST 0, TRIPLE_BURST 1,
		// CYCLIC_AND_TRIPLE_BURST 2), followed by the frame unchanged.
		commData.getCommand().getMessage().put(SEND_FRAME).put((byte) burstMode.ordinal()).put(frameData);
		writeFrame(commData);
	}

	public void sendOnOtauInterval(boolean startNewInterval, BurstMode burstMode, byte[] frameData, CommunicationData commData) throws Exception {
		prepareFrameBuffer(commData);
		// The flag byte is 1 to start a new interval and 0 otherwise. It comes before the burst
		// byte and the frame.
		commData.getCommand().getMessage().put(SEND_ON_OTAU_INTERVAL).put((byte) (startNewInterval ? 1 : 0))
				.put((byte) burstMode.ordinal()).put(frameData);
		writeFrame(commData);
	}

	public void cancelOtauInterval(CommunicationData commData) throws Exception {
		sendCommand(CANCEL_OTAU_INTERVAL, commData);
	}

	public void sendInclusionAccept(int destinationAddress, byte[] deviceSGTIN, byte[] jdNonceA, byte[] jdOtk, byte[] jdLocalKey,
			int newDeviceAddress, int newSequenceNumber, CommunicationData commData) throws Exception {
		prepareFrameBuffer(commData);
		// Layout: destination address, four length-prefixed fields, the new device address, then
		// four bytes of the new sequence number.
		ByteBuffer message = commData.getCommand().getMessage().put(SEND_INCLUSION_ACCEPT).put(address(destinationAddress));
		putField(message, deviceSGTIN);
		putField(message, jdNonceA);
		putField(message, jdOtk);
		putField(message, jdLocalKey);
		// putInt writes in the buffer's byte order, which is big-endian unless changed.
		message.put(address(newDeviceAddress)).putInt(newSequenceNumber);
		writeFrame(commData);
	}

	public void getAdapterMic(CommunicationData commData) throws Exception {
		sendCommand(GET_ADAPTER_MIC, commData);
	}

	public void addProtocolFrameReceivedListener(IProtocolFrameReceivedEventListener listener) {
		synchronized (frameListenerSet) {
			frameListenerSet.add(listener);
		}
	}

	public void removeProtocolFrameReceivedListener(IProtocolFrameReceivedEventListener listener) {
		synchronized (frameListenerSet) {
			frameListenerSet.remove(listener);
		}
	}

	public void addOtauResponseListener(IOtauResponseListener listener) {
		synchronized (otauListenerSet) {
			otauListenerSet.add(listener);
		}
	}

	public void removeOtauResponseListener(IOtauResponseListener listener) {
		synchronized (otauListenerSet) {
			otauListenerSet.remove(listener);
		}
	}

	/**
	 * Default IP as Integer, inclusion data as InclusionData of five length-prefixed fields, link
	 * partners as int[], the encrypted network key as EncryptedNetworkKey, attempts as Byte, the
	 * security counter as Long and the adapter MIC as byte[]. Data after the acknowledgement of a
	 * frame sent on an OTAU interval goes to the OTAU response listeners.
	 */
	@Override
	protected Object readResponseData(byte command, ByteBuffer message, CommunicationData commData) {
		switch (command) {
			case GET_DEFAULT_IP:
				return Integer.valueOf(readAddress(message));
			case GET_INCLUSION_METADATA:
				// Java evaluates arguments left to right, so the five fields are read in the order
				// the constructor takes them: apEncMic, apEncNwk, otkEncMic, otkAP, nonceAP.
				return new InclusionData(readField(message), readField(message), readField(message), readField(message),
						readField(message));
			case GET_LINK_PARTNER_LIST:
				// Three bytes per partner; e.g. 7 remaining bytes give 2 partners and the last
				// byte is left unread.
				int[] partners = new int[message.remaining() / 3];
				for (int i = 0; i < partners.length; i++) {
					partners[i] = readAddress(message);
				}
				return partners;
			case GET_ENCRYPTED_NETWORK_KEY:
				return new EncryptedNetworkKey(readBytes(message, message.remaining()));
			case GET_DEFAULT_SEND_ATTEMPTS:
			case GET_DEFAULT_CSMACA_ATTEMPTS:
				// A Java byte is signed, so a count above 127 shows as negative.
				return Byte.valueOf(message.get());
			case GET_SECURITY_COUNTER:
				// Masking keeps the four bytes unsigned: FF FF FF FF gives 4294967295, not -1.
				return Long.valueOf(message.getInt() & 0xFFFFFFFFL);
			case GET_ADAPTER_MIC:
				return readBytes(message, message.remaining());
			case SEND_ON_OTAU_INTERVAL:
				// A bare acknowledgement carries no data; the listeners are told only when bytes
				// follow it.
				if (message.hasRemaining()) {
					byte[] data = readBytes(message, message.remaining());
					synchronized (otauListenerSet) {
						for (IOtauResponseListener listener : otauListenerSet) {
							listener.otauResponseReceived(commData.getAccessPointId(), data);
						}
					}
				}
				// The caller gets null whether or not data followed; the data reaches only the
				// listeners.
				return null;
			default:
				return null;
		}
	}

	private static byte[] address(int address) {
		// Big-endian low three bytes, with higher bits dropped; e.g. 0x1123456 goes out as 12 34
		// 56.
		return new byte[] {(byte) (address >> 16), (byte) (address >> 8), (byte) address};
	}

	private static int readAddress(ByteBuffer message) {
		// Each byte is masked so that sign extension cannot spill into higher bits. For example 12
		// 34 56 gives 0x123456, and the result always lies between 0 and 0xFFFFFF.
		return ((message.get() & 0xFF) << 16) | ((message.get() & 0xFF) << 8) | (message.get() & 0xFF);
	}

	private static void putField(ByteBuffer message, byte[] field) {
		// The length byte holds field.length cast to a byte, so a field must be at most 255 bytes
		// long for readField to read it back whole.
		message.put((byte) field.length).put(field);
	}

	private static byte[] readField(ByteBuffer message) {
		// The length byte is masked, giving a length from 0 to 255.
		return readBytes(message, message.get() & 0xFF);
	}
}
