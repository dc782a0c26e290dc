/*
 * Keeps virtual devices in a concurrent map keyed by device address and passes paramset events to
 * listeners held in a copy-on-write list. Because of that list, listeners may be added while an
 * event is being delivered.
 */
package de.eq3.ccu.virtualdevice.service;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.ccu.virtualdevice.service.internal.VirtualChannel;
import de.eq3.ccu.virtualdevice.service.internal.VirtualDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the virtual devices, by address.
 */
public class VirtualDeviceHolder {
	private final Map<String, VirtualDevice> devices = new ConcurrentHashMap<String, VirtualDevice>();
	private final List<IVirtualDeviceEventListener> eventListeners = new CopyOnWriteArrayList<IVirtualDeviceEventListener>();

	public void addEventListener(IVirtualDeviceEventListener listener) {
		eventListeners.add(listener);
	}

	/**
	 * Hands the values put into a paramset of the channel to each listener.
	 */
	public void fireEvent(String address, String paramsetKey, RpcStruct values) {
		for (IVirtualDeviceEventListener listener : eventListeners) {
			listener.event(address, paramsetKey, values);
		}
	}

	public void addDevice(VirtualDevice device) {
		// A device with an address already present replaces the earlier one.
		devices.put(device.getAddress(), device);
	}

	public List<VirtualDevice> getDevices() {
		// Returns a snapshot, so later additions do not show up in it.
		return new ArrayList<VirtualDevice>(devices.values());
	}

	/**
	 * @return the channel with the given address "device:index", or null
	 */
	public VirtualChannel getChannel(String address) {
		// The device part ends at the last colon: "ABC:2" looks up device "ABC". An address with
		// no colon yields null, and the channel is then matched on the full address.
		int separator = address.lastIndexOf(':');
		VirtualDevice device = separator < 0 ? null : devices.get(address.substring(0, separator));
		if (device != null) {
			for (VirtualChannel channel : device.getChannels()) {
				if (channel.getAddress().equals(address)) {
					return channel;
				}
			}
		}
		return null;
	}
}
