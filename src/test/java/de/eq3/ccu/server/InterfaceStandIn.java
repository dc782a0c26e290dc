/*
 * Starts its own Vert.x HTTP server on the given port and routes "/" to the project's XML-RPC
 * handler. An RpcMessageHandler dispatches each call to this object's @RpcMethod methods. The
 * constructor returns only once listen has completed. Each call is recorded as one line of text in
 * calls, which the tests search.
 */
package de.eq3.ccu.server;

import de.eq3.cbcs.legacy.communication.rpc.RpcMethod;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.ccu.server.internal.BasicAPIHttpVertxHandler;
import de.eq3.ccu.server.internal.RpcMessageHandler;

import io.vertx.core.Vertx;
import io.vertx.ext.web.Router;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for a BidCoS interface process (and for the logic layer behind a /groups callback):
 * an XML-RPC server that lists the shipped switching actuator and records every call it gets.
 */
public class InterfaceStandIn {
	static final String DEVICE = "300000000021000000000042";
	/**
	 * A copy-on-write list, since server threads append while test threads read and stream it.
	 */
	final List<String> calls = new CopyOnWriteArrayList<String>();

	InterfaceStandIn(int port) {
		Vertx vertx = Vertx.vertx();
		Router router = Router.router(vertx);
		router.route("/").handler(new BasicAPIHttpVertxHandler(vertx, "standin"));
		new RpcMessageHandler(vertx, "ISO-8859-1", this, "standin");
		CompletableFuture<Object> listening = new CompletableFuture<Object>();
		// The completion handler completes the future with the AsyncResult, so join also returns
		// after a failed listen without throwing.
		vertx.createHttpServer().requestHandler(router::accept).listen(port, listening::complete);
		listening.join();
	}

	private static Map<String, Object> channel(int index, String type) {
		return Map.of("ADDRESS", DEVICE + ":" + index, "PARENT", DEVICE, "INDEX", index, "TYPE", type);
	}

	@RpcMethod("listDevices")
	public Object[] listDevices() {
		// The device has no channel 4. Channels 2 and 3 are virtual switch receivers, and channel
		// 5 is an energy meter.
		return new Object[] { Map.of("ADDRESS", DEVICE, "PARENT", "", "TYPE", "PSM"), channel(1, "SWITCH_TRANSMITTER"),
				channel(2, "SWITCH_VIRTUAL_RECEIVER"), channel(3, "SWITCH_VIRTUAL_RECEIVER"), channel(5, "ENERGY_METER_TRANSMITTER") };
	}

	@RpcMethod("init")
	public void init(String url, String interfaceId) {
		calls.add("init " + url + " " + interfaceId);
	}

	@RpcMethod("putParamset")
	public void putParamset(String address, String paramsetKey, RpcStruct set) {
		// The set is written through its string form, for example {STATE=true}, which BidCosTest
		// matches exactly.
		calls.add("putParamset " + address + " " + paramsetKey + " " + set);
	}

	@RpcMethod("event")
	public void event(String interfaceId, String address, String valueKey, Object value) {
		calls.add("event " + interfaceId + " " + address + " " + valueKey + " " + value);
	}
}
