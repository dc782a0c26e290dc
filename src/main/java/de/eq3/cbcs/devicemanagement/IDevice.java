package de.eq3.cbcs.devicemanagement;

import de.eq3.cbcs.devicedescription.DeviceType;
import de.eq3.cbcs.devicedescription.HMIPDeviceDescription;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;

import java.util.ArrayList;

/**
 * A field device: its identity and address, channels, description, firmware, inclusion state,
 * counters and pending work.
 */
public interface IDevice {
	/**
	 * Counts the telegram counter up and returns the new value.
	 */
	byte getTelegramCounter();

	/**
	 * The SGTIN (hex).
	 */
	String getID();

	IAccessPoint getAccessPoint();

	void setAccessPoint(IAccessPoint accessPoint);

	/**
	 * The radio address (hex).
	 */
	String getAddress();

	/**
	 * A new list holding the device's channels, in index order.
	 */
	ArrayList<IChannel> getChannelList();

	/**
	 * The channel of the index, or null past the last channel.
	 */
	IChannel getChannel(int channelIndex);

	InclusionState getInclusionState();

	void setInclusionState(InclusionState inclusionState);

	/**
	 * The listener mode the device reported when it was included.
	 */
	ListenerMode getInclusionListenerMode();

	/**
	 * This is the current mode, which can differ from the one reported at inclusion.
	 */
	ListenerMode getListenerMode();

	void setListenerMode(ListenerMode listenerMode);

	HMIPDeviceDescription getDeviceDescription();

	DeviceType getDeviceType();

	int getFirmwareVersion();

	void setFirmwareVersion(int firmwareVersion);

	int getAvailableFirmwareVersion();

	HMIPDeviceFirmwareUpdateState getUpdateState();

	int getSecurityCounter();

	void setSecurityCounter(int securityCounter);

	boolean isDeviceConfigPending();

	void setDeviceConfigPending(boolean configPending);

	boolean isFirmwareUpdatePending();

	void setFirmwareUpdatePending(boolean firmwareUpdatePending);

	/**
	 * True when anything still has to be sent to the device: exclusion, configuration, links or
	 * firmware.
	 */
	boolean isAnyTransmissionPending();

	/**
	 * True when the device listens permanently, so a frame reaches it at any time.
	 */
	boolean isReachable();

	/**
	 * This is the flag set by updateLinkConfigPending. Call that after link partner states change
	 * so this stays current.
	 */
	boolean isLinkConfigPending();

	/**
	 * Sets the link-config-pending flag from the states of the channels' link partners.
	 */
	void updateLinkConfigPending();

	long getCyclicTimeoutInterval();

	void setCyclicTimeoutInterval(long cyclicTimeoutInterval);

	long getLastCyclicInfoTelegramTimestamp();

	void setLastCyclicInfoTelegramTimestamp(long timestamp);

	long getFirstInclusionTimestamp();

	void setFirstInclusionTimestamp(long timestamp);
}
