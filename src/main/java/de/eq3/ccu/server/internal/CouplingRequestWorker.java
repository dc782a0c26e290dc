package de.eq3.ccu.server.internal;

import io.vertx.core.AbstractVerticle;

/**
 * Worker verticle staged by the server start.
 */
public class CouplingRequestWorker extends AbstractVerticle {
}
