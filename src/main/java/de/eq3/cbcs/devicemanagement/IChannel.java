package de.eq3.cbcs.devicemanagement;

import de.eq3.cbcs.devicedescription.ChannelDescription;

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

	void addLinkPartner(LinkPartner linkPartner);

	void setParameterValue(String name, long timestamp, Object value);

	IParameterValue getParameterValue(String name);

	/**
	 * Forgets all parameter values.
	 */
	void resetParameterValues();
}
