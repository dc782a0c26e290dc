package de.eq3.ccu.virtualdevice.service.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * A virtual device with its channels.
 */
public class VirtualDevice {
	private final String address;
	private final String type;
	private final List<VirtualChannel> channels = new ArrayList<VirtualChannel>();

	public VirtualDevice(String address, String type) {
		this.address = address;
		this.type = type;
	}

	/**
	 * Adds the channel as the next one; its address is "device:index", counted from 1.
	 */
	public void addChannel(VirtualChannel channel) {
		// Added first so that size() is the 1-based index. The third channel of "ABC" becomes
		// "ABC:3" with index 3.
		channels.add(channel);
		channel.setAddress(address + ":" + channels.size(), channels.size());
	}

	public String getAddress() {
		return address;
	}

	public String getType() {
		return type;
	}

	public List<VirtualChannel> getChannels() {
		// The list itself is returned, not a copy.
		return channels;
	}
}
