package de.eq3.lib.groupadministration;

import io.vertx.core.json.JsonArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the groups and of the group service of each device family.
 */
public class GroupAdministrationService {
	private static final GroupAdministrationService INSTANCE = new GroupAdministrationService();

	private Map<String, IGroupService> groupServices = new HashMap<String, IGroupService>();
	private JsonArray groups = new JsonArray();

	private GroupAdministrationService() {
	}

	public static GroupAdministrationService getInstance() {
		return INSTANCE;
	}

	/**
	 * Loads the stored groups and takes the group services, keyed by device family.
	 */
	public void init(GroupPersistanceProviderFileSystem persistence, Map<String, IGroupService> groupServices) {
		this.groupServices = groupServices;
		this.groups = persistence.loadGroups();
	}
}
