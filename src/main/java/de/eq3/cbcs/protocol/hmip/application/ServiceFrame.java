package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.BasicFrame;

import java.nio.ByteBuffer;

/**
 * A service request or report. Payload: the service type (1), then the service data to the end of
 * the frame.
 */
public class ServiceFrame extends BasicFrame {

	private final ServiceType serviceType;
	private final byte[] serviceData;

	public ServiceFrame(ApplicationHeader header, ServiceType serviceType, byte[] serviceData) {
		super(header);
		this.serviceType = serviceType;
		this.serviceData = serviceData;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public byte[] getServiceData() {
		return serviceData;
	}

	@Override
	protected byte[] getPayload() {
		// The type byte comes first, then the service data as given. UNKNOWN writes 0xFF, and
		// empty data gives a 1-byte payload.
		return ByteBuffer.allocate(1 + serviceData.length).put((byte) serviceType.getValue()).put(serviceData).array();
	}
}
