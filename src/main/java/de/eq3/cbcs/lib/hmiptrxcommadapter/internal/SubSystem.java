package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

import de.eq3.cbcs.lib.hmiptrxcommadapter.HMIPTRXCommAdapterResponse;
import de.eq3.cbcs.lib.hmiptrxcommadapter.HMIPTRXResponseType;
import de.eq3.cbcs.lib.hmiptrxcommadapter.IResponseListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One subsystem of the radio module. A command goes out as [subsystem][sequence][command][payload];
 * its answer comes back as [subsystem][sequence][command][status][data], echoing the first three.
 * Status codes 0 to 6 are those of {@link LowLevelMacResponseType}, 7 to 10 report the fate of a
 * sent frame.
 */
public abstract class SubSystem {

	/**
	 * Indexed by the status byte read as 0 to 255, so the order must follow the status codes: 3
	 * gives WRONG_INPUT, 7 ROUTED, and 11 or more give UNKNOWN_RESPONSE.
	 */
	private static final HMIPTRXResponseType[] STATUS_TYPES = {HMIPTRXResponseType.ERROR,
			HMIPTRXResponseType.ACK, HMIPTRXResponseType.BUSY, HMIPTRXResponseType.WRONG_INPUT,
			HMIPTRXResponseType.ABORT, HMIPTRXResponseType.TRX_BUSY, HMIPTRXResponseType.CCA_FAILED,
			HMIPTRXResponseType.ROUTED, HMIPTRXResponseType.NO_REPLY, HMIPTRXResponseType.DUTY_CYCLE,
			HMIPTRXResponseType.TIMEOUT};

	private final byte subsystemType;

	/**
	 * Guarded by its own monitor; listeners are called while that lock is held.
	 */
	protected final List<IResponseListener> responselistenerList = new ArrayList<>();

	public SubSystem(byte subsystemType) {
		this.subsystemType = subsystemType;
	}

	public byte getSubsystemType() {
		return subsystemType;
	}

	public void addResponseListener(IResponseListener listener) {
		synchronized (responselistenerList) {
			responselistenerList.add(listener);
		}
	}

	/**
	 * Handles a payload from the radio module, positioned after its subsystem byte: by default an
	 * answer to the pending command.
	 */
	public void handleMessage(ByteBuffer message, CommunicationData commData) throws Exception {
		// Java evaluates arguments left to right, so the sequence byte is read before the command
		// byte.
		handleResponse(message.get(), message.get(), message, commData);
	}

	/**
	 * Starts the access point's pending command for this subsystem with a new sequence number.
	 */
	protected void prepareFrameBuffer(CommunicationData commData) {
		CommunicationData.Command command = commData.getCommand();
		// clear() moves the position back to 0, so the command is rebuilt from the start;
		// writeFrame sends only up to the position.
		command.getMessage().clear();
		command.setSubsystem(subsystemType);
		CommunicationData.SequenceCounter counter = commData.getSequenceCounter(this);
		// Incremented before it is written, so an answer passes the check in handleResponse only
		// if it echoes the new value.
		counter.increment();
		command.getMessage().put(subsystemType).put(counter.getCounter());
	}

	/**
	 * Hands the bytes of the pending command to the access point's device.
	 */
	protected void writeFrame(CommunicationData commData) throws Exception {
		ByteBuffer message = commData.getCommand().getMessage();
		// Only the bytes written so far go out: subsystem, sequence, command and one payload byte
		// leave the position at 4, so 4 bytes are sent.
		commData.getCommdevice().sendFrame(commData.getAccessPointId(), Arrays.copyOf(message.array(), message.position()));
	}

	protected void sendCommand(byte command, CommunicationData commData, byte... payload) throws Exception {
		prepareFrameBuffer(commData);
		commData.getCommand().getMessage().put(command).put(payload);
		writeFrame(commData);
	}

	/**
	 * Turns the answer to the pending command into a response for the listeners; an answer that
	 * does not match the pending command is dropped.
	 */
	protected void handleResponse(byte sequenceNumber, byte command, ByteBuffer message, CommunicationData commData) throws Exception {
		// Drops answers whose sequence byte differs from this subsystem's current counter, and
		// answers that come while the pending command belongs to another subsystem.
		if (sequenceNumber != commData.getSequenceCounter(this).getCounter()
				|| commData.getCommand().getSubsystem() != subsystemType) {
			return;
		}
		HMIPTRXCommAdapterResponse response = new HMIPTRXCommAdapterResponse(commData.getAccessPointId(), commData.getTransactionID());
		// Masked so a status byte of 0xFF indexes as 255, not -1.
		int status = message.get() & 0xFF;
		HMIPTRXResponseType type = status < STATUS_TYPES.length ? STATUS_TYPES[status] : HMIPTRXResponseType.UNKNOWN_RESPONSE;
		response.setResponseType(type);
		if (type == HMIPTRXResponseType.ACK) {
			// Data is read only after an ACK; for any other status the rest of the message stays
			// unread.
			response.setResponseData(readResponseData(command, message, commData));
			response.setCommandSuccess(true);
		} else {
			response.setErrorReason("Subsystem " + subsystemType + " command " + command + " answered " + type);
			response.setBusy(type == HMIPTRXResponseType.BUSY);
		}
		synchronized (responselistenerList) {
			for (IResponseListener listener : responselistenerList) {
				listener.responseReceived(response);
			}
		}
	}

	/**
	 * Reads the data of an acknowledged command; null when the command answers with none.
	 */
	protected Object readResponseData(byte command, ByteBuffer message, CommunicationData commData) throws Exception {
		return null;
	}

	protected static String readVersion(ByteBuffer message) {
		// Consumes three bytes, each read unsigned: bytes 1, 2 and 200 give "1.2.200".
		return (message.get() & 0xFF) + "." + (message.get() & 0xFF) + "." + (message.get() & 0xFF);
	}

	protected static byte[] readBytes(ByteBuffer message, int length) {
		byte[] bytes = new byte[length];
		// ByteBuffer throws BufferUnderflowException when fewer than length bytes remain.
		message.get(bytes);
		return bytes;
	}
}
