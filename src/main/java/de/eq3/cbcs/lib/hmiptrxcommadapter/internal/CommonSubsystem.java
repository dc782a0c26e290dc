/*
 * Sends the start, SGTIN and identify commands of subsystem 0xFE, none with arguments, through the
 * inherited sendCommand. Replies are decoded in readResponseData. Identify listeners registered
 * here are called from there, synchronously, while the reply is handled.
 */
package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

import de.eq3.cbcs.lib.communicationadapter.IIdentifyEventListener;
import de.eq3.cbcs.util.core.ByteArrayUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Subsystem 0xFE: commands every firmware of the radio module answers, bootloader or application.
 */
public class CommonSubsystem extends SubSystem {

	public static final byte START_BOOTLOADER = 0x01;
	public static final byte START_APPLICATION = 0x02;
	public static final byte GET_SGTIN = 0x03;
	public static final byte IDENTIFY = 0x04;

	/**
	 * Guarded by synchronizing on the set itself, also during notification, so adding or removing
	 * a listener waits until a notification round ends.
	 */
	private final Set<IIdentifyEventListener> identifyListenerSet = new HashSet<>();

	public CommonSubsystem() {
		super((byte) 0xFE);
	}

	public void startApplication(CommunicationData commData) throws Exception {
		sendCommand(START_APPLICATION, commData);
	}

	public void startBootloader(CommunicationData commData) throws Exception {
		sendCommand(START_BOOTLOADER, commData);
	}

	public void getSGTIN(CommunicationData commData) throws Exception {
		sendCommand(GET_SGTIN, commData);
	}

	public void getIdentify(CommunicationData commData) throws Exception {
		sendCommand(IDENTIFY, commData);
	}

	public void addIdentifyReceivedListener(IIdentifyEventListener listener) {
		synchronized (identifyListenerSet) {
			identifyListenerSet.add(listener);
		}
	}

	public void removeIdentifyReceivedListener(IIdentifyEventListener listener) {
		synchronized (identifyListenerSet) {
			identifyListenerSet.remove(listener);
		}
	}

	/**
	 * The SGTIN is passed on as its hex string; the identify string also goes to the identify
	 * listeners, with the access point ID as sender.
	 */
	@Override
	protected Object readResponseData(byte command, ByteBuffer message, CommunicationData commData) {
		// The whole payload is consumed first, whatever the command, so replies to
		// START_BOOTLOADER or START_APPLICATION still leave the buffer read and give null.
		byte[] data = readBytes(message, message.remaining());
		if (command == GET_SGTIN) {
			return ByteArrayUtils.getHexString(data);
		}
		if (command == IDENTIFY) {
			// Decoded as US-ASCII; bytes above 0x7F become replacement characters.
			String identify = new String(data, StandardCharsets.US_ASCII);
			synchronized (identifyListenerSet) {
				for (IIdentifyEventListener listener : identifyListenerSet) {
					listener.identifyReceived(commData.getAccessPointId(), identify);
				}
			}
			return identify;
		}
		return null;
	}
}
