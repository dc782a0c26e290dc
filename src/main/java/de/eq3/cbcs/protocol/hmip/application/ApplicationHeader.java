package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameHeader;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;

/**
 * The header of an application frame. So far it carries nothing beyond the common header.
 */
public class ApplicationHeader extends HomeMaticIPFrameHeader {

	public ApplicationHeader(HomeMaticIPFrameType frameType, boolean answerRequested, byte sequenceNumber,
			byte[] source, byte[] destination, byte[] ipSource, byte[] ipDestination) {
		super(frameType, answerRequested, sequenceNumber, source, destination, ipSource, ipDestination);
	}
}
