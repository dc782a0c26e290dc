package de.eq3.cbcs.lib.commdevice;

/**
 * The link to the radio module. It delivers received payloads, each starting at the subsystem
 * byte, to its listeners and takes payloads to send; framing lies below this interface.
 */
public interface ICommDevice {
	void addDataFrameReceivedListener(IDataFrameReceivedListener listener);

	boolean isOpened();

	void open() throws Exception;

	void close() throws Exception;

	/**
	 * Sends one payload, starting at the subsystem byte, for the given access point.
	 */
	void sendFrame(String accessPointId, byte[] frame) throws Exception;
}
