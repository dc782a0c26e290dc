package de.eq3.ccu.groupdevice.service;

import de.eq3.lib.groupadministration.IGroupService;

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
}
