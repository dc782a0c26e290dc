package de.eq3.cbcs.protocol.hmip.mac;

/**
 * What a frame is about, which decides the handler it goes to. Frames of an unknown type are
 * about nothing known.
 */
public enum FrameContentType {
	HM_IP_NETWORK_MANAGEMENT,
	HM_IP_ROUTE_MANAGEMENT,
	HM_IP_APPLICATION,
	/**
	 * The content of a frame whose type matches none of the others.
	 */
	UNKNOWN
}
