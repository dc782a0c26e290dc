package de.eq3.ccu.groupdevice.service;

import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;

/**
 * Provides the BidCoS devices that may become group members.
 */
public class BidCosGroupMemberProvider {
	private final BidCosRpcDispatcher dispatcher;

	public BidCosGroupMemberProvider(BidCosRpcDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
}
