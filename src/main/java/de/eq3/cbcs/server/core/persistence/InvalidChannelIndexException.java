package de.eq3.cbcs.server.core.persistence;

/**
 * Thrown when a stored configuration holds no entry for a channel index.
 */
public class InvalidChannelIndexException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidChannelIndexException(int channelIndex) {
		// The message names the index, as in "No configuration for channel 3".
		super("No configuration for channel " + channelIndex);
	}
}
