/*
 * Stand-in for the smart-home framework's thing registry. It reads the things from the file
 * "things.json" in the folder of the system property "smarthome.userdata": a JSON array of
 * {"UID", "bridgeUID", "thingTypeUID", "configuration"}. Each thing gets a LightGatewayHandler.
 */
package org.eclipse.smarthome.core.thing;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.smarthome.config.core.Configuration;
import org.eclipse.smarthome.core.thing.binding.LightGatewayHandler;

public class ThingRegistry {
	private final List<Thing> things = new ArrayList<Thing>();

	public ThingRegistry() {
		JsonArray entries;
		try {
			entries = new JsonArray(new String(Files.readAllBytes(Paths.get(System.getProperty("smarthome.userdata"), "things.json")),
					StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (int i = 0; i < entries.size(); i++) {
			JsonObject entry = entries.getJsonObject(i);
			ThingUID uid = new ThingUID(entry.getString("UID"));
			Configuration configuration = new Configuration();
			entry.getJsonObject("configuration", new JsonObject()).forEach(value -> configuration.put(value.getKey(), value.getValue()));
			things.add(new Thing(uid, new ThingUID(entry.getString("bridgeUID")), new ThingTypeUID(entry.getString("thingTypeUID")), configuration,
					new LightGatewayHandler(uid)));
		}
	}

	public Collection<Thing> getAll() {
		return things;
	}
}
