package de.eq3.cbcs.server.core.otau.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The divergent device type definition file, read with Jackson:
 * {"divergentDeviceTypes": [entry, ...]}.
 */
public class DivergentDeviceTypeList {

	/**
	 * Starts empty, so a file without divergentDeviceTypes gives an empty list, not null.
	 */
	private List<DivergentDeviceTypeEntry> divergentDeviceTypes = new ArrayList<>();

	public List<DivergentDeviceTypeEntry> getDivergentDeviceTypes() {
		return divergentDeviceTypes;
	}

	public void setDivergentDeviceTypes(List<DivergentDeviceTypeEntry> divergentDeviceTypes) {
		this.divergentDeviceTypes = divergentDeviceTypes;
	}
}
