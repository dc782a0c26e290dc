package de.eq3.cbcs.devicemanagement;

import de.eq3.cbcs.devicedescription.ChannelDescription;
import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.StateParameter;

import java.util.List;

/**
 * One channel of a device: its parameter values and its link partners.
 */
public interface IChannel {
	ChannelDescription getChannelDescription();

	/**
	 * The live list of link partners; changes to it change the channel.
	 */
	List<LinkPartner> getLinkPartners();

	/**
	 * HMIPChannel appends without checking for a partner that is already present.
	 */
	void addLinkPartner(LinkPartner linkPartner);

	/**
	 * The link partner of the device ID and channel index, or null.
	 */
	LinkPartner getLinkPartner(String partnerId, int channelIndex);

	/**
	 * The state parameter of the name from the channel type, or null.
	 */
	StateParameter getStateParameter(String name);

	/**
	 * The configuration parameter of the name from the channel type, or null.
	 */
	ConfigurationParameter getConfigurationParameter(String name);

	/**
	 * In HMIPChannel, a later call replaces the earlier value, and null is kept as a value.
	 */
	void setParameterValue(String name, long timestamp, Object value);

	/**
	 * This is null when no value was set. A set null comes back as a holder whose value is null.
	 */
	IParameterValue getParameterValue(String name);

	/**
	 * Forgets all parameter values.
	 */
	void resetParameterValues();
}
