package de.eq3.cbcs.protocol.hmip.routemanagement;

import de.eq3.cbcs.protocol.hmip.BasicFrame;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameHeader;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * A device's routing table, its answer to a routing table request. Payload: per route the
 * destination address and the address of the next hop, 3 bytes each.
 */
public class RoutingTableFrame extends BasicFrame {

	public static final int ROUTE_LENGTH = 6;

	private final List<byte[]> routes;

	public RoutingTableFrame(HomeMaticIPFrameHeader header, List<byte[]> routes) {
		super(header);
		this.routes = routes;
	}

	/**
	 * Each route: destination (3 bytes), then next hop (3 bytes).
	 */
	public List<byte[]> getRoutes() {
		return routes;
	}

	@Override
	protected byte[] getPayload() {
		// Each route must be exactly ROUTE_LENGTH bytes. A longer one overflows the buffer; a
		// shorter one shifts the later routes and leaves zero bytes at the end.
		ByteBuffer payload = ByteBuffer.allocate(routes.size() * ROUTE_LENGTH);
		routes.forEach(payload::put);
		return payload.array();
	}
}
