/*
 * Holds a device description and links it to its device types in both directions: the constructor
 * and addDeviceType set each type's back reference to this description, so
 * DeviceType.getDeviceDescription returns it. Lists are stored as given and returned without
 * copies, so callers share and can change them.
 */
package de.eq3.cbcs.devicedescription;

import java.util.List;

/**
 * The description of a device: its channels, internal links and service parameters, and the
 * device types it applies to.
 */
public class HMIPDeviceDescription implements IDeviceDescription {
	private final List<ChannelDescription> channelDescriptionList;
	private final List<DeviceType> deviceTypeList;
	private final int version;
	private final String id;
	private final String type;
	private final String description;
	private final List<InternalLinkDescription> internalLinkDescriptionList;
	private final ConfigurationDescription serviceDescription;

	public HMIPDeviceDescription(List<ChannelDescription> channelDescriptionList, List<DeviceType> deviceTypeList, int version,
			String id, String type, String description, List<InternalLinkDescription> internalLinkDescriptionList,
			ConfigurationDescription serviceDescription) {
		this.channelDescriptionList = channelDescriptionList;
		this.deviceTypeList = deviceTypeList;
		this.version = version;
		this.id = id;
		this.type = type;
		this.description = description;
		this.internalLinkDescriptionList = internalLinkDescriptionList;
		this.serviceDescription = serviceDescription;
		// deviceTypeList must not be null here; each type in it has any earlier description
		// replaced, including one a DeviceType copy constructor took from its base type.
		for (DeviceType deviceType : deviceTypeList) {
			deviceType.setDeviceDescription(this);
		}
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public int getVersion() {
		return version;
	}

	@Override
	public List<DeviceType> getDeviceTypeList() {
		return deviceTypeList;
	}

	@Override
	public void addDeviceType(DeviceType deviceType) {
		deviceType.setDeviceDescription(this);
		// The back reference is set before the add, so with an unmodifiable list, e.g. from
		// List.of, add throws UnsupportedOperationException after the type already points here.
		deviceTypeList.add(deviceType);
	}

	public List<ChannelDescription> getChannelDescriptionList() {
		return channelDescriptionList;
	}

	public List<InternalLinkDescription> getInternalLinkDescriptionList() {
		return internalLinkDescriptionList;
	}

	/**
	 * The service parameters, or null when the device has none.
	 */
	public ConfigurationDescription getServiceDescription() {
		return serviceDescription;
	}
}
