package de.eq3.ccu.virtualdevice.service.internal.rega;

import io.vertx.core.AbstractVerticle;

/**
 * Worker verticle staged by the server start.
 */
public class BackendWorker extends AbstractVerticle {
}
