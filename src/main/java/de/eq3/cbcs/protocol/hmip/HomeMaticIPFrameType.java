package de.eq3.cbcs.protocol.hmip;

import de.eq3.cbcs.protocol.hmip.mac.FrameContentType;

/**
 * Type of a radio frame, its first byte. The high nibble groups the types by content: 0x1_
 * network management, 0x2_ route management, 0x3_ application. Any byte no constant carries
 * reads as UNKNOWN.
 */
public enum HomeMaticIPFrameType {
	HMIP_NM_DEVICE_INCLUSION_REQUEST((byte) 0x10, FrameContentType.HM_IP_NETWORK_MANAGEMENT),
	HMIP_NM_DEVICE_INCLUSION_ACCEPT((byte) 0x11, FrameContentType.HM_IP_NETWORK_MANAGEMENT),
	HMIP_NM_DEVICE_INCLUSION_CONFIRMATION((byte) 0x12, FrameContentType.HM_IP_NETWORK_MANAGEMENT),
	HMIP_NM_DEVICE_EXCLUDE_REQUEST((byte) 0x13, FrameContentType.HM_IP_NETWORK_MANAGEMENT),
	HMIP_NM_DEVICE_EXCLUDE_READY((byte) 0x14, FrameContentType.HM_IP_NETWORK_MANAGEMENT),
	HMIP_NM_DEVICE_EXCLUDE_CONCLUDE((byte) 0x15, FrameContentType.HM_IP_NETWORK_MANAGEMENT),
	HMIP_RM_ROUTING_TABLE_REQUEST((byte) 0x20, FrameContentType.HM_IP_ROUTE_MANAGEMENT),
	HMIP_APP_ANSWER((byte) 0x30, FrameContentType.HM_IP_APPLICATION),
	UNKNOWN((byte) 0xFF, FrameContentType.UNKNOWN);

	private final byte value;
	private final FrameContentType frameContentType;

	HomeMaticIPFrameType(byte value, FrameContentType frameContentType) {
		this.value = value;
		this.frameContentType = frameContentType;
	}

	public byte getValue() {
		return value;
	}

	public FrameContentType getFrameContentType() {
		return frameContentType;
	}

	public static HomeMaticIPFrameType fromValue(byte value) {
		for (HomeMaticIPFrameType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
