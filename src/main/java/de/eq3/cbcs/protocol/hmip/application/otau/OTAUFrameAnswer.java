package de.eq3.cbcs.protocol.hmip.application.otau;

/**
 * A device's answer to an update frame: which kind of frame it answers and how it took it.
 */
public class OTAUFrameAnswer {

	private final OTAUFrameType answerToFrameType;
	private final OTAUFrameAnswerStatusType statusType;

	/**
	 * Both are kept as given. A null frame type means the device answered a kind byte that no
	 * OTAUFrameType has.
	 */
	public OTAUFrameAnswer(OTAUFrameType answerToFrameType, OTAUFrameAnswerStatusType statusType) {
		this.answerToFrameType = answerToFrameType;
		this.statusType = statusType;
	}

	/**
	 * Null when the frame names a kind no type has.
	 */
	public OTAUFrameType getAnswerToFrameType() {
		return answerToFrameType;
	}

	public OTAUFrameAnswerStatusType getStatusType() {
		return statusType;
	}
}
