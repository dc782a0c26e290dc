package de.eq3.lib.groupadministration;

import io.vertx.core.json.JsonArray;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Keeps the group configurations in a JSON file; a missing file is created empty.
 */
public class GroupPersistanceProviderFileSystem {
	private final Path storageFile;

	public GroupPersistanceProviderFileSystem(String groupStorageFilePath) {
		storageFile = Paths.get(groupStorageFilePath);
	}

	/**
	 * Reads the stored groups.
	 */
	public JsonArray loadGroups() {
		try {
			if (!Files.exists(storageFile)) {
				// An empty array is written first, so a first start gets no groups. The folder
				// must already exist, or this throws.
				Files.write(storageFile, "[]".getBytes(StandardCharsets.UTF_8));
			}
			// Read as UTF-8. Text that is not a JSON array throws.
			return new JsonArray(new String(Files.readAllBytes(storageFile), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
