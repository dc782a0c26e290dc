package de.eq3.cbcs.legacy.bidcos.rpc.objects;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;

/**
 * Name and description of a link, sent as a struct.
 */
public class LinkShortInfo extends RpcStruct {
	private static final long serialVersionUID = 1L;

	public void setName(String name) {
		// Uses the same NAME and DESCRIPTION keys as LinkInfo.
		put("NAME", name);
	}

	public void setDescription(String description) {
		put("DESCRIPTION", description);
	}
}
