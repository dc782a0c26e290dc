/*
 * Stand-in for the smart-home framework's thing: a device reached through a binding's handler.
 */
package org.eclipse.smarthome.core.thing;

import org.eclipse.smarthome.config.core.Configuration;
import org.eclipse.smarthome.core.thing.binding.ThingHandler;

/**
 * A concrete class with a fixed handler; the framework's Thing is an interface with a settable
 * handler.
 */
public class Thing {
	private final ThingUID uid;
	private final ThingUID bridgeUID;
	private final ThingTypeUID thingTypeUID;
	private final Configuration configuration;
	private final ThingHandler handler;

	public Thing(ThingUID uid, ThingUID bridgeUID, ThingTypeUID thingTypeUID, Configuration configuration, ThingHandler handler) {
		this.uid = uid;
		this.bridgeUID = bridgeUID;
		this.thingTypeUID = thingTypeUID;
		this.configuration = configuration;
		this.handler = handler;
	}

	public ThingUID getUID() {
		return uid;
	}

	public ThingUID getBridgeUID() {
		return bridgeUID;
	}

	public ThingTypeUID getThingTypeUID() {
		return thingTypeUID;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public ThingHandler getHandler() {
		return handler;
	}
}
