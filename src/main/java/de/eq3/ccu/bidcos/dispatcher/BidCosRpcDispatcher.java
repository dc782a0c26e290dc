package de.eq3.ccu.bidcos.dispatcher;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Talks XML-RPC to the BidCoS interfaces of the interfaces list and keeps a cache of their
 * devices. The interfaces list is a properties file: one line "interfaceId=url" per interface.
 */
public class BidCosRpcDispatcher {
	private static final Logger logger = LoggerFactory.getLogger(BidCosRpcDispatcher.class);

	private final Map<String, XmlRpcClient> clients = new HashMap<String, XmlRpcClient>();
	/** The device descriptions of each interface, by interface id. */
	private final Map<String, Object[]> deviceCache = new HashMap<String, Object[]>();

	public BidCosRpcDispatcher(String interfacesListPath, String charset) {
		Properties interfaces = new Properties();
		try (InputStream in = new FileInputStream(interfacesListPath)) {
			interfaces.load(in);
		} catch (IOException e) {
			logger.warn("Cannot read interfaces list {}: {}", interfacesListPath, e.toString());
		}
		for (String interfaceId : interfaces.stringPropertyNames()) {
			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			config.setEncoding(charset);
			try {
				config.setServerURL(new URL(interfaces.getProperty(interfaceId).trim()));
			} catch (MalformedURLException e) {
				logger.warn("Invalid URL of interface {}: {}", interfaceId, e.getMessage());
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
				deviceCache.put(entry.getKey(), (Object[]) entry.getValue().execute("listDevices", new Object[0]));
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
				entry.getValue().execute("init", new Object[] { callbackUrl, entry.getKey() });
				logger.info("Registered {} at interface {}", callbackUrl, entry.getKey());
			} catch (XmlRpcException e) {
				logger.warn("Interface {} not available: {}", entry.getKey(), e.getMessage());
			}
		}
	}
}
