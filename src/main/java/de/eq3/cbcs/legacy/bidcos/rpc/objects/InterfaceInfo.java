package de.eq3.cbcs.legacy.bidcos.rpc.objects;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;

/**
 * An access point as a radio interface, sent as a struct.
 */
public class InterfaceInfo extends RpcStruct {
	private static final long serialVersionUID = 1L;

	public void setAddress(String address) {
		put("ADDRESS", address);
	}

	public void setDescription(String description) {
		put("DESCRIPTION", description);
	}

	public void setConnected(boolean connected) {
		// CONNECTED and DEFAULT hold Boolean values, unlike the int flags in the other structs.
		put("CONNECTED", connected);
	}

	public void setDefault(boolean isDefault) {
		put("DEFAULT", isDefault);
	}
}
