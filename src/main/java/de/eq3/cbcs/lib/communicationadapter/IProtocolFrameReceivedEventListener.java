package de.eq3.cbcs.lib.communicationadapter;

/**
 * Notified of each protocol frame the radio module receives; the sender is the access point ID.
 */
public interface IProtocolFrameReceivedEventListener {
	/**
	 * Every listener gets the same array, so a change made by one listener shows for the rest.
	 */
	void protocolFrameReceived(Object sender, byte[] frameData);
}
