package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.BasicFrame;

/**
 * The answer to a frame that asked for one; it has the asking frame's sequence number. Payload:
 * the answer type, 1 byte.
 */
public class AnswerFrame extends BasicFrame {

	private final AnswerType answerType;

	public AnswerFrame(ApplicationHeader header, AnswerType answerType) {
		super(header);
		this.answerType = answerType;
	}

	public AnswerType getAnswerType() {
		return answerType;
	}

	/**
	 * The payload is always one byte, the answer type's value, e.g. 0x00 for ACK.
	 */
	@Override
	protected byte[] getPayload() {
		return new byte[] {answerType.getValue()};
	}
}
