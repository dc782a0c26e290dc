package de.eq3.cbcs.hmipcommand;

import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;

/**
 * Sends a firmware update frame in the radio module's update interval, optionally starting a new
 * interval first.
 */
public class SendFrameOnOtauIntervalCommand extends SendFrameCommand {
	/**
	 * Final: a retry clears the inherited send flag but leaves this as set.
	 */
	private final boolean startNewInterval;

	public SendFrameOnOtauIntervalCommand(IHomeMaticIPFrame frame, ListenerMode sentMode, boolean answerFrameExpected,
			boolean startNewInterval) {
		// As a SendFrameCommand, it also has its send flag reset by TransactionManager.retryTask.
		super(frame, sentMode, answerFrameExpected);
		this.startNewInterval = startNewInterval;
	}

	public boolean isStartNewInterval() {
		return startNewInterval;
	}
}
