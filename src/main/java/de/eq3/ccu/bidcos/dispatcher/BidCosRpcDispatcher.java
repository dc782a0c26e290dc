package de.eq3.ccu.bidcos.dispatcher;

import de.eq3.cbcs.legacy.communication.rpc.RpcMethod;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Talks XML-RPC to the BidCoS interfaces of the interfaces list and keeps a cache of their
 * devices. The interfaces list is a properties file: one line "interfaceId=url" per interface.
 * It answers the callbacks of the interfaces on /bidcos, keeps the cache by them and hands their
 * events to its listeners.
 */
public class BidCosRpcDispatcher {
	private static final Logger logger = LoggerFactory.getLogger(BidCosRpcDispatcher.class);

	/**
	 * Clients by interface ID; filled only by the constructor.
	 */
	private final Map<String, XmlRpcClient> clients = new HashMap<String, XmlRpcClient>();
	/** The device descriptions of each interface by address, by interface id. */
	private final Map<String, Map<String, Map<String, Object>>> deviceCache = new HashMap<String, Map<String, Map<String, Object>>>();
	/**
	 * Copy-on-write, so event can walk the listeners without a lock while others are added.
	 */
	private final List<IBidCosEventListener> eventListeners = new CopyOnWriteArrayList<IBidCosEventListener>();

	/**
	 * An unreadable list is logged and leaves the dispatcher with no interfaces, not a failed
	 * construction.
	 */
	public BidCosRpcDispatcher(String interfacesListPath, String charset) {
		Properties interfaces = new Properties();
		try (InputStream in = new FileInputStream(interfacesListPath)) {
			interfaces.load(in);
		} catch (IOException e) {
			logger.warn("Cannot read interfaces list {}: {}", interfacesListPath, e.toString());
		}
		// Each property name is taken as an interface ID, its value as the interface URL.
		for (String interfaceId : interfaces.stringPropertyNames()) {
			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			config.setEncoding(charset);
			try {
				// Trimmed because Properties keeps trailing blanks of a value, which would break
				// the URL.
				config.setServerURL(new URL(interfaces.getProperty(interfaceId).trim()));
			} catch (MalformedURLException e) {
				logger.warn("Invalid URL of interface {}: {}", interfaceId, e.getMessage());
				// A bad URL leaves out only this interface.
				continue;
			}
			XmlRpcClient client = new XmlRpcClient();
			client.setConfig(config);
			clients.put(interfaceId, client);
		}
	}

	/**
	 * Reads the device list of each interface into the cache. An interface that does not answer
	 * is logged and left out.
	 */
	public void initBidCosCache() {
		for (Map.Entry<String, XmlRpcClient> entry : clients.entrySet()) {
			try {
				// The device list goes through newDevices, so it follows the same cache rules as a
				// newDevices callback. An interface that fails gets no cache entry, and
				// listDevices then gives it an empty array.
				newDevices(entry.getKey(), (Object[]) entry.getValue().execute("listDevices", new Object[0]));
			} catch (XmlRpcException e) {
				logger.warn("Interface {} not available: {}", entry.getKey(), e.getMessage());
			}
		}
	}

	/**
	 * Registers the callback URL at each interface with init(url, interfaceId).
	 */
	public void registerClients(String callbackUrl) {
		for (Map.Entry<String, XmlRpcClient> entry : clients.entrySet()) {
			try {
				// The interface ID is passed with the callback URL, so the callbacks name which
				// interface they come from.
				entry.getValue().execute("init", new Object[] { callbackUrl, entry.getKey() });
				logger.info("Registered {} at interface {}", callbackUrl, entry.getKey());
			} catch (XmlRpcException e) {
				logger.warn("Interface {} not available: {}", entry.getKey(), e.getMessage());
			}
		}
	}

	public void addEventListener(IBidCosEventListener listener) {
		eventListeners.add(listener);
	}

	/**
	 * @return the cached devices and channels of the interface
	 */
	@RpcMethod("listDevices")
	public synchronized Object[] listDevices(String interfaceId) {
		Map<String, Map<String, Object>> devices = deviceCache.get(interfaceId);
		// An interface with no cache entry gives an empty array, never null.
		return devices == null ? new Object[0] : devices.values().toArray();
	}

	/**
	 * Adds the descriptions to the cache of the interface; a known address gets the new one.
	 */
	@SuppressWarnings("unchecked")
	@RpcMethod("newDevices")
	public synchronized void newDevices(String interfaceId, Object[] descriptions) {
		// A LinkedHashMap, so listDevices returns descriptions in the order they first arrived.
		Map<String, Map<String, Object>> devices = deviceCache.computeIfAbsent(interfaceId, id -> new LinkedHashMap<String, Map<String, Object>>());
		for (Object description : descriptions) {
			// Each description must be a map with a String ADDRESS. A repeated address replaces
			// the old description but keeps its first place in the order.
			devices.put((String) ((Map<String, Object>) description).get("ADDRESS"), (Map<String, Object>) description);
		}
	}

	@RpcMethod("deleteDevices")
	public synchronized void deleteDevices(String interfaceId, String[] addresses) {
		// An unknown interface or unknown addresses are ignored.
		Map<String, Map<String, Object>> devices = deviceCache.get(interfaceId);
		if (devices != null) {
			for (String address : addresses) {
				devices.remove(address);
			}
		}
	}

	/**
	 * Hands the event of a device to each listener.
	 */
	@RpcMethod("event")
	public void event(String interfaceId, String address, String valueKey, Object value) {
		// Not synchronized: listeners run on the caller's thread in the order they were added. A
		// listener that throws stops the later ones and reaches the caller.
		for (IBidCosEventListener listener : eventListeners) {
			listener.event(interfaceId, address, valueKey, value);
		}
	}

	/**
	 * @return the cached description of the device or channel, or null
	 */
	public synchronized Map<String, Object> getDeviceDescription(String address) {
		// Searches every interface; if more than one holds the address, which one answers follows
		// HashMap order.
		for (Map<String, Map<String, Object>> devices : deviceCache.values()) {
			if (devices.containsKey(address)) {
				return devices.get(address);
			}
		}
		return null;
	}

	/**
	 * Puts the paramset on the interface whose cache holds the address.
	 */
	public void putParamset(String address, String paramsetKey, Map<String, Object> set) throws XmlRpcException {
		XmlRpcClient client = null;
		// Only the lookup holds the lock; the remote call runs outside it, so a slow interface
		// does not block the cache.
		synchronized (this) {
			for (Map.Entry<String, Map<String, Map<String, Object>>> entry : deviceCache.entrySet()) {
				// Does not stop at a match: if several interfaces hold the address, the last one
				// found is used.
				if (entry.getValue().containsKey(address)) {
					client = clients.get(entry.getKey());
				}
			}
		}
		if (client == null) {
			// Unchecked, so callers that want to go on per address catch it next to
			// XmlRpcException.
			throw new IllegalArgumentException("No interface holds " + address);
		}
		client.execute("putParamset", new Object[] { address, paramsetKey, set });
	}
}
