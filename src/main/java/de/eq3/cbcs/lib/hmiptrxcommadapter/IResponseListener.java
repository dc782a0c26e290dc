package de.eq3.cbcs.lib.hmiptrxcommadapter;

/**
 * Notified of each answer of the radio module to a command.
 */
public interface IResponseListener {
	void responseReceived(HMIPTRXCommAdapterResponse response);
}
