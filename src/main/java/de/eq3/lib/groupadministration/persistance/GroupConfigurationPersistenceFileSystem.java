package de.eq3.lib.groupadministration.persistance;

import io.vertx.core.AbstractVerticle;

/**
 * Worker verticle that persists the group configuration in the file given by its deployment
 * config "groupStorageFilePath".
 */
public class GroupConfigurationPersistenceFileSystem extends AbstractVerticle {
	private String groupStorageFilePath;

	@Override
	public void start() {
		// Without that config key the path is null.
		groupStorageFilePath = config().getString("groupStorageFilePath");
	}
}
