package de.eq3.cbcs.lib.hmiptrxcommadapter;

/**
 * Notified of additional response data during an OnTheAirUpdate interval; the sender is the
 * access point ID.
 */
public interface IOtauResponseListener {
	/**
	 * Every listener gets the same array.
	 */
	void otauResponseReceived(Object sender, byte[] responseData);
}
