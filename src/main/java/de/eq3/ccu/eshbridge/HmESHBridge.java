package de.eq3.ccu.eshbridge;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.rega.VirtualDeviceHandlerRega;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.smarthome.core.thing.ChannelUID;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.thing.ThingRegistry;
import org.eclipse.smarthome.core.thing.ThingUID;
import org.eclipse.smarthome.core.types.Command;
import org.osgi.service.component.ComponentContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bridges the things of the smart-home framework into virtual devices: each thing becomes a
 * ThingDevice with one ThingChannel, and commands go to the thing's handler.
 */
public class HmESHBridge {
	/**
	 * Created when the class loads; the private constructor keeps it the only instance.
	 */
	private static final HmESHBridge INSTANCE = new HmESHBridge();
	private static final Logger logger = LoggerFactory.getLogger(HmESHBridge.class);

	/**
	 * Concurrent, so sendCommand can look things up while initialize is still filling the map.
	 */
	private final Map<ThingUID, Thing> things = new ConcurrentHashMap<ThingUID, Thing>();
	private ComponentContext componentContext;
	private VirtualDeviceHandlerRega virtualDeviceHandlerRega;

	private HmESHBridge() {
	}

	public static HmESHBridge getInstance() {
		return INSTANCE;
	}

	/**
	 * Adds a ThingDevice for each thing of the registry to the holder.
	 */
	public void initialize(ComponentContext componentContext, VirtualDeviceHolder virtualDeviceHolder, VirtualDeviceHandlerRega virtualDeviceHandlerRega) {
		this.componentContext = componentContext;
		this.virtualDeviceHandlerRega = virtualDeviceHandlerRega;
		for (Thing thing : new ThingRegistry().getAll()) {
			// Kept by UID so sendCommand can reach the thing's handler.
			things.put(thing.getUID(), thing);
			ThingDevice device = new ThingDevice(thing);
			ThingChannel channel = new ThingChannel(device);
			device.addChannel(channel);
			RpcStruct values = new RpcStruct();
			// Every thing channel starts with LEVEL 0.0 as its only value.
			values.put("LEVEL", 0.0);
			channel.initParamset("VALUES", values);
			channel.initParamset("MASTER", new RpcStruct());
			// Added only after both paramsets are set, so the holder never gets a half-built
			// device.
			virtualDeviceHolder.addDevice(device);
			logger.info("Thing {} added as virtual device {}", thing.getUID(), device.getAddress());
		}
	}

	/**
	 * Hands the command to the handler of the channel's thing.
	 */
	public void sendCommand(ChannelUID channelUID, Command command) {
		// A channel of a thing that initialize did not see gives null here and throws
		// NullPointerException.
		things.get(channelUID.getThingUID()).getHandler().handleCommand(channelUID, command);
	}
}
