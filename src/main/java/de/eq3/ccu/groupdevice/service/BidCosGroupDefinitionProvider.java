package de.eq3.ccu.groupdevice.service;

import io.vertx.core.json.JsonArray;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Provides the BidCoS group type definitions, read from a JSON file.
 */
public class BidCosGroupDefinitionProvider {
	private final JsonArray groupDefinitions;

	public BidCosGroupDefinitionProvider(String groupDefinitionFilePath) {
		try {
			groupDefinitions = new JsonArray(new String(Files.readAllBytes(Paths.get(groupDefinitionFilePath)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
