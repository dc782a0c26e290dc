/*
 * Decodes incoming low-level MAC frames and builds outgoing ones. handleMessage turns a matching
 * RESPONSE into an HMIPTRXCommAdapterResponse for the inherited response listeners. It passes
 * RX_EVENT data, with its option flags decoded, to the rx listeners. transceive and setDataRate
 * append a command byte, an options byte and their data to a prepared frame, then write it.
 */
package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

import de.eq3.cbcs.lib.communicationadapter.ILowLevelMacRxEventListener;
import de.eq3.cbcs.lib.communicationadapter.LowLevelMacOption;
import de.eq3.cbcs.lib.hmiptrxcommadapter.HMIPTRXCommAdapterResponse;
import de.eq3.cbcs.lib.hmiptrxcommadapter.HMIPTRXResponseType;
import de.eq3.cbcs.lib.hmiptrxcommadapter.IResponseListener;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class LowLevelMacWiredSubsystem extends SubSystem {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(LowLevelMacWiredSubsystem.class);
	
	/**
	 * Receives RX_EVENT frames; the HashSet keeps each listener only once, and every access locks
	 * on the set itself.
	 */
	Set<ILowLevelMacRxEventListener> rxListenerSet = new HashSet<ILowLevelMacRxEventListener>();
	
	public LowLevelMacWiredSubsystem() {
		super((byte) 7);
	}

	@Override
	public void handleMessage(ByteBuffer message, CommunicationData commData) {
		// The sequence number comes first and the command byte second; both are read from the
		// buffer's current position.
		byte sequenceNumber = message.get();
		LowLevelMacCommand command = LowLevelMacCommand.fromValue(message.get());
		// A byte outside LowLevelMacCommand gives null, so the frame is logged and dropped before
		// the switch.
		if (command == null) {
			logger.error("Command not supported for hmip wired");
			return;
		}
		switch(command) {
			case RESPONSE: {
				synchronized (responselistenerList) {
					// When no response listener is registered, nothing is parsed, not even the
					// response type byte.
					if (responselistenerList.size() > 0) {
						
						HMIPTRXCommAdapterResponse response =
							new HMIPTRXCommAdapterResponse(commData.getAccessPointId(), commData.getTransactionID());
			
						// The reply is used only if its sequence number equals this subsystem's
						// current counter and the pending command targets this subsystem;
						// otherwise it is dropped and no listener is notified.
						if ((sequenceNumber == commData.getSequenceCounter(this).getCounter())
								&& (commData.getCommand().getSubsystem() == this
										.getSubsystemType())) {
							LowLevelMacResponseType responseType = LowLevelMacResponseType
									.fromValue(message.get());
							switch (responseType) {
							case ERROR:
								response.setResponseType(HMIPTRXResponseType.ERROR);
								// Error reasons are set only while debug logging is enabled;
								// otherwise the response carries only its type.
								if (logger.isDebugEnabled()) {
									response.setErrorReason("CommonCommand response error");
								}
								break;
							case ACK:
								response.setResponseType(HMIPTRXResponseType.ACK);
								// parseResponseData returns true, so every ACK is marked as a
								// successful command.
								if (parseResponseData(message, response, commData)) {
									response.setCommandSuccess(true);
								} else if (logger.isDebugEnabled()) {
									response.setErrorReason("Parsing response data failed");
								}
								break;
							case BUSY:
								response.setResponseType(HMIPTRXResponseType.BUSY);
								if (logger.isDebugEnabled()) {
									response.setErrorReason("Bootloader response busy");
								}
								// BUSY is the only case that sets the busy flag as well as the
								// response type.
								response.setBusy(true);
								break;
							case INVALID_INPUT:
								response.setResponseType(HMIPTRXResponseType.WRONG_INPUT);
								if (logger.isDebugEnabled()) {
									response.setErrorReason("Bootloader response input wrong");
								}
								break;
							case ABORT:
								response.setResponseType(HMIPTRXResponseType.ABORT);
								if (logger.isDebugEnabled()) {
									response.setErrorReason("Bootloader response abort");
								}
								break;
							case TRX_BUSY:
								response.setResponseType(HMIPTRXResponseType.TRX_BUSY);
								if (logger.isDebugEnabled()) {
									response.setErrorReason("Bootloader response trx busy");
								}
								break;
							case CCA_FAILED:
								response.setResponseType(HMIPTRXResponseType.CCA_FAILED);
								if (logger.isDebugEnabled()) {
									response.setErrorReason("Bootloader response CCA failed");
								}
								break;
							default:
								response.setResponseType(HMIPTRXResponseType.UNKNOWN_RESPONSE);
								if (logger.isDebugEnabled()) {
									response.setErrorReason("Bootloader response unknown response code");
								}
								break;
							}
							for (IResponseListener listener : responselistenerList) {
								listener.responseReceived(response);
							}
						}
					}		
				}
			}
			break;
			case RX_EVENT: {
				logger.debug("rx event");
				// After the command byte, an RX_EVENT holds one option byte, followed by raw data
				// up to the buffer's limit.
				EnumSet<LowLevelMacOption> options = getLowLevelMacOptionEnumSet(message.get());
				// Copies exactly the remaining bytes, so 12 bytes left give a 12-byte array, and
				// the message is fully consumed.
				ByteBuffer temp = ByteBuffer.allocate(message.remaining());
				temp.put(message);
				byte[] data = temp.array();
				fireLowLevelMacRxEvent(commData.getAccessPointId(), options, data);
				if (logger.isDebugEnabled()) {
					logger.debug(String.format("rx event: accesspoint-id = %s; option = %s; data = %s", commData.getAccessPointId(), options, ByteArrayUtils.getHexString(data)));
				}
			}
			break;
			// Other known commands, such as TX or SET_DATARATE, are logged and ignored.
			default: {
				logger.error("Command not supported for hmip wired");
			}
		}
	}

	/**
	 * Sends the raw frame <code>data</code> with the given options.
	 *
	 * @param options options combined into a single bit set byte
	 * @param data raw frame data
	 * @param commData communication data used to build and write the frame
	 */
	public void transceive(EnumSet<LowLevelMacOption> options, byte[] data, CommunicationData commData) throws Exception {
		// The order is fixed: prepare the buffer, append the command, options and data, then
		// writeFrame sends what was written.
		prepareFrameBuffer(commData);
		commData.getCommand().getMessage().put(LowLevelMacCommand.TX.getValue());
		commData.getCommand().getMessage().put(getOptionsAsByte(options));
		commData.getCommand().getMessage().put(data);
		writeFrame(commData);
	}

	/**
	 * Uses the same frame shape as transceive, with a single data-rate byte, 0x00 for LOW or 0x01
	 * for HIGH, as the payload.
	 */
	public void setDataRate(EnumSet<LowLevelMacOption> options, LowLevelMacDataRate dataRate, CommunicationData commData) throws Exception {
		prepareFrameBuffer(commData);
		commData.getCommand().getMessage().put(LowLevelMacCommand.SET_DATARATE.getValue());
		commData.getCommand().getMessage().put(getOptionsAsByte(options));
		commData.getCommand().getMessage().put(dataRate.getValue());
		writeFrame(commData);
	}

	/**
	 * ORs every option value into one byte; an empty set gives 0, and options with values 0x01 and
	 * 0x04 would give 0x05.
	 */
	private byte getOptionsAsByte(EnumSet<LowLevelMacOption> options) {
		byte optionsAsByte = 0;
		for(LowLevelMacOption option : options) {
			optionsAsByte |= option.getValue();
		}
		return optionsAsByte;
	}

	/**
	 * Reverses getOptionsAsByte: an option is added when any of its bits is set in the byte, and
	 * bits that match no option are dropped.
	 */
	private EnumSet<LowLevelMacOption> getLowLevelMacOptionEnumSet(byte options) {
		EnumSet<LowLevelMacOption> optionsAsEnumSet = EnumSet.noneOf(LowLevelMacOption.class);
		for (LowLevelMacOption option : LowLevelMacOption.values()) {
			if ((options & option.getValue()) != 0) {
				optionsAsEnumSet.add(option);
			}
		}
		return optionsAsEnumSet;
	}

	private boolean parseResponseData(ByteBuffer message, HMIPTRXCommAdapterResponse response, CommunicationData commData) {
		return true;
	}
	
	public void addLowLevelMacRxReceivedListener(ILowLevelMacRxEventListener listener) {
		synchronized (rxListenerSet) {
			rxListenerSet.add(listener);
		}
	}

	public void removeLowLevelMacRxReceivedListener(ILowLevelMacRxEventListener listener) {
		synchronized (rxListenerSet) {
			rxListenerSet.remove(listener);
		}
	}
	/**
	 * Listeners run while the set is locked, so add and remove calls from other threads wait until
	 * every listener has returned.
	 */
	private void fireLowLevelMacRxEvent(String accessPointId, EnumSet<LowLevelMacOption> options, byte[] data) {
		synchronized (rxListenerSet) {
			for (ILowLevelMacRxEventListener listener : rxListenerSet) {
				listener.lowLevelMacRxEventReceived(accessPointId, options, data);
			}
		}
	}
}
