/*
 * Implements the callback API by sending each method as an XML-RPC call of the same name to one
 * URL, with the method's arguments in order. All four methods go through execute. Implementing
 * Shareable lets instances sit in a Vert.x local map, such as the one read as legacy.clients.
 */
package de.eq3.cbcs.legacy.bidcos.rpc.internal;

import de.eq3.cbcs.legacy.bidcos.rpc.IBackendApi;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.DeviceDescription;

import io.vertx.core.shareddata.Shareable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * The XML-RPC client of one registered callback URL. Each call blocks until the client answers; a failed call throws IllegalStateException.
 */
public class LegacyBackendClient implements IBackendApi, Shareable {
	private final XmlRpcClient client = new XmlRpcClient();
	private final String url;

	public LegacyBackendClient(String url) throws MalformedURLException {
		this.url = url;
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		// new URL throws MalformedURLException for a malformed url, so no client is built.
		config.setServerURL(new URL(url));
		// Calls are encoded as ISO-8859-1 instead of the library's default encoding.
		config.setEncoding("ISO-8859-1");
		client.setConfig(config);
	}

	@Override
	@SuppressWarnings("unchecked")
	public DeviceDescription[] listDevices(String interfaceId) {
		// The result must be an array; any other result fails with ClassCastException.
		Object[] structs = (Object[]) execute("listDevices", interfaceId);
		DeviceDescription[] descriptions = new DeviceDescription[structs.length];
		for (int i = 0; i < structs.length; i++) {
			// Each struct arrives as a map and becomes one DeviceDescription; the cast is
			// unchecked.
			descriptions[i] = new DeviceDescription((Map<String, Object>) structs[i]);
		}
		return descriptions;
	}

	@Override
	public void deleteDevices(String interfaceId, String[] addresses) {
		execute("deleteDevices", interfaceId, addresses);
	}

	@Override
	public void newDevices(String interfaceId, DeviceDescription[] descriptions) {
		execute("newDevices", interfaceId, descriptions);
	}

	@Override
	public void event(String interfaceId, String address, String valueKey, Object value) {
		execute("event", interfaceId, address, valueKey, value);
	}

	private Object execute(String method, Object... params) {
		try {
			return client.execute(method, params);
		} catch (XmlRpcException e) {
			// Only XmlRpcException is wrapped; the message names the method and the URL.
			throw new IllegalStateException(method + " on " + url + " failed: " + e.getMessage(), e);
		}
	}
}
