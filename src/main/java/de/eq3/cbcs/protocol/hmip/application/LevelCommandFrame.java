package de.eq3.cbcs.protocol.hmip.application;

/**
 * A key press that sets the receivers to a level. Payload: that of the unconditional switch
 * command, then the level (1; 0xC8 is 100 %).
 */
public class LevelCommandFrame extends UnconditionalSwitchCommandFrame {

	private final byte level;

	public LevelCommandFrame(ApplicationHeader header, int channelNumber, boolean longPress, boolean lowBat, byte keystrokeCounter,
			byte level) {
		super(header, channelNumber, longPress, lowBat, keystrokeCounter);
		this.level = level;
	}

	public byte getLevel() {
		return level;
	}

	@Override
	protected byte[] getPayload() {
		// The first three bytes are the unconditional command's, and the level is appended, e.g.
		// 0x64 for 50 %, since 0xC8 is 100 %.
		byte[] payload = super.getPayload();
		return new byte[] {payload[0], payload[1], payload[2], level};
	}
}
