package de.eq3.cbcs.devicedescription.channelspecification;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the state parameter keys of each channel type, as the ChannelTypeReader loaded them.
 */
public class ChannelTypeDefinitionsState {
	private static final ChannelTypeDefinitionsState INSTANCE = new ChannelTypeDefinitionsState();

	/**
	 * The map is empty until the setter runs, so lookups before loading return null.
	 */
	private HashMap<ChannelTypeMapKey, ArrayList<ParameterMapKey>> channelTypeDefinitions = new HashMap<>();

	public static ChannelTypeDefinitionsState get() {
		return INSTANCE;
	}

	public void setChannelTypeDefinitions(HashMap<ChannelTypeMapKey, ArrayList<ParameterMapKey>> channelTypeDefinitions) {
		// Replaces the whole map and keeps the caller's map without copying it.
		this.channelTypeDefinitions = channelTypeDefinitions;
	}

	/**
	 * @return the keys of the channel type, null if it has none
	 */
	public ArrayList<ParameterMapKey> getChannelTypeDefinition(ChannelTypeMapKey key) {
		return channelTypeDefinitions.get(key);
	}
}
