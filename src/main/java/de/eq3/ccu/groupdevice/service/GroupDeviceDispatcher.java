package de.eq3.ccu.groupdevice.service;

import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.ccu.virtualdevice.service.IVirtualDeviceEventListener;
import de.eq3.lib.groupadministration.GroupAdministrationService;

/**
 * Passes the events of virtual group devices on to their member devices.
 */
public class GroupDeviceDispatcher implements IVirtualDeviceEventListener {
	private final BidCosRpcDispatcher dispatcher;
	private final GroupAdministrationService groupAdministrationService;

	public GroupDeviceDispatcher(BidCosRpcDispatcher dispatcher, GroupAdministrationService groupAdministrationService) {
		this.dispatcher = dispatcher;
		this.groupAdministrationService = groupAdministrationService;
	}
}
