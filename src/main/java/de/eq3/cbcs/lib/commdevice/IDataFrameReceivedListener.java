package de.eq3.cbcs.lib.commdevice;

/**
 * Notified by a communication device of each received payload.
 */
public interface IDataFrameReceivedListener {
	void frameReceived(Object sender, DataFrameReceivedEventArgs e);
}
