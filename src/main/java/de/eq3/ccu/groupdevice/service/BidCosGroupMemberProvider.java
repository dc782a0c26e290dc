package de.eq3.ccu.groupdevice.service;

import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the BidCoS devices that may become group members: the channels in the dispatcher's
 * device cache.
 */
public class BidCosGroupMemberProvider {
	private static final Logger logger = LoggerFactory.getLogger(BidCosGroupMemberProvider.class);

	private final BidCosRpcDispatcher dispatcher;

	public BidCosGroupMemberProvider(BidCosRpcDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * @return the given addresses that are channels of the channel type in the cache; each other
	 *         one is logged and left out
	 */
	public List<String> getMembers(List<String> addresses, String channelType) {
		List<String> members = new ArrayList<String>();
		for (String address : addresses) {
			// The address may belong to any interface of the dispatcher.
			Map<String, Object> description = dispatcher.getDeviceDescription(address);
			// The channel type must not be null. The input order is kept, and repeated addresses
			// stay repeated.
			if (description != null && channelType.equals(description.get("TYPE"))) {
				members.add(address);
			} else {
				logger.warn("Member {} left out: no {} channel of a known device", address, channelType);
			}
		}
		return members;
	}
}
