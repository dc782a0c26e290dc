package de.eq3.ccu.server.internal;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.eventbus.DeliveryOptions;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.ext.web.RoutingContext;

/**
 * Hands the body of an API request over the event bus to its address and answers with the reply.
 */
public class BasicAPIHttpVertxHandler implements Handler<RoutingContext> {
	/** The handlers behind the address may block as long as a worker may run. */
	private static final DeliveryOptions DELIVERY = new DeliveryOptions().setSendTimeout(200000L);

	private final Vertx vertx;
	private final String address;

	public BasicAPIHttpVertxHandler(Vertx vertx, String address) {
		this.vertx = vertx;
		this.address = address;
	}

	@Override
	public void handle(RoutingContext context) {
		HttpServerRequest request = context.request();
		// The body is sent only once it has fully arrived. A reply that does not come within the
		// send timeout counts as a failure.
		request.bodyHandler(body -> vertx.eventBus().<Buffer>send(address, body, DELIVERY, reply -> {
			if (reply.succeeded()) {
				request.response().putHeader("Content-Type", "text/xml").end(reply.result().body());
			} else {
				// Any failed send, a timeout included, is answered with status 500 and the cause's
				// message as the body.
				request.response().setStatusCode(500).end(reply.cause().getMessage());
			}
		}));
	}
}
