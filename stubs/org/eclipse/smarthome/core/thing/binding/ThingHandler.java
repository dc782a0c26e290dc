/*
 * Stand-in for the smart-home framework's thing handler: a binding's link to one thing.
 */
package org.eclipse.smarthome.core.thing.binding;

import java.util.Map;

import org.eclipse.smarthome.core.thing.ChannelUID;
import org.eclipse.smarthome.core.types.Command;

public interface ThingHandler {
	void handleCommand(ChannelUID channelUID, Command command);

	void handleConfigurationUpdate(Map<String, Object> configurationParameters);
}
