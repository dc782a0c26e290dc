package de.eq3.ccu.bidcos.dispatcher;

/**
 * Listener for the device events the BidCoS interfaces send to the dispatcher.
 */
public interface IBidCosEventListener {
	/**
	 * Called on the thread that delivered the event to the dispatcher; the value's type is
	 * whatever the interface sent.
	 */
	void event(String interfaceId, String address, String valueKey, Object value);
}
