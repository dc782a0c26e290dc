package de.eq3.ccu.virtualdevice.service.internal;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A channel of a virtual device; it keeps its paramsets by key.
 */
public class VirtualChannel {
	private final Map<String, RpcStruct> paramsets = new ConcurrentHashMap<String, RpcStruct>();
	private String address;
	private int index;

	/**
	 * Set by VirtualDevice.addChannel. Until then the address is null and the index is 0.
	 */
	void setAddress(String address, int index) {
		this.address = address;
		this.index = index;
	}

	public String getAddress() {
		return address;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Stores the values into the paramset of the key; values not in the set keep their stored
	 * value.
	 */
	public void putParamset(String paramsetKey, RpcStruct set) {
		// The first put of a key starts an empty set. Later puts merge, so {A=1} and then {B=2}
		// leave both.
		paramsets.computeIfAbsent(paramsetKey, key -> new RpcStruct()).putAll(set);
	}

	/**
	 * @return the stored paramset of the key, or null when the channel has none
	 */
	public RpcStruct getParamset(String paramsetKey) {
		return paramsets.get(paramsetKey);
	}

	public Iterable<String> getParamsetKeys() {
		// A live view, so keys added later show up.
		return paramsets.keySet();
	}
}
