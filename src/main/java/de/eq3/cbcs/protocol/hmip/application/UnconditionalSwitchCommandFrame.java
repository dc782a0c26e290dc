package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.BasicFrame;

/**
 * A key press sent to the linked channels. Payload: channel (1), flags (1; bit 0 long press, bit 1
 * low battery), keystroke counter (1). The conditional switch and level commands add their value
 * after these.
 */
public class UnconditionalSwitchCommandFrame extends BasicFrame {

	public static final int PAYLOAD_LENGTH = 3;
	public static final byte LONG_PRESS = 0x01;
	public static final byte LOW_BAT = 0x02;

	private final int channelNumber;
	private final boolean longPress;
	private final boolean lowBat;
	private final byte keystrokeCounter;

	public UnconditionalSwitchCommandFrame(ApplicationHeader header, int channelNumber, boolean longPress, boolean lowBat,
			byte keystrokeCounter) {
		super(header);
		this.channelNumber = channelNumber;
		this.longPress = longPress;
		this.lowBat = lowBat;
		this.keystrokeCounter = keystrokeCounter;
	}

	public int getChannelNumber() {
		return channelNumber;
	}

	public boolean isLongPress() {
		return longPress;
	}

	public boolean isLowBat() {
		return lowBat;
	}

	public byte getKeystrokeCounter() {
		return keystrokeCounter;
	}

	@Override
	protected byte[] getPayload() {
		// The payload is always 3 bytes, PAYLOAD_LENGTH. Subclasses copy indexes 0 to 2 and append
		// one byte, so this layout must stay as it is. Long press with low battery gives flags
		// 0x03.
		return new byte[] {(byte) channelNumber, (byte) ((longPress ? LONG_PRESS : 0) | (lowBat ? LOW_BAT : 0)), keystrokeCounter};
	}
}
