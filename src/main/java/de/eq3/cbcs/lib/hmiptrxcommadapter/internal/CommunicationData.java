package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

import de.eq3.cbcs.lib.commdevice.ICommDevice;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * What the adapter keeps per access point: its device, its ID, the transaction of the last
 * request, one sequence counter per subsystem and the one pending command.
 */
public class CommunicationData {
	private final ICommDevice commdevice;
	private String accessPointId;
	private int transactionID;
	private final Map<SubSystem, SequenceCounter> sequenceCounters = new HashMap<>();
	/**
	 * There is one command buffer per access point, so only one command can be built at a time;
	 * building a second overwrites the first.
	 */
	private final Command command = new Command();

	public CommunicationData(ICommDevice commdevice) {
		this.commdevice = commdevice;
	}

	public CommunicationData(ICommDevice commdevice, String accessPointId) {
		this.commdevice = commdevice;
		this.accessPointId = accessPointId;
	}

	public ICommDevice getCommdevice() {
		return commdevice;
	}

	public String getAccessPointId() {
		return accessPointId;
	}

	public void setAccessPointId(String accessPointId) {
		this.accessPointId = accessPointId;
	}

	public int getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(int transactionID) {
		this.transactionID = transactionID;
	}

	public synchronized SequenceCounter getSequenceCounter(SubSystem subsystem) {
		// Creation is synchronized, so each subsystem gets exactly one counter.
		return sequenceCounters.computeIfAbsent(subsystem, s -> new SequenceCounter());
	}

	public Command getCommand() {
		return command;
	}

	/**
	 * The sequence number the next command of a subsystem carries; the radio module echoes it.
	 */
	public static class SequenceCounter {
		private byte counter;

		public byte getCounter() {
			return counter;
		}

		void increment() {
			// Starts at 0. A byte wraps from 127 to -128, so the numbers repeat after 256
			// commands.
			counter++;
		}
	}

	/**
	 * The command last written to the access point: its subsystem and its bytes.
	 */
	public static class Command {
		// header, command byte, options byte and a full firmware update frame
		private final ByteBuffer message = ByteBuffer.allocate(4096);
		private byte subsystem;

		public byte getSubsystem() {
			return subsystem;
		}

		void setSubsystem(byte subsystem) {
			this.subsystem = subsystem;
		}

		public ByteBuffer getMessage() {
			return message;
		}
	}
}
