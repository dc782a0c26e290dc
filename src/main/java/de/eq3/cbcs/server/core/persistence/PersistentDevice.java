package de.eq3.cbcs.server.core.persistence;

import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.devicemanagement.IChannel;
import de.eq3.cbcs.devicemanagement.LinkPartner;
import de.eq3.cbcs.devicemanagement.LinkState;
import de.eq3.cbcs.devicemanagement.persistence.Properties;
import de.eq3.cbcs.devicemanagement.persistence.Property;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPDevice;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stored record of one device: its stored properties and link partners, its current and pending
 * configuration and its current and pending link configurations. The properties are the getters of
 * HMIPDevice marked with Property, by name, in their order.
 */
public class PersistentDevice {

	/**
	 * The name of the property holding the device's SGTIN.
	 */
	static final String PROPERTY_DEVICE_ID = "deviceId";

	/**
	 * These keys are the file format: after a key is renamed, stored files load that section as
	 * empty or absent.
	 */
	private static final String JSON_DEVICE = "device";
	private static final String JSON_LINK_PARTNERS = "linkPartners";
	private static final String JSON_CONFIGURATION = "configuration";
	private static final String JSON_PENDING_CONFIGURATION = "pendingConfiguration";
	private static final String JSON_LINK_CONFIGURATIONS = "linkConfigurations";
	private static final String JSON_PENDING_LINK_CONFIGURATIONS = "pendingLinkConfigurations";

	/**
	 * Keyed by Property name. PROPERTY_DEVICE_ID gives the SGTIN, which also names the file.
	 */
	private JsonObject properties;

	/**
	 * The link partners of each channel: channel index (as a string) to a list of partners.
	 */
	private JsonObject linkPartners;

	private final PersistentDeviceConfiguration configuration;

	private PersistentDeviceConfiguration pendingConfiguration;

	private final List<PersistentDeviceLinkConfiguration> linkConfigurations = new ArrayList<>();

	private final List<PersistentDeviceLinkConfiguration> pendingLinkConfigurations = new ArrayList<>();

	/**
	 * A fresh record of the device: its current state, the default configuration, no pending
	 * configuration and no link configurations.
	 */
	public PersistentDevice(ShareableHMIPDevice device) {
		configuration = new PersistentDeviceConfiguration(device, true);
		setDevice(device);
	}

	/**
	 * A record as toJson wrote it.
	 */
	PersistentDevice(JsonObject json) {
		// A missing section reads as empty rather than failing; empty properties give a null
		// device id.
		properties = json.getJsonObject(JSON_DEVICE, new JsonObject());
		linkPartners = json.getJsonObject(JSON_LINK_PARTNERS, new JsonObject());
		configuration = new PersistentDeviceConfiguration(json.getJsonObject(JSON_CONFIGURATION, new JsonObject()), true);
		// toJson writes null when there is no pending configuration; a null or an absent key
		// leaves it null.
		JsonObject pending = json.getJsonObject(JSON_PENDING_CONFIGURATION);
		if (pending != null) {
			pendingConfiguration = new PersistentDeviceConfiguration(pending, false);
		}
		for (Object link : json.getJsonArray(JSON_LINK_CONFIGURATIONS, new JsonArray())) {
			// An entry that is not an object throws ClassCastException, which fails the whole
			// record.
			linkConfigurations.add(new PersistentDeviceLinkConfiguration((JsonObject) link));
		}
		for (Object link : json.getJsonArray(JSON_PENDING_LINK_CONFIGURATIONS, new JsonArray())) {
			pendingLinkConfigurations.add(new PersistentDeviceLinkConfiguration((JsonObject) link));
		}
	}

	/**
	 * Takes the device's stored properties and the link partners of its channels into the record.
	 */
	public void setDevice(ShareableHMIPDevice device) {
		properties = readProperties(device);
		linkPartners = new JsonObject();
		List<IChannel> channels = device.getChannelList();
		// The key is the channel's position in getChannelList. restoreLinkPartners looks it up
		// with getChannel, so both must number channels alike.
		for (int i = 0; i < channels.size(); i++) {
			JsonArray partners = new JsonArray();
			for (LinkPartner linkPartner : channels.get(i).getLinkPartners()) {
				// The state is stored by enum name, so renaming a LinkState constant breaks
				// loading of stored records.
				partners.add(linkPartnerToJson(linkPartner).put("state", linkPartner.getState().name()));
			}
			// Channels without partners get no key.
			if (!partners.isEmpty()) {
				linkPartners.put(String.valueOf(i), partners);
			}
		}
	}

	/**
	 * The stored properties, by the names of their Property annotations.
	 */
	public JsonObject getProperties() {
		return properties;
	}

	public String getDeviceId() {
		return properties.getString(PROPERTY_DEVICE_ID);
	}

	/**
	 * Gives the device's channels the stored link partners with their states; partners of channels
	 * the device does not have are dropped.
	 */
	public void restoreLinkPartners(HMIPDevice device) {
		for (String channelIndex : linkPartners.fieldNames()) {
			// A key that is not a number throws NumberFormatException.
			IChannel channel = device.getChannel(Integer.parseInt(channelIndex));
			if (channel == null) {
				continue;
			}
			for (Object partner : linkPartners.getJsonArray(channelIndex)) {
				LinkPartner linkPartner = linkPartnerFromJson((JsonObject) partner);
				// valueOf throws for an unknown name and for a missing one.
				linkPartner.setState(LinkState.valueOf(((JsonObject) partner).getString("state")));
				// Relies on LinkPartner.equals. A partner the channel already has keeps its own
				// state, so restoring twice adds nothing.
				if (!channel.getLinkPartners().contains(linkPartner)) {
					channel.addLinkPartner(linkPartner);
				}
			}
		}
	}

	public PersistentDeviceConfiguration getConfiguration() {
		return configuration;
	}

	public PersistentDeviceConfiguration getPendingConfiguration() {
		return pendingConfiguration;
	}

	public void setPendingConfiguration(PersistentDeviceConfiguration pendingConfiguration) {
		this.pendingConfiguration = pendingConfiguration;
	}

	/**
	 * The live list of current link configurations.
	 */
	public List<PersistentDeviceLinkConfiguration> getLinkConfigurations() {
		return linkConfigurations;
	}

	/**
	 * The live list of pending link configurations.
	 */
	public List<PersistentDeviceLinkConfiguration> getPendingLinkConfigurations() {
		return pendingLinkConfigurations;
	}

	/**
	 * The current configuration of the link from the channel to the partner, null if there is none.
	 */
	public PersistentDeviceLinkConfiguration getLinkConfiguration(int channelIndex, LinkPartner linkPartner) {
		return find(linkConfigurations, channelIndex, linkPartner);
	}

	/**
	 * The pending configuration of the link from the channel to the partner, null if there is none.
	 */
	public PersistentDeviceLinkConfiguration getPendingLinkConfiguration(int channelIndex, LinkPartner linkPartner) {
		return find(pendingLinkConfigurations, channelIndex, linkPartner);
	}

	JsonObject toJson() {
		JsonArray links = new JsonArray();
		for (PersistentDeviceLinkConfiguration link : linkConfigurations) {
			links.add(link.toJson());
		}
		JsonArray pendingLinks = new JsonArray();
		for (PersistentDeviceLinkConfiguration link : pendingLinkConfigurations) {
			pendingLinks.add(link.toJson());
		}
		// These are copies, so later changes to the record leave the returned JSON unchanged.
		return new JsonObject().put(JSON_DEVICE, properties.copy())
				.put(JSON_LINK_PARTNERS, linkPartners.copy())
				.put(JSON_CONFIGURATION, configuration.toJson())
				.put(JSON_PENDING_CONFIGURATION, pendingConfiguration == null ? null : pendingConfiguration.toJson())
				.put(JSON_LINK_CONFIGURATIONS, links)
				.put(JSON_PENDING_LINK_CONFIGURATIONS, pendingLinks);
	}

	/**
	 * The keys here and in linkPartnerFromJson must stay the same.
	 */
	static JsonObject linkPartnerToJson(LinkPartner linkPartner) {
		return new JsonObject().put("deviceId", linkPartner.getLinkPartnerID())
				.put("channel", linkPartner.getChannelIndex())
				.put("address", linkPartner.getAddress());
	}

	static LinkPartner linkPartnerFromJson(JsonObject json) {
		return new LinkPartner(json.getString("deviceId"), json.getInteger("channel"), json.getString("address"));
	}

	private static PersistentDeviceLinkConfiguration find(List<PersistentDeviceLinkConfiguration> links,
			int channelIndex, LinkPartner linkPartner) {
		for (PersistentDeviceLinkConfiguration link : links) {
			// The first match wins, so a duplicate entry for the same link is never returned.
			if (link.getChannelIndex() == channelIndex && link.getLinkPartner().equals(linkPartner)) {
				return link;
			}
		}
		return null;
	}

	/**
	 * The values of the device's Property getters by name, in their order. An embedded property is
	 * the value of its subproperty getter called on what the getter returns (null if that is null).
	 */
	private static JsonObject readProperties(HMIPDevice device) {
		// Sorted by order, and JsonObject keeps insertion order, so the stored properties follow
		// the order values: orders 2 "b" and 1 "a" give {"a":…,"b":…}.
		Map<Integer, String> names = new TreeMap<>();
		Map<Integer, Object> values = new HashMap<>();
		// Only the public getters of HMIPDevice itself are read, including inherited ones;
		// annotations on an overriding subclass method are not seen.
		for (Method getter : HMIPDevice.class.getMethods()) {
			List<Property> annotations = new ArrayList<>();
			if (getter.getAnnotation(Property.class) != null) {
				annotations.add(getter.getAnnotation(Property.class));
			}
			if (getter.getAnnotation(Properties.class) != null) {
				annotations.addAll(Arrays.asList(getter.getAnnotation(Properties.class).value()));
			}
			for (Property property : annotations) {
				// Of two properties with the same order only one is kept. getMethods has no fixed
				// order, so which one is kept is not defined.
				names.put(property.order(), property.name());
				values.put(property.order(), readProperty(device, getter, property));
			}
		}
		JsonObject json = new JsonObject();
		for (Map.Entry<Integer, String> name : names.entrySet()) {
			json.put(name.getValue(), values.get(name.getKey()));
		}
		return json;
	}

	private static Object readProperty(HMIPDevice device, Method getter, Property property) {
		try {
			Object value = getter.invoke(device);
			// A null value stays null instead of calling the subproperty getter.
			if (property.embedded() && value != null) {
				// The subproperty getter is looked up on the declared return type and must be
				// public there.
				value = getter.getReturnType().getMethod(property.subproperty()).invoke(value);
			}
			return value;
		} catch (ReflectiveOperationException e) {
			// The exception is unchecked, so in FilePersistency a failure fails the persistence
			// command in progress.
			throw new IllegalStateException("Cannot read property " + property.name() + " of " + device.getID(), e);
		}
	}
}
