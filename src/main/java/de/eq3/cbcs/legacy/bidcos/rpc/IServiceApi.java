/*
 * Declares the calls a legacy client can make: device and parameter set queries and writes, links,
 * install mode, firmware, teams, interfaces and service calls. Devices and channels are named by
 * address strings, structured values travel as RpcStruct, and device data comes back as
 * DeviceDescription arrays.
 */
package de.eq3.cbcs.legacy.bidcos.rpc;

import de.eq3.cbcs.legacy.bidcos.rpc.objects.DeviceDescription;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.InterfaceInfo;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.LinkInfo;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.LinkShortInfo;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;

/**
 * The legacy RPC API of the HMIP program; the implementation names each method's RPC name.
 */
public interface IServiceApi {
	/**
	 * Takes the URL a client listens on and the interface ID to address it under.
	 */
	void registerCallback(String url, String interfaceId);

	DeviceDescription[] listDevices();

	DeviceDescription getDeviceDescription(String address);

	RpcStruct getParamsetDescription(String address, String paramSetType);

	String getParameterSetId(String address, String type);

	/**
	 * The mode is a boxed Integer, so a caller may pass null, as it may for the other Integer and
	 * Boolean parameters.
	 */
	RpcStruct getParameterSet(String address, String paramSetType, Integer mode);

	void putParameterSet(String address, String parameterSetType, RpcStruct parameterSet);

	Object getValue(String address, String key, Integer mode);

	void setValue(String address, String valueKey, Object value);

	LinkInfo[] getLinks(String address, Integer flags);

	/**
	 * A link is named by its sender and receiver addresses; the name and description are carried
	 * with it.
	 */
	void addLink(String sender, String receiver, String name, String description);

	void removeLink(String sender, String receiver);

	void setLinkInfo(String sender, String receiver, String name, String description);

	LinkShortInfo getLinkInfo(String sender, String receiver);

	void activateLinkParameterSet(String address, String peerAddress, Boolean longPress);

	void determineParameter(String address, String paramsetKey, String parameterId);

	void deleteDevice(String address, Integer flags);

	void abortDeleteDevice(String address);

	/**
	 * With an address, install mode applies to that one device; this call takes a single address,
	 * not a list.
	 */
	void setInstallMode(Boolean on, Integer time, String address);

	/**
	 * Takes a whitelist of RpcStruct entries in place of a single address.
	 */
	void setInstallModeWithWhitelist(Boolean on, Integer time, RpcStruct[] whitelistValues);

	int getInstallMode();

	String getKeyMismatchDevice(boolean reset);

	void setTempKey(String passPhrase);

	DeviceDescription addDevice(String serialNumber);

	int countNewDevices();

	void changeKey(String passPhrase);

	DeviceDescription[] listTeams();

	void setTeam(String channelAddress, String teamAddress);

	void restoreConfigToDevice(String address);

	void clearConfigCache(String address);

	RpcStruct rssiInfo();

	boolean updateFirmware(String device);

	void refreshDeployedDeviceFirmwareList();

	boolean installFirmware(String device);

	String[] getLinkPeers(String address);

	int getLogLevel();

	void setLogLevel(int level);

	boolean reportValueUsage(String address, String valueId, Integer refCounter);

	void setBidcosInterface(String deviceAddress, String interfaceAddress, Boolean roaming);

	InterfaceInfo[] listBidcosInterfaces();

	Object[][] getServiceMessages();

	String getVersion();

	/**
	 * Takes the time as UTC seconds plus an offset in minutes.
	 */
	boolean setInterfaceClock(int utcSeconds, int offsetMinutes);

	boolean replaceDevice(String oldDeviceAddress, String newDeviceAddress);

	/**
	 * This overload also takes a replace level.
	 */
	DeviceDescription[] listReplaceableDevices(String addressNewDevice, int deviceReplaceLevel);

	/**
	 * This overload takes no replace level.
	 */
	DeviceDescription[] listReplaceableDevices(String newDeviceAddress);

	/**
	 * Takes the caller's ID and answers with a boolean.
	 */
	boolean ping(String callerID);
}
