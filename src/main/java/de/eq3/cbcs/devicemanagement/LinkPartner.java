package de.eq3.cbcs.devicemanagement;

import java.util.Objects;

/**
 * The partner channel of a link: device ID, channel index and device address. Two partners are
 * equal when these three are, whatever their state.
 */
public class LinkPartner {
	private final String deviceId;
	private final int channelIndex;
	private final String address;
	/**
	 * New partners start ESTABLISHED. The state is left out of equals and hashCode, so changing it
	 * keeps a partner's place in a hash set.
	 */
	private volatile LinkState state = LinkState.ESTABLISHED;

	public LinkPartner(String deviceId, int channelIndex, String address) {
		this.deviceId = deviceId;
		this.channelIndex = channelIndex;
		this.address = address;
	}

	public String getLinkPartnerID() {
		return deviceId;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	/**
	 * The partner device's address (hex).
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * True for the link to the central (the access point), named by the partner ID CENTRAL_DEVICE.
	 */
	public boolean isCentralDeviceLink() {
		// The constant comes first, so a null device ID gives false.
		return "CENTRAL_DEVICE".equals(deviceId);
	}

	public LinkState getState() {
		return state;
	}

	public void setState(LinkState state) {
		this.state = state;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LinkPartner)) {
			return false;
		}
		LinkPartner other = (LinkPartner) obj;
		return channelIndex == other.channelIndex && Objects.equals(deviceId, other.deviceId)
				&& Objects.equals(address, other.address);
	}

	@Override
	public int hashCode() {
		return Objects.hash(deviceId, channelIndex, address);
	}
}
