/*
 * Binds a shared channel type description to one position of a device, together with a name and a
 * hidden flag. Only the type description and the index can be read back.
 */
package de.eq3.cbcs.devicedescription;

/**
 * One channel of a device description: its type description, name and index.
 */
public class ChannelDescription {
	private final ChannelTypeDescription channelTypeDescription;
	private final boolean hidden;
	private final String name;
	private final int index;

	public ChannelDescription(ChannelTypeDescription channelTypeDescription, boolean hidden, String name, int index) {
		this.channelTypeDescription = channelTypeDescription;
		this.hidden = hidden;
		this.name = name;
		this.index = index;
	}

	public ChannelTypeDescription getChannelTypeDescription() {
		return channelTypeDescription;
	}

	public int getIndex() {
		return index;
	}
}
