package de.eq3.cbcs.server.core.internal;

import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.eventbus.Message;
import io.vertx.core.json.JsonObject;

/**
 * The answer of persistence to CHECK_DEVICE_EXIST for a device that asks to be included: a
 * device stored already, by another server on the distributed event bus, is logged.
 */
public class CheckDeviceExistResponseHandler implements Handler<AsyncResult<Message<JsonObject>>> {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(CheckDeviceExistResponseHandler.class);

	private final String sgtin;
	private final String accessPointId;

	public CheckDeviceExistResponseHandler(Vertx vertx, String sgtin, String accessPointId) {
		this.sgtin = sgtin;
		this.accessPointId = accessPointId;
	}

	@Override
	public void handle(AsyncResult<Message<JsonObject>> result) {
		// Either outcome is only logged; the inclusion is neither stopped nor changed here.
		if (result.failed()) {
			logger.warn("AP {}: check whether device {} exists failed: {}", accessPointId, sgtin, result.cause().toString());
		} else {
			// Any reply counts as a stored device; its body is logged as received.
			logger.info("AP {}: device {} stored already: {}", accessPointId, sgtin, result.result().body());
		}
	}
}
