package de.eq3.cbcs.devicemanagement;

/**
 * Where a link to a partner channel stands: established, or still to be added, configured or
 * removed on the device.
 */
public enum LinkState {
	ESTABLISHED,
	TO_BE_ADDED,
	/**
	 * Both the adding and the configuring are still to be done.
	 */
	TO_BE_ADDED_AND_CONFIGURED,
	TO_BE_CONFIGURED,
	TO_BE_REMOVED
}
