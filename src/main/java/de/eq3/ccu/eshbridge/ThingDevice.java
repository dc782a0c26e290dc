package de.eq3.ccu.eshbridge;

import de.eq3.ccu.virtualdevice.service.internal.VirtualDevice;

import org.eclipse.smarthome.core.thing.Thing;

/**
 * Virtual device of a smart-home framework thing; its address is the thing's UID with '_' for
 * ':'.
 */
public class ThingDevice extends VirtualDevice {
	private final Thing thing;

	public ThingDevice(Thing thing) {
		// E.g. UID "a:b:c" gives the address "a_b_c"; the thing type UID becomes the device type.
		super(thing.getUID().getAsString().replace(':', '_'), thing.getThingTypeUID().getAsString());
		this.thing = thing;
	}

	public Thing getThing() {
		return thing;
	}
}
