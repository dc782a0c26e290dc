/*
 * Stand-in for the smart-home framework's channel identifier: the thing's UID and the channel id.
 */
package org.eclipse.smarthome.core.thing;

public class ChannelUID extends AbstractUID {
	public ChannelUID(ThingUID thingUID, String channelId) {
		super(thingUID.getAsString() + ":" + channelId);
	}

	public ThingUID getThingUID() {
		return new ThingUID(getAsString().substring(0, getAsString().lastIndexOf(':')));
	}
}
