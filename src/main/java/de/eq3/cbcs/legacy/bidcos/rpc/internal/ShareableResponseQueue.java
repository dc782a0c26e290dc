package de.eq3.cbcs.legacy.bidcos.rpc.internal;

import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.Shareable;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The answers to one waiting RPC call, kept in the local map "legacy.response.queue".
 */
public class ShareableResponseQueue extends LinkedBlockingQueue<JsonObject> implements Shareable {
	/**
	 * As a Shareable, a Vert.x local map can hold this queue itself, so the writer and the waiting
	 * call use one queue.
	 */
	private static final long serialVersionUID = 1L;
}
