/*
 * Stand-in for the key server: the remote service that, for a device joining with its master key,
 * computes the keys of its inclusion accept. It cannot be had here. It takes the requests on
 * "keyserver.out.hmip", logs each one and refuses it: it answers none, so an inclusion through the
 * key server ends in the inclusion's own timeout and includes nothing.
 */
package de.eq3.cbcs.keyserver;

import de.eq3.cbcs.server.core.vertx.dto.InclusionKeyServerRequestDTO;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.json.JsonObject;

public class KeyServerStandIn extends AbstractVerticle {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(KeyServerStandIn.class);

	@Override
	public void start() {
		vertx.eventBus().<JsonObject>consumer("keyserver.out.hmip", message -> {
			InclusionKeyServerRequestDTO request = new InclusionKeyServerRequestDTO(message.body());
			logger.warn("AP {}: key server stand-in refuses the inclusion of {}", request.getAccessPointId(),
					ByteArrayUtils.getHexString(request.getSgtin()));
		});
	}
}
