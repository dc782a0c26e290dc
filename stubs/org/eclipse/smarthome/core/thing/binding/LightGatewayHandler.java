/*
 * Stand-in for a light gateway (a device behind a smart-home binding): it logs each command and
 * configuration update it is handed.
 */
package org.eclipse.smarthome.core.thing.binding;

import java.util.Map;

import org.eclipse.smarthome.core.thing.ChannelUID;
import org.eclipse.smarthome.core.thing.ThingUID;
import org.eclipse.smarthome.core.types.Command;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LightGatewayHandler implements ThingHandler {
	private static final Logger logger = LoggerFactory.getLogger(LightGatewayHandler.class);
	private final ThingUID thingUID;

	public LightGatewayHandler(ThingUID thingUID) {
		this.thingUID = thingUID;
	}

	@Override
	public void handleCommand(ChannelUID channelUID, Command command) {
		logger.info("{}: command {} {} on {}", thingUID, command.getClass().getSimpleName(), command, channelUID);
	}

	@Override
	public void handleConfigurationUpdate(Map<String, Object> configurationParameters) {
		logger.info("{}: configuration update {}", thingUID, configurationParameters);
	}
}
