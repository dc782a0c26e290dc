package de.eq3.ccu.groupdevice.service;

import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.rega.VirtualDeviceHandlerRega;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the virtual group devices.
 */
public class GroupDeviceHandler {
	private final BidCosRpcDispatcher dispatcher;
	private final VirtualDeviceHandlerRega virtualDeviceHandlerRega;
	private final GroupDeviceDispatcher groupDeviceDispatcher;
	private final VirtualDeviceHolder virtualDeviceHolder;
	private final List<BidCosDeviceEventHandler> bidCosEventListeners = new ArrayList<BidCosDeviceEventHandler>();

	public GroupDeviceHandler(BidCosRpcDispatcher dispatcher, VirtualDeviceHandlerRega virtualDeviceHandlerRega,
			GroupDeviceDispatcher groupDeviceDispatcher, VirtualDeviceHolder virtualDeviceHolder) {
		this.dispatcher = dispatcher;
		this.virtualDeviceHandlerRega = virtualDeviceHandlerRega;
		this.groupDeviceDispatcher = groupDeviceDispatcher;
		this.virtualDeviceHolder = virtualDeviceHolder;
	}

	public void addBidCosEventListener(BidCosDeviceEventHandler listener) {
		bidCosEventListeners.add(listener);
	}
}
