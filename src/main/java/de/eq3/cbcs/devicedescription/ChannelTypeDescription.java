/*
 * Builds one channel type's parameter sets once, in the constructor, from three global sources:
 * the per-type key lists in the definition singletons, the device's deviant keys, and the global
 * parameter maps of the two parameter factories. resolve merges the keys and maps them to
 * parameter objects by id, and the constructor wraps each non-empty map in a description object.
 * Link role and link types are read from the links singleton as strings and turned into enum
 * constants. The singletons must be filled before construction, or only the deviant keys are found
 * and the role is NONE.
 */
package de.eq3.cbcs.devicedescription;

import de.eq3.cbcs.devicedescription.channelspecification.ChannelTypeDefinitionsConfiguration;
import de.eq3.cbcs.devicedescription.channelspecification.ChannelTypeDefinitionsLinks;
import de.eq3.cbcs.devicedescription.channelspecification.ChannelTypeDefinitionsState;
import de.eq3.cbcs.devicedescription.channelspecification.ChannelTypeMapKey;
import de.eq3.cbcs.devicedescription.channelspecification.ConfigurationParameterFactory;
import de.eq3.cbcs.devicedescription.channelspecification.ParameterMapKey;
import de.eq3.cbcs.devicedescription.channelspecification.StateParameterFactory;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The parameters and link settings of one channel type and version, as the channel type
 * definitions give them, with a device's deviant parameters replacing those of the same id.
 * The ChannelTypeReader must have loaded the definitions before.
 */
public class ChannelTypeDescription {
	private static final IEQ3Logger logger = EQ3LoggerFactory.getLogger(ChannelTypeDescription.class);

	private final ChannelType channelType;
	private final ConfigurationDescription configurationDescription;
	private final StateDescription stateDescription;
	private final ConfigurationDescription linkConfigurationDescription;
	private final LinkRole linkRole;
	private final List<LinkType> linkTypes = new ArrayList<>();

	public ChannelTypeDescription(ChannelType channelType, String typeVersion, List<ParameterMapKey> deviantConfigurationParameters,
			List<ParameterMapKey> deviantStateParameters, List<ParameterMapKey> deviantLinkConfigurationParameters) {
		this.channelType = channelType;
		// Definitions are keyed by the enum constant's name and the version string, so both must
		// match what the reader stored; a version that differs gives null key lists, which resolve
		// treats as empty.
		ChannelTypeMapKey key = new ChannelTypeMapKey(channelType.name(), typeVersion);

		HashMap<String, ConfigurationParameter> configuration = resolve(
				ChannelTypeDefinitionsConfiguration.get().getChannelTypeDefinition(key), deviantConfigurationParameters,
				ConfigurationParameterFactory.getConfigurationParameterList());
		HashMap<String, StateParameter> state = resolve(ChannelTypeDefinitionsState.get().getChannelTypeDefinition(key),
				deviantStateParameters, StateParameterFactory.getStateParameterList());
		// Link configuration keys are looked up in the same global configuration parameter map as
		// the channel configuration keys.
		HashMap<String, ConfigurationParameter> linkConfiguration = resolve(
				ChannelTypeDefinitionsLinks.get().getLinkConfiguration(key), deviantLinkConfigurationParameters,
				ConfigurationParameterFactory.getConfigurationParameterList());
		// a channel without parameters of a kind has no description of that kind
		this.configurationDescription = configuration.isEmpty() ? null : new ConfigurationDescription(configuration);
		this.stateDescription = state.isEmpty() ? null : new StateDescription(state);
		this.linkConfigurationDescription = linkConfiguration.isEmpty() ? null : new ConfigurationDescription(linkConfiguration);

		String role = ChannelTypeDefinitionsLinks.get().getLinkRole(key);
		// valueOf throws IllegalArgumentException for a stored role name that is not a LinkRole
		// constant; a type with no stored role gets NONE.
		this.linkRole = role == null ? LinkRole.NONE : LinkRole.valueOf(role);
		List<String> types = ChannelTypeDefinitionsLinks.get().getLinkTypes(key);
		if (types != null) {
			for (String type : types) {
				// Each stored name must be a LinkType constant, or valueOf throws; order and
				// repeats are kept as stored.
				linkTypes.add(LinkType.valueOf(type));
			}
		}
	}

	/**
	 * Looks the keys up in the parameter list; a deviant key replaces the key of the same id.
	 * Unknown keys are logged and left out.
	 */
	private static <T extends AbstractParameter> HashMap<String, T> resolve(List<ParameterMapKey> keys, List<ParameterMapKey> deviantKeys,
			HashMap<ParameterMapKey, T> parameterList) {
		// Copying keeps the removeIf below from changing the list held by the definitions
		// singleton; a null list, meaning no keys for the type, starts empty.
		List<ParameterMapKey> merged = keys == null ? new ArrayList<>() : new ArrayList<>(keys);
		// deviantKeys must not be null: the loop throws NullPointerException on it, while an empty
		// list leaves the base keys unchanged.
		for (ParameterMapKey deviantKey : deviantKeys) {
			// Keys match by parameter id alone, so a deviant key with another subtype replaces
			// every base key of that id, e.g. base [A/default, B/default] with deviant [B/x]
			// merges to [A/default, B/x].
			merged.removeIf(k -> k.getParameterID().equals(deviantKey.getParameterID()));
			merged.add(deviantKey);
		}
		HashMap<String, T> parameters = new HashMap<>();
		for (ParameterMapKey k : merged) {
			// The lookup uses the full key, id and subtype, so a known id with an unknown subtype
			// is also logged and left out.
			T parameter = parameterList.get(k);
			if (parameter == null) {
				logger.warn("Unknown parameter or subtype: {}", k);
			} else {
				// The result is keyed by id alone, so two base keys with the same id and no
				// deviant for it leave only the later one.
				parameters.put(k.getParameterID(), parameter);
			}
		}
		return parameters;
	}

	public ChannelType getChannelType() {
		return channelType;
	}

	public ConfigurationDescription getConfigurationDescription() {
		return configurationDescription;
	}

	public StateDescription getStateDescription() {
		return stateDescription;
	}

	public ConfigurationDescription getLinkConfigurationDescription() {
		return linkConfigurationDescription;
	}

	public LinkRole getLinkRole() {
		return linkRole;
	}

	public Iterable<LinkType> getLinkTypes() {
		return linkTypes;
	}
}
