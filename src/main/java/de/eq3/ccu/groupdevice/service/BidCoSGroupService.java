/*
 * Adds a BidCoS group in three steps: it looks up the definition of the group's type, trims the
 * requested members to channels of the definition's channel type, and creates the group's virtual
 * device with the definition's parameters as initial values. The two providers and the device
 * handler are injected and used only in that order.
 */
package de.eq3.ccu.groupdevice.service;

import de.eq3.lib.groupadministration.IGroupService;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

/**
 * The group service of the BidCoS device family.
 */
public class BidCoSGroupService implements IGroupService {
	private final BidCosGroupDefinitionProvider groupDefinitionProvider;
	private final BidCosGroupMemberProvider groupMemberProvider;
	private final GroupDeviceHandler groupDeviceHandler;

	public BidCoSGroupService(BidCosGroupDefinitionProvider groupDefinitionProvider, BidCosGroupMemberProvider groupMemberProvider,
			GroupDeviceHandler groupDeviceHandler) {
		this.groupDefinitionProvider = groupDefinitionProvider;
		this.groupMemberProvider = groupMemberProvider;
		this.groupDeviceHandler = groupDeviceHandler;
	}

	/**
	 * Keeps the members of the group that fit its type and makes its group device.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void addGroup(JsonObject group) {
		JsonObject definition = groupDefinitionProvider.getDefinition(group.getString("type"));
		// An unknown type stops here, before the member list or any device is touched.
		if (definition == null) {
			throw new IllegalArgumentException("Unknown group type " + group.getString("type"));
		}
		// Replaces the members array in the caller's group object, so the caller sees only the
		// accepted members. For example, with members "A:1" and "B:1" where only "A:1" is a cached
		// channel of the type, the array becomes just "A:1". The member list is cast unchecked to
		// strings. A missing members key throws a NullPointerException.
		group.put("members", new JsonArray(groupMemberProvider.getMembers(group.getJsonArray("members").getList(), definition.getString("channelType"))));
		// The device address is the group ID. It is created even when no member was accepted.
		groupDeviceHandler.createGroupDevice(group.getString("id"), group.getString("type"), definition.getJsonObject("parameters"));
	}
}
