package de.eq3.ccu.groupdevice.service;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Provides the BidCoS group type definitions, read from a JSON file: an array of objects
 * {"type", "channelType", "parameters"}, the parameters of the group channel with their initial
 * values, taken by member channels of the channel type.
 */
public class BidCosGroupDefinitionProvider {
	private final JsonArray groupDefinitions;

	public BidCosGroupDefinitionProvider(String groupDefinitionFilePath) {
		try {
			// Read once, as UTF-8, when constructed. A read failure becomes unchecked, so the
			// provider cannot be built without its definitions.
			groupDefinitions = new JsonArray(new String(Files.readAllBytes(Paths.get(groupDefinitionFilePath)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @return the definition of the group type, or null
	 */
	public JsonObject getDefinition(String type) {
		for (Object definition : groupDefinitions) {
			// Every definition must have a type, or this throws NullPointerException. With
			// repeated types the first one wins.
			if (((JsonObject) definition).getString("type").equals(type)) {
				return (JsonObject) definition;
			}
		}
		return null;
	}
}
