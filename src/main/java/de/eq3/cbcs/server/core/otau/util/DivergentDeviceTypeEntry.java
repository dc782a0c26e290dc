package de.eq3.cbcs.server.core.otau.util;

/**
 * Devices of a device type (manufacturer code, device type id) whose SGTIN has the company prefix
 * or the OEM prefix of the entry report themselves in the update under the virtual manufacturer
 * code, and get the firmware image of that code. In JSON the property names of the getters; a
 * missing OEM prefix matches none.
 */
public class DivergentDeviceTypeEntry {

	/**
	 * Together with deviceTypeId, this is the device type as the device itself names it; an entry
	 * matches on both.
	 */
	private int manufacturerCode;
	private int deviceTypeId;
	private int virtualManufacturerCode;
	private long companyPrefix;
	/**
	 * Boxed, so an entry without oemPrefix keeps null, and null matches no device.
	 */
	private Integer oemPrefix;

	public int getManufacturerCode() {
		return manufacturerCode;
	}

	public void setManufacturerCode(int manufacturerCode) {
		this.manufacturerCode = manufacturerCode;
	}

	public int getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(int deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	public int getVirtualManufacturerCode() {
		return virtualManufacturerCode;
	}

	public void setVirtualManufacturerCode(int virtualManufacturerCode) {
		this.virtualManufacturerCode = virtualManufacturerCode;
	}

	/**
	 * As SGTIN.getCompanyPrefix.
	 */
	public long getCompanyPrefix() {
		return companyPrefix;
	}

	public void setCompanyPrefix(long companyPrefix) {
		this.companyPrefix = companyPrefix;
	}

	/**
	 * As SGTIN.getSerialNumberOemPrefix.
	 */
	public Integer getOemPrefix() {
		return oemPrefix;
	}

	public void setOemPrefix(Integer oemPrefix) {
		this.oemPrefix = oemPrefix;
	}
}
