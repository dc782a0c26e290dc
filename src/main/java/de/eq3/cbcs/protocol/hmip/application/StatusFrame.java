package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.BasicFrame;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * A device reports its state. Payload: status flags (1; bit 0 low battery, bit 1 duty cycle
 * limit reached), the RSSI the device received the last frame with (1; the magnitude in dBm,
 * 0x80 when it has none), then entries to the end of the frame, each channel (1), type (1) and
 * the value bytes of the type.
 */
public class StatusFrame extends BasicFrame {

	public static final byte LOW_BAT = 0x01;
	public static final byte DUTY_CYCLE = 0x02;

	private final boolean lowBat;
	private final boolean dutyCycle;
	private final byte rssiValue;
	private final List<StatusData> statusData;

	public StatusFrame(ApplicationHeader header, boolean lowBat, boolean dutyCycle, byte rssiValue, List<StatusData> statusData) {
		super(header);
		this.lowBat = lowBat;
		this.dutyCycle = dutyCycle;
		this.rssiValue = rssiValue;
		this.statusData = statusData;
	}

	/**
	 * True when the frame also acknowledges the frame of its sequence number (header flag).
	 */
	public boolean isPiggybackAppACK() {
		return ((ApplicationHeader) getHeader()).isPiggybackACK();
	}

	public boolean isLowBat() {
		return lowBat;
	}

	public boolean isDutyCycle() {
		return dutyCycle;
	}

	public byte getRssiValue() {
		return rssiValue;
	}

	public List<StatusData> getStatusData() {
		return statusData;
	}

	@Override
	protected byte[] getPayload() {
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		// write(int) keeps only the low 8 bits. Low battery with duty cycle gives 0x03.
		payload.write((lowBat ? LOW_BAT : 0) | (dutyCycle ? DUTY_CYCLE : 0));
		// The byte is written as held, e.g. 0x50 for -80 dBm, or 0x80 for none.
		payload.write(rssiValue);
		for (StatusData data : statusData) {
			payload.write(data.getChannelIndex());
			payload.write(data.getType().getValue());
			// The value bytes follow channel and type with no length byte. Entries can be told
			// apart only by the length of each type.
			payload.writeBytes(data.getValueData());
		}
		return payload.toByteArray();
	}
}
