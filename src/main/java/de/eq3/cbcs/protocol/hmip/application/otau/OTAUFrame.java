package de.eq3.cbcs.protocol.hmip.application.otau;

import de.eq3.cbcs.protocol.hmip.BasicFrame;
import de.eq3.cbcs.protocol.hmip.application.ApplicationHeader;

/**
 * An over-the-air update frame. The update status a device sends has the payload: the kind of
 * frame it answers (1, an OTAUFrameType code), status (1, an OTAUFrameAnswerStatusType code).
 */
public class OTAUFrame extends BasicFrame {

	private final OTAUFrameType otauFrameType;
	private final OTAUFrameAnswer answer;

	public OTAUFrame(ApplicationHeader header, OTAUFrameType otauFrameType, OTAUFrameAnswer answer) {
		super(header);
		this.otauFrameType = otauFrameType;
		this.answer = answer;
	}

	public OTAUFrameType getOTAUFrameType() {
		return otauFrameType;
	}

	/**
	 * The answer an update status carries.
	 */
	public OTAUFrameAnswer getAnswer() {
		return answer;
	}

	@Override
	protected byte[] getPayload() {
		OTAUFrameType answerTo = answer.getAnswerToFrameType();
		return new byte[] {answerTo == null ? (byte) 0xFF : answerTo.getValue(), answer.getStatusType().getValue()};
	}
}
