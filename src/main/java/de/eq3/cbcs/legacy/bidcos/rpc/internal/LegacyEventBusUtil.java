/*
 * Builds the JSON messages of the registration address. Each message has a command field; ADD and
 * REMOVE also carry the interface ID, and ADD also carries the callback URL.
 */
package de.eq3.cbcs.legacy.bidcos.rpc.internal;

import io.vertx.core.json.JsonObject;

/**
 * The messages on "legacy.interface.registration": add a client's callback, remove it, or make
 * the known ones again.
 */
public class LegacyEventBusUtil {
	/**
	 * Keys and command values; the builders below use them, so a receiver reading with them
	 * matches.
	 */
	public static final String COMMAND = "command";
	public static final String INTERFACE_ID = "INTERFACE_ID";
	public static final String URL = "URL";
	public static final String ADD = "ADD";
	public static final String REMOVE = "REMOVE";
	public static final String LOAD = "LOAD";

	private LegacyEventBusUtil() {
	}

	public static JsonObject createLoadLegacyInterfaces() {
		return new JsonObject().put(COMMAND, LOAD);
	}

	/**
	 * Both values are put as given; a null value is stored as JSON null.
	 */
	public static JsonObject createAddLegacyInterface(String interfaceId, String url) {
		return new JsonObject().put(COMMAND, ADD).put(INTERFACE_ID, interfaceId).put(URL, url);
	}

	public static JsonObject createRemoveLegacyInterface(String interfaceId) {
		return new JsonObject().put(COMMAND, REMOVE).put(INTERFACE_ID, interfaceId);
	}
}
