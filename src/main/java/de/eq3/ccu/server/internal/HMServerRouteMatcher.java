package de.eq3.ccu.server.internal;

import io.vertx.core.Vertx;
import io.vertx.ext.web.Router;

/**
 * Holds the one router of the HTTP server.
 */
public class HMServerRouteMatcher {
	private final Router router;

	public HMServerRouteMatcher(Vertx vertx) {
		// The router is made once, and every caller gets this same instance.
		router = Router.router(vertx);
	}

	public Router getRouter() {
		return router;
	}
}
