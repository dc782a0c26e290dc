package de.eq3.cbcs.devicemanagement;

import java.util.concurrent.ConcurrentHashMap;

/**
 * An access point through which devices are reached.
 */
public interface IAccessPoint {
	String getID();

	/**
	 * The devices of this access point, keyed by their address (hex).
	 */
	ConcurrentHashMap<String, HMIPDevice> getDeviceMap();

	TransactionManager getTransactionManager();
}
