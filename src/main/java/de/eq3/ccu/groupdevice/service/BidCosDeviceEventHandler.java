package de.eq3.ccu.groupdevice.service;

import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.lib.groupadministration.GroupAdministrationService;

/**
 * Turns the events of BidCoS member devices into group states.
 */
public class BidCosDeviceEventHandler {
	private final GroupAdministrationService groupAdministrationService;
	private final VirtualDeviceHolder virtualDeviceHolder;
	private final GroupDeviceHandler groupDeviceHandler;
	private BidCosRpcDispatcher dispatcher;

	public BidCosDeviceEventHandler(GroupAdministrationService groupAdministrationService, VirtualDeviceHolder virtualDeviceHolder,
			GroupDeviceHandler groupDeviceHandler) {
		this.groupAdministrationService = groupAdministrationService;
		this.virtualDeviceHolder = virtualDeviceHolder;
		this.groupDeviceHandler = groupDeviceHandler;
	}

	/**
	 * Starts listening for the events that reach the dispatcher.
	 */
	public void startListen(BidCosRpcDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
}
