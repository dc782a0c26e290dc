package de.eq3.cbcs.legacy.bidcos.rpc;

import de.eq3.cbcs.legacy.bidcos.rpc.objects.DeviceDescription;

/**
 * The callback API of a client registered with init: its device list, the devices it is told
 * about and the events of their values.
 */
public interface IBackendApi {
	/**
	 * The devices and channels the client knows of this interface.
	 */
	DeviceDescription[] listDevices(String interfaceId);

	/**
	 * LegacyBackendClient sends these addresses as one XML-RPC array.
	 */
	void deleteDevices(String interfaceId, String[] addresses);

	/**
	 * LegacyBackendClient passes the descriptions as given in one XML-RPC call.
	 */
	void newDevices(String interfaceId, DeviceDescription[] descriptions);

	/**
	 * A new value of a device or channel.
	 */
	void event(String interfaceId, String address, String valueKey, Object value);
}
