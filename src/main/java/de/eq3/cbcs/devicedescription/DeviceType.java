package de.eq3.cbcs.devicedescription;

/**
 * A device type as a device reports it (manufacturer code and type id) for a firmware range,
 * and the description that applies to it.
 */
public class DeviceType {
	private final String label;
	private final int id;
	private final int manufacturerCode;
	private final String oem;
	private final boolean updatable;
	private final Version minVersion;
	private final Version maxVersion;
	/**
	 * Not final, because a description binds itself here when the type is added to it.
	 */
	private IDeviceDescription deviceDescription;

	/**
	 * Without a maximum the firmware range is unlimited.
	 */
	public DeviceType(String label, int id, int manufacturerCode, String oem, boolean updatable, int minVersion) {
		// Integer.MAX_VALUE is above every encoded version, so no firmware is excluded.
		this(label, id, manufacturerCode, oem, updatable, minVersion, Integer.MAX_VALUE);
	}

	public DeviceType(String label, int id, int manufacturerCode, String oem, boolean updatable, int minVersion, int maxVersion) {
		this.label = label;
		this.id = id;
		this.manufacturerCode = manufacturerCode;
		this.oem = oem;
		this.updatable = updatable;
		this.minVersion = new Version(minVersion);
		this.maxVersion = new Version(maxVersion);
	}

	/**
	 * The base type as devices of a divergent manufacturer code report it.
	 */
	public DeviceType(DeviceType base, int virtualManufacturerCode) {
		this.label = base.label;
		this.id = base.id;
		this.manufacturerCode = virtualManufacturerCode;
		this.oem = base.oem;
		this.updatable = base.updatable;
		this.minVersion = base.minVersion;
		this.maxVersion = base.maxVersion;
		// The copy shares the base's description. That description's type list does not contain
		// the copy unless it is added.
		this.deviceDescription = base.deviceDescription;
	}

	public String getLabel() {
		return label;
	}

	public int getId() {
		return id;
	}

	public int getManufacturerCode() {
		return manufacturerCode;
	}

	public boolean isUpdatable() {
		return updatable;
	}

	public Version getMinVersion() {
		return minVersion;
	}

	public Version getMaxVersion() {
		return maxVersion;
	}

	public IDeviceDescription getDeviceDescription() {
		return deviceDescription;
	}

	void setDeviceDescription(IDeviceDescription deviceDescription) {
		// Package-private, so only descriptions in this package can bind a type.
		this.deviceDescription = deviceDescription;
	}

	/**
	 * Types are equal by manufacturer code and type id, as devices report them.
	 */
	@Override
	public boolean equals(Object obj) {
		// Label, oem, updatable and firmware range are ignored. Types that differ only in these
		// are equal and collide in sets and maps.
		if (!(obj instanceof DeviceType)) {
			return false;
		}
		DeviceType other = (DeviceType) obj;
		return manufacturerCode == other.manufacturerCode && id == other.id;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals. Example: manufacturer 1 and id 2 give 33.
		return 31 * manufacturerCode + id;
	}

	@Override
	public String toString() {
		return "DeviceType " + label + " (id " + id + ", manufacturer " + manufacturerCode + ", oem " + oem + ", firmware "
				+ minVersion.getVersionAsInt() + ".." + maxVersion.getVersionAsInt() + ")";
	}
}
