/*
 * Holds a link as an RpcStruct with fixed keys, one per setter. equals, hashCode and toString read
 * only SENDER and RECEIVER, so links that differ in name, flags or paramsets still count as the
 * same link, for example in a Set.
 */
package de.eq3.cbcs.legacy.bidcos.rpc.objects;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;

import java.util.Objects;

/**
 * A link between a sender and a receiver channel, sent as a struct. Two links are equal when
 * sender and receiver are.
 */
public class LinkInfo extends RpcStruct {
	private static final long serialVersionUID = 1L;

	public String getSender() {
		return (String) get("SENDER");
	}

	public void setSender(String sender) {
		put("SENDER", sender);
	}

	public String getReceiver() {
		return (String) get("RECEIVER");
	}

	public void setReceiver(String receiver) {
		put("RECEIVER", receiver);
	}

	public void setName(String name) {
		put("NAME", name);
	}

	public void setDescription(String description) {
		put("DESCRIPTION", description);
	}

	public void setFlags(int flags) {
		put("FLAGS", flags);
	}

	public void setSenderParameter(RpcStruct senderParameter) {
		put("SENDER_PARAMSET", senderParameter);
	}

	public void setReceiverParameter(RpcStruct receiverParameter) {
		put("RECEIVER_PARAMSET", receiverParameter);
	}

	public void setSenderDescription(DeviceDescription senderDescription) {
		put("SENDER_DESCRIPTION", senderDescription);
	}

	public void setReceiverDescription(DeviceDescription receiverDescription) {
		put("RECEIVER_DESCRIPTION", receiverDescription);
	}

	@Override
	public boolean equals(Object o) {
		// Only another LinkInfo can be equal; a plain map with the same entries is not.
		return o instanceof LinkInfo && Objects.equals(getSender(), ((LinkInfo) o).getSender())
				&& Objects.equals(getReceiver(), ((LinkInfo) o).getReceiver());
	}

	@Override
	public int hashCode() {
		// Consistent with equals, as both use only sender and receiver.
		return Objects.hash(getSender(), getReceiver());
	}

	@Override
	public String toString() {
		// Example: sender ABC:1 and receiver DEF:2 give "link ABC:1 -> DEF:2"; a missing end shows
		// as null.
		return "link " + getSender() + " -> " + getReceiver();
	}
}
