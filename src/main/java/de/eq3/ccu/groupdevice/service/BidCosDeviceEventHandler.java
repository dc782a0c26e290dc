package de.eq3.ccu.groupdevice.service;

import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.ccu.bidcos.dispatcher.IBidCosEventListener;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.VirtualChannel;
import de.eq3.lib.groupadministration.GroupAdministrationService;

import io.vertx.core.json.JsonObject;

/**
 * Turns the events of BidCoS member devices into group states.
 */
public class BidCosDeviceEventHandler implements IBidCosEventListener {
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
		dispatcher.addEventListener(this);
	}

	/**
	 * Sets the value of a member's event on the channel of each group the member is in, when the
	 * group has that parameter.
	 */
	@Override
	public void event(String interfaceId, String address, String valueKey, Object value) {
		for (JsonObject group : groupAdministrationService.getGroups()) {
			// Matches the event address exactly against the member addresses, which are channel
			// addresses.
			if (group.getJsonArray("members").contains(address)) {
				// The group channel's address is the group ID plus ":1", e.g. "G1:1". Each group
				// with members must already have its device in the holder.
				VirtualChannel channel = virtualDeviceHolder.getChannel(group.getString("id") + ":1");
				// Values the group type was not defined with are dropped.
				if (channel.getParamset("VALUES").containsKey(valueKey)) {
					groupDeviceHandler.setValue(channel, valueKey, value);
				}
			}
		}
	}
}
