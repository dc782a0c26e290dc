/*
 * Forwards a paramset put on a group channel to every member of that group. It finds the group
 * from the channel address and puts the same values on each member through the BidCoS dispatcher.
 * A member that fails is logged and skipped, so the rest still get the values.
 */
package de.eq3.ccu.groupdevice.service;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.ccu.virtualdevice.service.IVirtualDeviceEventListener;
import de.eq3.lib.groupadministration.GroupAdministrationService;

import io.vertx.core.json.JsonObject;

import org.apache.xmlrpc.XmlRpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes the events of virtual group devices on to their member devices.
 */
public class GroupDeviceDispatcher implements IVirtualDeviceEventListener {
	private static final Logger logger = LoggerFactory.getLogger(GroupDeviceDispatcher.class);

	/**
	 * putParamset finds the interface whose device cache holds the member address and sends the
	 * paramset there.
	 */
	private final BidCosRpcDispatcher dispatcher;
	private final GroupAdministrationService groupAdministrationService;

	public GroupDeviceDispatcher(BidCosRpcDispatcher dispatcher, GroupAdministrationService groupAdministrationService) {
		this.dispatcher = dispatcher;
		this.groupAdministrationService = groupAdministrationService;
	}

	/**
	 * Puts the values put on a group channel on each member; a member that fails is logged.
	 */
	@Override
	public void event(String address, String paramsetKey, RpcStruct values) {
		// The group ID is the channel address up to its last colon: "G1:1" gives "G1". This
		// matches the group ID plus ":1" channel addresses used elsewhere. An address without a
		// colon gives lastIndexOf -1, and substring then throws.
		JsonObject group = groupAdministrationService.getGroup(address.substring(0, address.lastIndexOf(':')));
		if (group == null) {
			// Events on virtual devices that are not groups are ignored.
			return;
		}
		for (Object member : group.getJsonArray("members")) {
			try {
				dispatcher.putParamset((String) member, paramsetKey, values);
			} catch (XmlRpcException | IllegalArgumentException e) {
				logger.warn("Group {}: {} not put on {}: {}", address, values, member, e.getMessage());
			}
		}
	}
}
