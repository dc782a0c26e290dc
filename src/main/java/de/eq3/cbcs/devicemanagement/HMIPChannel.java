/*
 * Holds one device channel in memory: its description, the latest value of each parameter by name
 * with the time it was set, and its link partners. Parameter definitions are looked up in the
 * current description's channel type. Values are stored separately, so replacing the description
 * keeps them until resetParameterValues clears them. The map and list are concurrent collections
 * and the description field is volatile, so a change made on one thread is seen by others.
 */
package de.eq3.cbcs.devicemanagement;

import de.eq3.cbcs.devicedescription.ChannelDescription;
import de.eq3.cbcs.devicedescription.ConfigurationDescription;
import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.StateDescription;
import de.eq3.cbcs.devicedescription.StateParameter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A channel of a device: its description, the last value of each parameter with the time it was
 * set, and its link partners.
 */
public class HMIPChannel implements IChannel {
	/**
	 * Volatile, so a description replaced through setChannelDescription is seen by threads calling
	 * the parameter lookups.
	 */
	private volatile ChannelDescription channelDescription;
	private final Map<String, TimedValue> parameterValues = new ConcurrentHashMap<>();
	/**
	 * A copy-on-write list, so the loop in getLinkPartner walks a snapshot, and a partner added
	 * during the loop cannot cause a ConcurrentModificationException.
	 */
	private final List<LinkPartner> linkPartners = new CopyOnWriteArrayList<>();

	public HMIPChannel(ChannelDescription channelDescription) {
		this.channelDescription = channelDescription;
	}

	@Override
	public ChannelDescription getChannelDescription() {
		return channelDescription;
	}

	public void setChannelDescription(ChannelDescription channelDescription) {
		this.channelDescription = channelDescription;
	}

	@Override
	public List<LinkPartner> getLinkPartners() {
		return linkPartners;
	}

	@Override
	public void addLinkPartner(LinkPartner linkPartner) {
		linkPartners.add(linkPartner);
	}

	@Override
	public LinkPartner getLinkPartner(String partnerId, int channelIndex) {
		// A linear scan returns the first partner that matches both the ID and the channel index.
		for (LinkPartner linkPartner : linkPartners) {
			if (linkPartner.getLinkPartnerID().equals(partnerId) && linkPartner.getChannelIndex() == channelIndex) {
				return linkPartner;
			}
		}
		return null;
	}

	@Override
	public StateParameter getStateParameter(String name) {
		// A channel type without a state description yields null here rather than an exception.
		StateDescription state = channelDescription.getChannelTypeDescription().getStateDescription();
		return state == null ? null : state.getParameter(name);
	}

	@Override
	public ConfigurationParameter getConfigurationParameter(String name) {
		ConfigurationDescription configuration = channelDescription.getChannelTypeDescription().getConfigurationDescription();
		return configuration == null ? null : configuration.getParameter(name);
	}

	@Override
	public void setParameterValue(String name, long timestamp, Object value) {
		// A later call with the same name replaces the earlier value and timestamp. The wrapper is
		// needed because ConcurrentHashMap rejects null values.
		parameterValues.put(name, new TimedValue(timestamp, value));
	}

	@Override
	public void resetParameterValues() {
		parameterValues.clear();
	}

	/**
	 * The last value of the parameter, or null when none was set.
	 */
	@Override
	public IParameterValue getParameterValue(String name) {
		return parameterValues.get(name);
	}

	/**
	 * A parameter value and the time it was set; the holder lets a value be null.
	 */
	private static final class TimedValue implements IParameterValue {
		private final long timestamp;
		private final Object value;

		TimedValue(long timestamp, Object value) {
			this.timestamp = timestamp;
			this.value = value;
		}

		@Override
		public Object getValue() {
			return value;
		}

		@Override
		public long getTimestamp() {
			return timestamp;
		}
	}
}
