package de.eq3.cbcs.protocol.hmip.application;

/**
 * One entry of a status frame: the channel it is about, its type and the value bytes of the type.
 */
public class StatusData {

	private final byte channelIndex;
	private final StatusDataType type;
	private final byte[] valueData;

	/**
	 * The value bytes are written as given, so their count decides where the next entry of a
	 * status frame starts.
	 */
	public StatusData(byte channelIndex, StatusDataType type, byte[] valueData) {
		this.channelIndex = channelIndex;
		this.type = type;
		this.valueData = valueData;
	}

	public byte getChannelIndex() {
		return channelIndex;
	}

	public StatusDataType getType() {
		return type;
	}

	public byte[] getValueData() {
		return valueData;
	}
}
