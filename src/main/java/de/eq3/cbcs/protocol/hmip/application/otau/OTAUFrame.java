package de.eq3.cbcs.protocol.hmip.application.otau;

import de.eq3.cbcs.protocol.hmip.BasicFrame;
import de.eq3.cbcs.protocol.hmip.application.ApplicationHeader;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;

import java.nio.ByteBuffer;

/**
 * An over-the-air update frame. The update status a device sends has the payload: the kind of
 * frame it answers (1, an OTAUFrameType code), status (1, an OTAUFrameAnswerStatusType code). An
 * update command the access point sends has the payload: its kind (1, an OTAUFrameType code), then
 * the command data of that kind.
 */
public class OTAUFrame extends BasicFrame {

	private final OTAUFrameType otauFrameType;
	private final OTAUFrameAnswer answer;
	private final byte[] commandData;
	private final ListenerMode listenerMode;

	/**
	 * An update status read from a device. commandData and listenerMode stay null, and getPayload
	 * writes the two answer bytes.
	 */
	public OTAUFrame(ApplicationHeader header, OTAUFrameType otauFrameType, OTAUFrameAnswer answer) {
		super(header);
		this.otauFrameType = otauFrameType;
		this.answer = answer;
		this.commandData = null;
		this.listenerMode = null;
	}

	/**
	 * An update command of the kind with its data, to a device of the listener mode (null when the
	 * frame was read from bytes).
	 */
	public OTAUFrame(ApplicationHeader header, OTAUFrameType otauFrameType, byte[] commandData, ListenerMode listenerMode) {
		super(header);
		this.otauFrameType = otauFrameType;
		this.answer = null;
		this.commandData = commandData;
		this.listenerMode = listenerMode;
	}

	public OTAUFrameType getOTAUFrameType() {
		return otauFrameType;
	}

	/**
	 * The answer an update status carries; null for an update command.
	 */
	public OTAUFrameAnswer getAnswer() {
		return answer;
	}

	/**
	 * The listener mode of the device an update command goes to, which it is sent in.
	 */
	public ListenerMode getListenerMode() {
		return listenerMode;
	}

	@Override
	protected byte[] getPayload() {
		// A frame without an answer is a command. Its commandData must then be non-null, or
		// building the payload throws.
		if (answer == null) {
			return ByteBuffer.allocate(1 + commandData.length).put(otauFrameType.getValue()).put(commandData).array();
		}
		OTAUFrameType answerTo = answer.getAnswerToFrameType();
		// An answered kind no type has (null) is written as 0xFF, so the status payload is always
		// two bytes: kind, then status.
		return new byte[] {answerTo == null ? (byte) 0xFF : answerTo.getValue(), answer.getStatusType().getValue()};
	}
}
