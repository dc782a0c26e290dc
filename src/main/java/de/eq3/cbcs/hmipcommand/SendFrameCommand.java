package de.eq3.cbcs.hmipcommand;

import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;

/**
 * Sends a frame to a device in the given listener mode. It also records whether the radio module
 * has sent it and whether the device's application answer has come, and how.
 */
public class SendFrameCommand implements ICommand {
	private final IHomeMaticIPFrame frame;
	private final ListenerMode sentMode;
	private final boolean answerFrameExpected;
	/**
	 * Volatile, so a flag set by one thread is seen by others without locking.
	 */
	private volatile boolean coproSendSuccessful;
	private volatile boolean applicationReceived;
	private volatile boolean applicationResponseSuccessful;

	public SendFrameCommand(IHomeMaticIPFrame frame, ListenerMode sentMode, boolean answerFrameExpected) {
		this.frame = frame;
		this.sentMode = sentMode;
		this.answerFrameExpected = answerFrameExpected;
	}

	public IHomeMaticIPFrame getFrame() {
		return frame;
	}

	public ListenerMode getSentMode() {
		return sentMode;
	}

	public boolean isAnswerFrameExpected() {
		return answerFrameExpected;
	}

	/**
	 * Records that the radio module has sent the frame.
	 */
	public void setCoproSendSuccessful() {
		this.coproSendSuccessful = true;
	}

	/**
	 * Makes the frame one to send again, as for a retry.
	 */
	public void resetCoproSend() {
		// Clears only the send flag; an application answer already recorded stays.
		this.coproSendSuccessful = false;
	}

	public boolean isCoproSendSuccessful() {
		return coproSendSuccessful;
	}

	/**
	 * Records that the application answer has come, and whether it reported success.
	 */
	public void setApplicationReceived(boolean success) {
		// The result is written before the received flag, so a reader that sees
		// applicationReceived true also sees its result.
		this.applicationResponseSuccessful = success;
		this.applicationReceived = true;
	}

	public boolean isApplicationReceived() {
		return applicationReceived;
	}

	/**
	 * False until an answer has been recorded.
	 */
	public boolean isApplicationResponseSuccessful() {
		return applicationResponseSuccessful;
	}
}
