/*
 * Defines how callers use a radio adapter. They send a protocol frame with a burst mode, an access
 * point and a transaction ID, and they register and remove four kinds of listeners in add/remove
 * pairs.
 */
package de.eq3.cbcs.lib.communicationadapter;

/**
 * Sends protocol frames and notifies listeners of what the radio side receives.
 */
public interface ICommunicationAdapter {
	void addProtocolFrameReceivedListener(IProtocolFrameReceivedEventListener listener);

	void removeProtocolFrameReceivedListener(IProtocolFrameReceivedEventListener listener);

	void addIdentifyReceivedListener(IIdentifyEventListener listener);

	void removeIdentifyReceivedListener(IIdentifyEventListener listener);

	void sendProtocolFrame(byte[] frameData, BurstMode burstMode, String accessPointId, int transactionId) throws Exception;

	void addDutyCycleEventListener(IDutyCycleEventListener listener);

	void removeDutyCycleEventListener(IDutyCycleEventListener listener);

	void addLowLevelMacRxReceivedListener(ILowLevelMacRxEventListener listener);

	void removeLowLevelMacRxReceivedListener(ILowLevelMacRxEventListener listener);
}
