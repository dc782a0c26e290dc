package de.eq3.cbcs.server.core.persistence;

import de.eq3.cbcs.devicedescription.ChannelDescription;
import de.eq3.cbcs.devicemanagement.IChannel;
import de.eq3.cbcs.devicemanagement.LinkPartner;

import io.vertx.core.json.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The configuration values of the link from one channel of a device to a partner channel. Two are
 * equal when their channel index and link partner are, whatever their values.
 */
public class PersistentDeviceLinkConfiguration {

	private final int channelIndex;

	private final LinkPartner linkPartner;

	/**
	 * A LinkedHashMap keeps the values in insertion order, and toJson writes them in that order.
	 */
	private final Map<String, Object> configurationValues = new LinkedHashMap<>();

	/**
	 * With withDefaults, the values start with the defaults of the channel's link configuration
	 * description; otherwise, or for a null channel, empty.
	 */
	public PersistentDeviceLinkConfiguration(IChannel channel, int channelIndex, LinkPartner linkPartner,
			boolean withDefaults) {
		this.channelIndex = channelIndex;
		this.linkPartner = linkPartner;
		if (withDefaults && channel != null) {
			ChannelDescription description = channel.getChannelDescription();
			if (description != null && description.getChannelTypeDescription() != null) {
				configurationValues.putAll(PersistentDeviceConfiguration
						.getDefaultValues(description.getChannelTypeDescription().getLinkConfigurationDescription()));
			}
		}
	}

	/**
	 * A link configuration as toJson wrote it.
	 */
	PersistentDeviceLinkConfiguration(JsonObject json) {
		// getInteger returns an Integer, so a missing "channel" field throws NullPointerException
		// when it is unboxed to int.
		this.channelIndex = json.getInteger("channel");
		this.linkPartner = PersistentDevice.linkPartnerFromJson(json.getJsonObject("partner"));
		// The entries are copied into this instance's map. A missing "values" object throws
		// NullPointerException.
		configurationValues.putAll(json.getJsonObject("values").getMap());
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public LinkPartner getLinkPartner() {
		return linkPartner;
	}

	/**
	 * The live values.
	 */
	public Map<String, Object> getConfigurationValues() {
		return configurationValues;
	}

	/**
	 * Puts the given values into the values, keeping the others.
	 */
	public void setConfigurationValues(Map<String, Object> values) {
		configurationValues.putAll(values);
	}

	public void removeConfigurationValue(String name) {
		configurationValues.remove(name);
	}

	JsonObject toJson() {
		return new JsonObject().put("channel", channelIndex)
				.put("partner", PersistentDevice.linkPartnerToJson(linkPartner))
				.put("values", new JsonObject(new LinkedHashMap<>(configurationValues)));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PersistentDeviceLinkConfiguration)) {
			return false;
		}
		PersistentDeviceLinkConfiguration other = (PersistentDeviceLinkConfiguration) obj;
		// The values are left out on purpose: in a set or map there is one entry per channel index
		// and partner, and later value changes do not move it. hashCode uses the same two fields.
		return channelIndex == other.channelIndex && Objects.equals(linkPartner, other.linkPartner);
	}

	@Override
	public int hashCode() {
		return Objects.hash(channelIndex, linkPartner);
	}
}
