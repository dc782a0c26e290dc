package de.eq3.lib.groupadministration;

import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry of the groups and of the group service of each device family. A stored group is an
 * object {"id", "family", "type", "members"}; its id is the address of its group device.
 */
public class GroupAdministrationService {
	private static final GroupAdministrationService INSTANCE = new GroupAdministrationService();
	private static final Logger logger = LoggerFactory.getLogger(GroupAdministrationService.class);

	/**
	 * Replaced by init with the given map itself, not a copy.
	 */
	private Map<String, IGroupService> groupServices = new HashMap<String, IGroupService>();
	private final Map<String, JsonObject> groups = new ConcurrentHashMap<String, JsonObject>();

	private GroupAdministrationService() {
	}

	public static GroupAdministrationService getInstance() {
		return INSTANCE;
	}

	/**
	 * Loads the stored groups and hands each to the group service of its family. A group the
	 * service of its family does not take, or of a family without a service, is logged and left
	 * out.
	 */
	public void init(GroupPersistanceProviderFileSystem persistence, Map<String, IGroupService> groupServices) {
		this.groupServices = groupServices;
		// A second init drops the groups of the first.
		groups.clear();
		for (Object stored : persistence.loadGroups()) {
			// Each stored entry must be a JSON object. Anything else fails the cast and stops
			// init.
			JsonObject group = (JsonObject) stored;
			IGroupService groupService = groupServices.get(group.getString("family"));
			try {
				if (groupService == null) {
					throw new IllegalArgumentException("No group service of family " + group.getString("family"));
				}
				// The group is registered only once its service has taken it. An exception other
				// than IllegalArgumentException stops init.
				groupService.addGroup(group);
				// A later group with the same id replaces an earlier one.
				groups.put(group.getString("id"), group);
			} catch (IllegalArgumentException e) {
				logger.warn("Group {} left out: {}", group.getString("id"), e.getMessage());
			}
		}
	}

	/**
	 * @return the group whose group device has the address, or null
	 */
	public JsonObject getGroup(String address) {
		// Looked up by the group's "id".
		return groups.get(address);
	}

	public List<JsonObject> getGroups() {
		return new ArrayList<JsonObject>(groups.values());
	}
}
