package de.eq3.cbcs.lib.communicationadapter;

/**
 * Notified of the identify string of a radio module; the sender is the access point ID.
 */
public interface IIdentifyEventListener {
	/**
	 * The string is decoded from the module's bytes as US-ASCII.
	 */
	void identifyReceived(Object sender, String identifyString);
}
