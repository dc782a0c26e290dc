package de.eq3.cbcs.server.core.backend;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_NOTIFICATION_TYPE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_REQUEST_ID;

import de.eq3.cbcs.legacy.bidcos.rpc.internal.ShareableResponseQueue;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

/**
 * Hands the notifications of "backend.notification.hmip" to the legacy calls waiting for them:
 * an answer to caller "legacy" to the queue of its request ID in "legacy.response.queue", a
 * status event (caller "event") to the queue under -1.
 */
public class LegacyResponseRouter extends AbstractVerticle {

	@Override
	public void start() {
		// Waiting legacy calls put their queues into this shared map; this verticle only reads it.
		LocalMap<Integer, ShareableResponseQueue> queues = vertx.sharedData().getLocalMap("legacy.response.queue");
		vertx.eventBus().<JsonObject>consumer("backend.notification.hmip", message -> {
			JsonObject notification = message.body();
			ShareableResponseQueue queue = null;
			if ("legacy".equals(notification.getString(JSON_ELEMENT_HMIP_CALLER_ID))) {
				queue = queues.get(notification.getInteger(JSON_ELEMENT_HMIP_REQUEST_ID));
			} else if ("event".equals(notification.getString(JSON_ELEMENT_HMIP_CALLER_ID)) && BackendNotificationType.RECEIVED_STATUS_DATA
					.name().equals(notification.getString(JSON_ELEMENT_HMIP_NOTIFICATION_TYPE))) {
				// Status events for the listener go under the fixed key -1.
				queue = queues.get(-1);
			}
			// Without a waiting queue the notification is dropped.
			if (queue != null) {
				queue.offer(notification);
			}
		});
	}
}
