package de.eq3.cbcs.devicedescription.channelspecification;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the link types, link role and link configuration keys of each channel type, as the
 * ChannelTypeReader loaded them.
 */
public class ChannelTypeDefinitionsLinks {
	private static final ChannelTypeDefinitionsLinks INSTANCE = new ChannelTypeDefinitionsLinks();

	/**
	 * All three maps are empty until set, so every lookup before loading returns null.
	 */
	private HashMap<ChannelTypeMapKey, ArrayList<String>> linkTypes = new HashMap<>();
	private HashMap<ChannelTypeMapKey, String> linkRoles = new HashMap<>();
	private HashMap<ChannelTypeMapKey, ArrayList<ParameterMapKey>> linkConfiguration = new HashMap<>();

	public static ChannelTypeDefinitionsLinks get() {
		return INSTANCE;
	}

	/**
	 * Each setter replaces its map whole and keeps the caller's map without copying it.
	 */
	public void setLinkTypes(HashMap<ChannelTypeMapKey, ArrayList<String>> linkTypes) {
		this.linkTypes = linkTypes;
	}

	public void setLinkRoles(HashMap<ChannelTypeMapKey, String> linkRoles) {
		this.linkRoles = linkRoles;
	}

	public void setLinkConfiguration(HashMap<ChannelTypeMapKey, ArrayList<ParameterMapKey>> linkConfiguration) {
		this.linkConfiguration = linkConfiguration;
	}

	/**
	 * @return the link type names of the channel type, null if it has none
	 */
	public ArrayList<String> getLinkTypes(ChannelTypeMapKey key) {
		return linkTypes.get(key);
	}

	/**
	 * @return the link role name of the channel type, null if the type is unknown
	 */
	public String getLinkRole(ChannelTypeMapKey key) {
		// ChannelTypeDescription turns a null role into LinkRole.NONE.
		return linkRoles.get(key);
	}

	/**
	 * @return the link configuration keys of the channel type, null if it has none
	 */
	public ArrayList<ParameterMapKey> getLinkConfiguration(ChannelTypeMapKey key) {
		return linkConfiguration.get(key);
	}
}
