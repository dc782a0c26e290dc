package de.eq3.ccu.virtualdevice.service;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;

/**
 * Listener for the events of the virtual devices in a VirtualDeviceHolder.
 */
public interface IVirtualDeviceEventListener {
	/**
	 * Values were put into the paramset of the channel with the address.
	 */
	void event(String address, String paramsetKey, RpcStruct values);
}
