package de.eq3.cbcs.devicemanagement;

/**
 * Which devices an access point includes: none, only those on its whitelist, or all.
 */
public enum InclusionMode {
	/**
	 * The only mode that setMode gives no timeout.
	 */
	MODE_OFF,
	MODE_LIST,
	MODE_ALL
}
