package de.eq3.ccu.groupdevice.service;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.VirtualChannel;
import de.eq3.ccu.virtualdevice.service.internal.VirtualDevice;
import de.eq3.ccu.virtualdevice.service.internal.rega.VirtualDeviceHandlerRega;

import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the virtual group devices: each has one channel whose VALUES are the group's
 * parameters.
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

	/**
	 * Adds a group device with the address and type to the holder; its channel starts with the
	 * parameters' values.
	 */
	public void createGroupDevice(String address, String type, JsonObject parameters) {
		// A group device has a single channel.
		VirtualDevice device = new VirtualDevice(address, type);
		VirtualChannel channel = new VirtualChannel();
		device.addChannel(channel);
		RpcStruct values = new RpcStruct();
		// The parameters' values become the channel's starting VALUES.
		values.putAll(parameters.getMap());
		channel.putParamset("VALUES", values);
		virtualDeviceHolder.addDevice(device);
	}

	/**
	 * Sets the value of the group channel and sends it to the callbacks as an event.
	 */
	public void setValue(VirtualChannel channel, String valueKey, Object value) {
		// Only the one value is put, not the whole VALUES set.
		RpcStruct values = new RpcStruct();
		values.put(valueKey, value);
		channel.putParamset("VALUES", values);
		// The value is stored first, then sent as an event under the channel's address.
		virtualDeviceHandlerRega.event(channel.getAddress(), valueKey, value);
	}
}
