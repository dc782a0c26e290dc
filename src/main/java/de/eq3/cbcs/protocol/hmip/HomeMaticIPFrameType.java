/*
 * Maps the first byte of a radio frame to a constant that also names the content group of its
 * payload. A header keeps its constant, writes its byte as the first byte of the frame through
 * getValue, and reports the group through getFrameContentType; a receiver turns a byte back into a
 * constant with fromValue.
 */
package de.eq3.cbcs.protocol.hmip;

import de.eq3.cbcs.protocol.hmip.mac.FrameContentType;

/**
 * Type of a radio frame, its first byte. The high nibble groups the types by content: 0x1_
 * network management, 0x2_ route management, 0x3_ application; 0x40, the update command, is an
 * application frame too. Any byte no constant carries reads as UNKNOWN.
 */
public enum HomeMaticIPFrameType {
	HMIP_NM_DEVICE_INCLUSION_REQUEST((byte) 0x10, FrameContentType.HM_IP_NETWORK_MANAGEMENT),
	HMIP_NM_DEVICE_INCLUSION_ACCEPT((byte) 0x11, FrameContentType.HM_IP_NETWORK_MANAGEMENT),
	HMIP_NM_DEVICE_INCLUSION_CONFIRMATION((byte) 0x12, FrameContentType.HM_IP_NETWORK_MANAGEMENT),
	HMIP_NM_DEVICE_EXCLUDE_REQUEST((byte) 0x13, FrameContentType.HM_IP_NETWORK_MANAGEMENT),
	HMIP_NM_DEVICE_EXCLUDE_READY((byte) 0x14, FrameContentType.HM_IP_NETWORK_MANAGEMENT),
	HMIP_NM_DEVICE_EXCLUDE_CONCLUDE((byte) 0x15, FrameContentType.HM_IP_NETWORK_MANAGEMENT),
	HMIP_RM_ROUTING_TABLE_REQUEST((byte) 0x20, FrameContentType.HM_IP_ROUTE_MANAGEMENT),
	HMIP_RM_ROUTING_TABLE((byte) 0x21, FrameContentType.HM_IP_ROUTE_MANAGEMENT),
	HMIP_APP_ANSWER((byte) 0x30, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_STATUS((byte) 0x31, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_SERVICE((byte) 0x32, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_TIME_INFO((byte) 0x33, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_UNCONDITIONAL_SWITCH_COMMAND((byte) 0x34, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_CONDITIONAL_SWITCH_COMMAND((byte) 0x35, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_LEVEL_COMMAND((byte) 0x36, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_DIRECT_EXECUTION_COMMAND((byte) 0x37, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_CONFIGURATION_CONFIGURATION_DATA_REQUEST((byte) 0x38, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_CONFIGURATION_RESPONSE_CONFIGURATION_DATA((byte) 0x39, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_CONFIGURATION_WRITE_CONFIGURATION_DATA((byte) 0x3A, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_CONFIGURATION_REQUEST_LINK_PARTNER_LIST((byte) 0x3B, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_CONFIGURATION_RESPONSE_LINK_PARTNER_LIST((byte) 0x3C, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_CONFIGURATION_ADD_LINK_PARTNER((byte) 0x3D, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_CONFIGURATION_REMOVE_LINK_PARTNER((byte) 0x3E, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_OTAU_UPDATE_STATUS((byte) 0x3F, FrameContentType.HM_IP_APPLICATION),
	/**
	 * 0x41 and 0x42 also sit outside the 0x3_ range but are application frames as well, so no code
	 * should derive the group from the high nibble alone.
	 */
	HMIP_APP_OTAU_COMMAND((byte) 0x40, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_STATUS_REQUEST((byte) 0x41, FrameContentType.HM_IP_APPLICATION),
	HMIP_APP_CONFIGURATION_WRITE_LINK_CONFIGURATION_DATA((byte) 0x42, FrameContentType.HM_IP_APPLICATION),
	/**
	 * UNKNOWN holds 0xFF, so a frame whose first byte is 0xFF matches it directly, and its group
	 * is FrameContentType.UNKNOWN.
	 */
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

	/**
	 * Returns the first constant whose byte equals the argument, scanning all 28 in declaration
	 * order. Both sides are signed bytes cast the same way, so 0x3A matches
	 * HMIP_APP_CONFIGURATION_WRITE_CONFIGURATION_DATA with no masking. Duplicate bytes would let
	 * the earlier constant win.
	 */
	public static HomeMaticIPFrameType fromValue(byte value) {
		for (HomeMaticIPFrameType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
