/*
 * Serves as the HashMap key of the channel type definition maps. equals and hashCode cover both
 * strings and accept nulls through Objects.equals and Objects.hash, so a key built from the same
 * name and version finds the stored entry.
 */
package de.eq3.cbcs.devicedescription.channelspecification;

import java.util.Objects;

/**
 * Names a channel type definition: the channel type name and its type version.
 */
public class ChannelTypeMapKey {
	private final String type;
	private final String typeVersion;

	public ChannelTypeMapKey(String type, String typeVersion) {
		this.type = type;
		this.typeVersion = typeVersion;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ChannelTypeMapKey)) {
			return false;
		}
		ChannelTypeMapKey other = (ChannelTypeMapKey) obj;
		return Objects.equals(type, other.type) && Objects.equals(typeVersion, other.typeVersion);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, typeVersion);
	}
}
