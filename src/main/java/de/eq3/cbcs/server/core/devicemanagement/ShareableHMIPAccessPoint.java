package de.eq3.cbcs.server.core.devicemanagement;

import de.eq3.cbcs.devicemanagement.HMIPAccessPoint;
import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.InclusionMetadata;
import de.eq3.cbcs.devicemanagement.InclusionMode;
import de.eq3.cbcs.devicemanagement.TransactionManager;
import de.eq3.cbcs.lib.hmiptrxcommadapter.HomeMaticIPTRXCommAdapter;

import io.vertx.core.shareddata.Shareable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The access point of one radio module, shared by all verticles through a Vert.x local map: the
 * adapter it is reached through, its address, versions and duty cycle, its devices and
 * transactions, and its inclusion mode and whitelist.
 */
public class ShareableHMIPAccessPoint implements HMIPAccessPoint, Shareable {
	private final String id;
	private final HomeMaticIPTRXCommAdapter commAdapter;
	private final TransactionManager transactionManager = new TransactionManager();
	private final AccessPointVersionInformation versionInformation = new AccessPointVersionInformation();
	/**
	 * Keyed by the device address (hex); ConcurrentHashMap takes no null key, so a lookup or add
	 * with a null address throws NullPointerException.
	 */
	private final ConcurrentHashMap<String, HMIPDevice> deviceMap = new ConcurrentHashMap<>();
	/**
	 * Keyed by SGTIN; a null SGTIN throws NullPointerException here as well.
	 */
	private final ConcurrentHashMap<String, InclusionMetadata> inclusionWhiteList = new ConcurrentHashMap<>();
	/**
	 * The volatile fields are written on one verticle's thread and read on others; the address
	 * stays null until set.
	 */
	private volatile String address;
	private volatile float dutyCycle;
	private volatile InclusionMode inclusionMode = InclusionMode.MODE_OFF;
	private volatile long inclusionTimeoutTimestamp;
	private volatile long inclusionTimerID = -1;
	private final AtomicInteger applicationSequenceNumber = new AtomicInteger();

	public ShareableHMIPAccessPoint(String id, HomeMaticIPTRXCommAdapter commAdapter) {
		this.id = id;
		this.commAdapter = commAdapter;
	}

	@Override
	public String getID() {
		return id;
	}

	public HomeMaticIPTRXCommAdapter getCommAdapter() {
		return commAdapter;
	}

	@Override
	public TransactionManager getTransactionManager() {
		return transactionManager;
	}

	/**
	 * The radio address (hex).
	 */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The next application sequence number for a frame the access point starts; it counts up and
	 * wraps after 255.
	 */
	@Override
	public byte getApplicationSequenceNumber() {
		// incrementAndGet starts at 1 and the cast keeps the low 8 bits: 255 gives -1, 256 gives
		// 0. Past Integer.MAX_VALUE the int wraps to MIN_VALUE, whose low byte 0 follows 0xFF, so
		// the run goes on.
		return (byte) applicationSequenceNumber.incrementAndGet();
	}

	/**
	 * Whether frames can be sent through the access point: always, as it sits on the program's own
	 * radio module.
	 */
	public boolean isConnected() {
		return true;
	}

	public AccessPointVersionInformation getVersionInformation() {
		return versionInformation;
	}

	public float getDutyCycle() {
		return dutyCycle;
	}

	public void setDutyCycle(float dutyCycle) {
		this.dutyCycle = dutyCycle;
	}

	@Override
	public ConcurrentHashMap<String, HMIPDevice> getDeviceMap() {
		return deviceMap;
	}

	/**
	 * The device of the address (hex), or null.
	 */
	public IDevice getDevice(String address) {
		return deviceMap.get(address);
	}

	/**
	 * Adds the device under its address and makes this its access point.
	 */
	public void addDevice(ShareableHMIPDevice device) {
		// A device already under the same address is replaced.
		deviceMap.put(device.getAddress(), device);
		device.setAccessPoint(this);
	}

	public InclusionMode getInclusionMode() {
		return inclusionMode;
	}

	public void setInclusionMode(InclusionMode inclusionMode) {
		this.inclusionMode = inclusionMode;
	}

	/**
	 * Puts the entry on the whitelist under its SGTIN, replacing an entry of the same SGTIN.
	 */
	public void addToInclusionWhiteList(InclusionMetadata inclusionMetadata) {
		inclusionWhiteList.put(inclusionMetadata.getSGTIN(), inclusionMetadata);
	}

	public boolean inclusionWhiteListContains(String sgtin) {
		return inclusionWhiteList.containsKey(sgtin);
	}

	/**
	 * The whitelist entry of the SGTIN (hex), or null.
	 */
	public InclusionMetadata getInclusionDataFromWhiteList(String sgtin) {
		return inclusionWhiteList.get(sgtin);
	}

	/**
	 * Empties the whitelist, as when the inclusion window ends.
	 */
	public void clearInclusionWhiteList() {
		inclusionWhiteList.clear();
	}

	public long getInclusionTimeoutTimestamp() {
		return inclusionTimeoutTimestamp;
	}

	public void setInclusionTimeoutTimestamp(long inclusionTimeoutTimestamp) {
		this.inclusionTimeoutTimestamp = inclusionTimeoutTimestamp;
	}

	/**
	 * The ID of the timer ending the inclusion window; -1 when none was set.
	 */
	public long getInclusionTimerID() {
		return inclusionTimerID;
	}

	public void setInclusionTimerID(long inclusionTimerID) {
		this.inclusionTimerID = inclusionTimerID;
	}
}
