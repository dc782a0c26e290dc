package de.eq3.lib.groupadministration;

import io.vertx.core.json.JsonObject;

/**
 * A group service of one device family, registered at the GroupAdministrationService.
 */
public interface IGroupService {
	/**
	 * Takes the stored group on: makes its group device.
	 *
	 * @throws IllegalArgumentException when the service cannot take the group
	 */
	void addGroup(JsonObject group);
}
