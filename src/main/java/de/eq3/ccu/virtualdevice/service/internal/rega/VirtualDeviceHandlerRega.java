/*
 * Serves the holder's virtual devices through RpcMethod-annotated calls and pushes channel events
 * to registered callbacks. The callbacks live in a Properties map, keyed by URL with the interface
 * id as value, and every access is synchronized on that map. Each init rewrites the whole map to
 * the handler file, and initFromHandlerFile reads it back in. putParamset merges values into an
 * existing paramset and then fires the holder's event; event sends an XML-RPC "event" call to
 * every registered URL.
 */
package de.eq3.ccu.virtualdevice.service.internal.rega;

import de.eq3.cbcs.legacy.communication.rpc.RpcMethod;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.ccu.server.internal.HMServerConfiguration;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.VirtualChannel;
import de.eq3.ccu.virtualdevice.service.internal.VirtualDevice;

import io.vertx.core.Vertx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The XML-RPC interface of the virtual devices for the logic layer. The callbacks registered
 * with init are kept in the handler file, one line "url=interfaceId" each, and get the events of
 * the virtual channels.
 */
public class VirtualDeviceHandlerRega {
	private static final Logger logger = LoggerFactory.getLogger(VirtualDeviceHandlerRega.class);

	private final VirtualDeviceHolder virtualDeviceHolder;
	private final Vertx vertx;
	private final File handlerFile;
	private final Properties callbacks = new Properties();

	public VirtualDeviceHandlerRega(HMServerConfiguration configuration, VirtualDeviceHolder virtualDeviceHolder, Vertx vertx) {
		this.virtualDeviceHolder = virtualDeviceHolder;
		this.vertx = vertx;
		this.handlerFile = new File(configuration.getHandlerFilePath());
	}

	/**
	 * Reads the callback registrations back from the handler file, if there is one.
	 */
	public void initFromHandlerFile() throws IOException {
		// Without a file no registrations are added. Loaded entries are merged into any already
		// present.
		if (handlerFile.exists()) {
			try (InputStream in = new FileInputStream(handlerFile)) {
				synchronized (callbacks) {
					callbacks.load(in);
				}
			}
		}
	}

	/**
	 * Registers the callback URL for the interface id; an empty id removes the registration.
	 */
	@RpcMethod("init")
	public void init(String url, String interfaceId) {
		synchronized (callbacks) {
			// A null or empty interface id unregisters the URL.
			if (interfaceId == null || interfaceId.isEmpty()) {
				callbacks.remove(url);
			} else {
				callbacks.setProperty(url, interfaceId);
			}
			// The file is rewritten under the lock so it matches the map. If writing fails, the
			// change has already been made in memory and the IOException is rethrown unchecked.
			try (OutputStream out = new FileOutputStream(handlerFile)) {
				callbacks.store(out, "Registered callbacks");
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * @return a description of each device and each of its channels
	 */
	@RpcMethod("listDevices")
	public Object[] listDevices() {
		// Builds a flat list in which each device is followed by its channels.
		List<RpcStruct> descriptions = new ArrayList<RpcStruct>();
		for (VirtualDevice device : virtualDeviceHolder.getDevices()) {
			RpcStruct description = new RpcStruct();
			List<String> children = new ArrayList<String>();
			description.put("ADDRESS", device.getAddress());
			description.put("TYPE", device.getType());
			// An empty PARENT marks the entry as a device rather than a channel.
			description.put("PARENT", "");
			// The children list is put into the description before it is filled, so the channel
			// loop below completes it in place.
			description.put("CHILDREN", children);
			descriptions.add(description);
			for (VirtualChannel channel : device.getChannels()) {
				children.add(channel.getAddress());
				RpcStruct channelDescription = new RpcStruct();
				List<String> paramsets = new ArrayList<String>();
				// Lists only the paramset keys the channel currently stores.
				channel.getParamsetKeys().forEach(paramsets::add);
				channelDescription.put("ADDRESS", channel.getAddress());
				channelDescription.put("PARENT", device.getAddress());
				channelDescription.put("PARENT_TYPE", device.getType());
				channelDescription.put("INDEX", channel.getIndex());
				channelDescription.put("PARAMSETS", paramsets);
				descriptions.add(channelDescription);
			}
		}
		return descriptions.toArray();
	}

	@RpcMethod("getParamset")
	public RpcStruct getParamset(String address, String paramsetKey) {
		// An unknown address or key throws IllegalArgumentException, which reaches the caller as a
		// fault.
		return paramset(channel(address), paramsetKey);
	}

	@RpcMethod("putParamset")
	public void putParamset(String address, String paramsetKey, RpcStruct set) {
		VirtualChannel channel = channel(address);
		// Checked first so that only an existing paramset is merged into, and an unknown key is
		// refused instead of being created.
		paramset(channel, paramsetKey);
		channel.putParamset(paramsetKey, set);
		// Listeners receive the values that were sent, not the merged paramset.
		virtualDeviceHolder.fireEvent(address, paramsetKey, set);
	}

	/**
	 * Sends the event of a virtual channel to each registered callback; a callback that cannot
	 * be reached is logged.
	 */
	public void event(String address, String valueKey, Object value) {
		// Copies the registrations under the lock so the network calls below run without holding
		// it, and init is not blocked meanwhile.
		Properties registered = new Properties();
		synchronized (callbacks) {
			registered.putAll(callbacks);
		}
		for (String url : registered.stringPropertyNames()) {
			try {
				XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
				config.setServerURL(new URL(url));
				config.setEncoding("ISO-8859-1");
				XmlRpcClient client = new XmlRpcClient();
				client.setConfig(config);
				// The interface id registered for that URL goes first, followed by the channel
				// address, value key and value.
				client.execute("event", new Object[] { registered.getProperty(url), address, valueKey, value });
			} catch (MalformedURLException | XmlRpcException e) {
				// A failure on one callback is logged and the loop moves on to the next one.
				logger.warn("Event {} {} not sent to {}: {}", address, valueKey, url, e.getMessage());
			}
		}
	}

	private VirtualChannel channel(String address) {
		VirtualChannel channel = virtualDeviceHolder.getChannel(address);
		if (channel == null) {
			// Turns a missing channel into an exception that callers report as a fault.
			throw new IllegalArgumentException("Unknown address: " + address);
		}
		return channel;
	}

	private static RpcStruct paramset(VirtualChannel channel, String paramsetKey) {
		RpcStruct paramset = channel.getParamset(paramsetKey);
		if (paramset == null) {
			throw new IllegalArgumentException("Unknown paramset: " + paramsetKey);
		}
		return paramset;
	}
}
