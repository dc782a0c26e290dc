package de.eq3.cbcs.protocol.hmip.application;

/**
 * A key press with a decision value the receivers compare with their conditions. Payload: that of
 * the unconditional switch command, then the decision value (1).
 */
public class ConditionalSwitchCommandFrame extends UnconditionalSwitchCommandFrame {

	private final byte decisionValue;

	public ConditionalSwitchCommandFrame(ApplicationHeader header, int channelNumber, boolean longPress, boolean lowBat,
			byte keystrokeCounter, byte decisionValue) {
		super(header, channelNumber, longPress, lowBat, keystrokeCounter);
		this.decisionValue = decisionValue;
	}

	public byte getDecisionValue() {
		return decisionValue;
	}

	@Override
	protected byte[] getPayload() {
		// The three bytes of the unconditional command are kept unchanged and the decision value
		// is appended, so the payload is always 4 bytes.
		byte[] payload = super.getPayload();
		return new byte[] {payload[0], payload[1], payload[2], decisionValue};
	}
}
