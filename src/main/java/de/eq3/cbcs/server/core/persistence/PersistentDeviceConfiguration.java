package de.eq3.cbcs.server.core.persistence;

import de.eq3.cbcs.devicedescription.ChannelDescription;
import de.eq3.cbcs.devicedescription.ConfigurationDescription;
import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPDevice;

import io.vertx.core.json.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The configuration values of a device, one set per channel index. A current configuration starts
 * each channel with the default values of its configuration parameters, a pending one empty.
 */
public class PersistentDeviceConfiguration {

	/**
	 * True for a current configuration, which fills channels with defaults; false for a pending
	 * one, whose channels start empty.
	 */
	private final boolean withDefaults;

	/**
	 * A TreeMap keeps the channel indices in numeric order, so toJson writes channel 2 before
	 * channel 10.
	 */
	private final Map<Integer, JsonObject> channelValues = new TreeMap<>();

	/**
	 * An entry for every channel of the device: with the defaults for a current configuration
	 * (withDefaults true), empty for a pending one.
	 */
	public PersistentDeviceConfiguration(ShareableHMIPDevice device, boolean withDefaults) {
		this.withDefaults = withDefaults;
		int channelCount = device.getChannelList().size();
		for (int i = 0; i < channelCount; i++) {
			addChannelConfiguration(device, i);
		}
	}

	/**
	 * A configuration as toJson wrote it; channels added later get defaults if withDefaults.
	 */
	PersistentDeviceConfiguration(JsonObject json, boolean withDefaults) {
		this.withDefaults = withDefaults;
		for (String channelIndex : json.fieldNames()) {
			// Every field name must be a decimal channel index, or Integer.valueOf throws
			// NumberFormatException. The copy keeps the given JSON and this configuration from
			// sharing channel objects.
			channelValues.put(Integer.valueOf(channelIndex), json.getJsonObject(channelIndex).copy());
		}
	}

	/**
	 * The live values of the channel.
	 */
	public JsonObject getConfigurationValues(int channelIndex) throws InvalidChannelIndexException {
		JsonObject values = channelValues.get(channelIndex);
		if (values == null) {
			throw new InvalidChannelIndexException(channelIndex);
		}
		// This is the stored object, not a copy, so changing it changes the configuration without
		// a call to setConfigurationValues.
		return values;
	}

	/**
	 * Puts the given values into those of the channel, keeping the others.
	 */
	public void setConfigurationValues(int channelIndex, Map<String, Object> values) throws InvalidChannelIndexException {
		JsonObject channel = getConfigurationValues(channelIndex);
		for (Map.Entry<String, Object> value : values.entrySet()) {
			channel.put(value.getKey(), value.getValue());
		}
	}

	public void removeConfigurationValue(int channelIndex, String name) throws InvalidChannelIndexException {
		getConfigurationValues(channelIndex).remove(name);
	}

	/**
	 * Creates the entry of the channel unless it exists: with the defaults of the channel's
	 * description for a current configuration, empty otherwise or if the device describes no such
	 * channel.
	 */
	public void addChannelConfiguration(ShareableHMIPDevice device, int channelIndex) {
		// An existing entry is left alone, so calling this again never resets values that were
		// already set back to their defaults.
		if (channelValues.containsKey(channelIndex)) {
			return;
		}
		JsonObject values = new JsonObject();
		List<ChannelDescription> descriptions = device.getDeviceDescription().getChannelDescriptionList();
		// A channel index outside the description list, or a channel without a type description,
		// gets an empty entry even when defaults are wanted.
		if (withDefaults && channelIndex >= 0 && channelIndex < descriptions.size()
				&& descriptions.get(channelIndex).getChannelTypeDescription() != null) {
			ConfigurationDescription description = descriptions.get(channelIndex).getChannelTypeDescription()
					.getConfigurationDescription();
			for (Map.Entry<String, Object> value : getDefaultValues(description).entrySet()) {
				values.put(value.getKey(), value.getValue());
			}
		}
		channelValues.put(channelIndex, values);
	}

	/**
	 * The channel index (as a string) mapped to the channel's values.
	 */
	JsonObject toJson() {
		JsonObject json = new JsonObject();
		for (Map.Entry<Integer, JsonObject> channel : channelValues.entrySet()) {
			// Each channel is copied, so later changes to the returned JSON do not reach this
			// configuration.
			json.put(String.valueOf(channel.getKey()), channel.getValue().copy());
		}
		return json;
	}

	/**
	 * The default value of each parameter of the description by name; parameters without a
	 * default are left out, as is everything for a null description.
	 */
	static Map<String, Object> getDefaultValues(ConfigurationDescription description) {
		// A TreeMap orders the defaults by parameter name.
		Map<String, Object> defaults = new TreeMap<>();
		if (description != null) {
			for (ConfigurationParameter parameter : description.getParameters()) {
				if (parameter.getDefaultValue() != null) {
					defaults.put(parameter.getName(), parameter.getDefaultValue());
				}
			}
		}
		return defaults;
	}
}
