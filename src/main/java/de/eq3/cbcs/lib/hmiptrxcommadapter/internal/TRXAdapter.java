package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

import de.eq3.cbcs.lib.communicationadapter.IDutyCycleEventListener;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

/**
 * Subsystem 1: the radio module's application itself, its versions and its duty cycle.
 */
public class TRXAdapter extends SubSystem {

	public static final byte GET_VERSION = 0x01;
	public static final byte SET_DUTY_CYCLE_LIMIT = 0x02;
	public static final byte GET_DUTY_CYCLE = 0x03;
	public static final byte FACTORY_RESET = 0x04;
	public static final byte GET_MCU_TYPE = 0x05;
	/**
	 * Sent by the radio module on its own: [sequence][DUTY_CYCLE_EVENT][duty cycle in percent].
	 */
	public static final byte DUTY_CYCLE_EVENT = 0x06;

	/**
	 * A set, so adding the same listener twice registers it once.
	 */
	private final Set<IDutyCycleEventListener> dutyCycleListenerSet = new HashSet<>();

	public TRXAdapter() {
		super((byte) 1);
	}

	@Override
	public void handleMessage(ByteBuffer message, CommunicationData commData) throws Exception {
		// Both bytes are read up front so the command can be tested; handleResponse gets them
		// already read.
		byte sequenceNumber = message.get();
		byte command = message.get();
		if (command == DUTY_CYCLE_EVENT) {
			// Masked so bytes of 0x80 and above stay positive: 0xC8 gives 200.0.
			float dutyCycle = message.get() & 0xFF;
			// Events skip the sequence and pending-command check, so they reach listeners at any
			// time.
			synchronized (dutyCycleListenerSet) {
				for (IDutyCycleEventListener listener : dutyCycleListenerSet) {
					listener.dutyCycleEventReceived(commData.getAccessPointId(), dutyCycle);
				}
			}
		} else {
			handleResponse(sequenceNumber, command, message, commData);
		}
	}

	public void getVersion(CommunicationData commData) throws Exception {
		sendCommand(GET_VERSION, commData);
	}

	public void setDutyCycleLimit(byte limit, CommunicationData commData) throws Exception {
		// The limit is the single payload byte.
		sendCommand(SET_DUTY_CYCLE_LIMIT, commData, limit);
	}

	public void getDutyCycle(CommunicationData commData) throws Exception {
		sendCommand(GET_DUTY_CYCLE, commData);
	}

	public void factoryReset(CommunicationData commData) throws Exception {
		sendCommand(FACTORY_RESET, commData);
	}

	public void getMCUType(CommunicationData commData) throws Exception {
		sendCommand(GET_MCU_TYPE, commData);
	}

	public void addDutyCycleEventListener(IDutyCycleEventListener listener) {
		synchronized (dutyCycleListenerSet) {
			dutyCycleListenerSet.add(listener);
		}
	}

	public void removeDutyCycleEventListener(IDutyCycleEventListener listener) {
		synchronized (dutyCycleListenerSet) {
			dutyCycleListenerSet.remove(listener);
		}
	}

	/**
	 * Versions come as application then bootloader version, three bytes each, and are passed on
	 * as String[] {application, bootloader}; the duty cycle comes as one byte in percent and is
	 * passed on as Float; the MCU type as Byte.
	 */
	@Override
	protected Object readResponseData(byte command, ByteBuffer message, CommunicationData commData) {
		switch (command) {
			case GET_VERSION:
				// Array elements are evaluated left to right, so the first three bytes become the
				// application version.
				return new String[] {readVersion(message), readVersion(message)};
			case GET_DUTY_CYCLE:
				return Float.valueOf(message.get() & 0xFF);
			case GET_MCU_TYPE:
				return Byte.valueOf(message.get());
			default:
				return null;
		}
	}
}
