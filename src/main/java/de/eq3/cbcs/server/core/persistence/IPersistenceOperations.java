package de.eq3.cbcs.server.core.persistence;

import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.devicemanagement.LinkPartner;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPDevice;

import io.vertx.core.json.JsonObject;

import java.util.Map;

/**
 * What persistence does with a device's stored record: its current and pending configuration and
 * its current and pending link configurations.
 */
public interface IPersistenceOperations {

	/**
	 * The stored record of the device; a device without one gets a fresh record holding the
	 * default configuration. Never null.
	 */
	PersistentDevice loadSpecificDevice(ShareableHMIPDevice device);

	/**
	 * Stores the record.
	 */
	void saveDevice(PersistentDevice deviceConfiguration);

	void saveDeviceConfiguration(ShareableHMIPDevice device, int channelIndex, Map<String, Object> parameters);

	void savePendingDeviceConfiguration(ShareableHMIPDevice device, int channelIndex, Map<String, Object> parameters,
			boolean optimize);

	JsonObject handleGetDeviceConfigurationCommand(ShareableHMIPDevice device, int channelIndex);

	JsonObject handleGetDevicePendingConfigurationCommand(ShareableHMIPDevice device, int channelIndex);

	void handleSaveDeviceLinkConfigurationCommand(ShareableHMIPDevice device, int channelIndex,
			PersistentDevice deviceConfiguration, LinkPartner linkPartner, Map<String, Object> configParameters);

	void handleSaveDeviceLinkPendingConfigurationCommand(ShareableHMIPDevice device, int channelIndex,
			PersistentDevice deviceConfiguration, LinkPartner linkPartner, Map<String, Object> configParameters,
			boolean optimize);

	JsonObject handleGetDeviceLinkConfigurationCommand(int channelIndex, PersistentDevice deviceConfiguration,
			LinkPartner linkPartner);

	void handleAddDeviceLinkCommand(ShareableHMIPDevice device, int channelIndex, PersistentDevice deviceConfiguration,
			LinkPartner linkPartner);

	void handleRemoveDeviceLinkCommand(int channelIndex, PersistentDevice deviceConfiguration, LinkPartner linkPartner);

	void updateListenerModeByParameter(HMIPDevice device, Map<String, Object> values, boolean notify);
}
