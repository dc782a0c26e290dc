package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.BasicFrame;

import java.nio.ByteBuffer;

/**
 * Time information. Payload: the time info type (1), then for CURRENT_TIME the local time in
 * seconds since 1970-01-01 00:00 (4), for REQUEST the device's UTC offset in quarter hours (1,
 * signed) if it gives its time zone.
 */
public class TimeInfoFrame extends BasicFrame {

	public static final byte CURRENT_TIME = 0x00;
	public static final byte REQUEST = 0x01;

	private final byte timeInfoType;
	private final TimeMasterRequestData requestData;
	private final long currentLocalTime;

	/**
	 * @param requestData the time zone of a request, null when it gives none or for a current time
	 * @param currentLocalTime the time of a current time frame, seconds
	 */
	public TimeInfoFrame(ApplicationHeader header, byte timeInfoType, TimeMasterRequestData requestData, long currentLocalTime) {
		super(header);
		this.timeInfoType = timeInfoType;
		this.requestData = requestData;
		this.currentLocalTime = currentLocalTime;
	}

	public byte getTimeInfoType() {
		return timeInfoType;
	}

	public TimeMasterRequestData getRequestData() {
		return requestData;
	}

	public long getCurrentLocalTime() {
		return currentLocalTime;
	}

	@Override
	protected byte[] getPayload() {
		if (timeInfoType == CURRENT_TIME) {
			// Five bytes: the type, then the time as a big-endian 32-bit int. The cast keeps the
			// low 32 bits, e.g. 1,000,000,000 s is written as 3B 9A CA 00.
			return ByteBuffer.allocate(5).put(timeInfoType).putInt((int) currentLocalTime).array();
		}
		// Every type other than CURRENT_TIME takes this path, REQUEST or not. The offset byte is
		// added only when request data is present.
		if (requestData != null) {
			return new byte[] {timeInfoType, requestData.getUtcOffset()};
		}
		return new byte[] {timeInfoType};
	}
}
