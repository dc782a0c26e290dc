/*
 * Checks that the device and channel type readers build descriptions whose channels hold the very
 * parameter objects registered in ConfigurationParameterFactory and StateParameterFactory, which
 * is why the assertions use assertSame through the config and state helpers. The bundled channel
 * type definitions are loaded again before each test. Two tests then read XML files written to a
 * temporary folder: one shows that a single broken file ends a whole load, the other that
 * generated parameters join a folder channel type. The OEM test changes the process-wide
 * ServiceProperties and restores the default in a finally block, so later tests see the bundled
 * setup.
 */
package de.eq3.cbcs.devicedescription;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eq3.cbcs.devicedescription.channelspecification.ChannelTypeDefinitionsConfiguration;
import de.eq3.cbcs.devicedescription.channelspecification.ChannelTypeMapKey;
import de.eq3.cbcs.devicedescription.channelspecification.ChannelTypeReader;
import de.eq3.cbcs.devicedescription.channelspecification.ConfigurationParameterFactory;
import de.eq3.cbcs.devicedescription.channelspecification.IGeneratedParameterFactory;
import de.eq3.cbcs.devicedescription.channelspecification.ParameterMapKey;
import de.eq3.cbcs.devicedescription.channelspecification.StateParameterFactory;
import de.eq3.cbcs.devicedescription.devicespecification.DeviceDescriptionReader;
import de.eq3.cbcs.util.core.ServiceProperties;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeviceDescriptionReaderTest {

	/**
	 * Every test starts from the bundled definitions; the failed-load test relies on MAINTENANCE
	 * version 1 from this load still being present afterwards.
	 */
	@BeforeEach
	void loadChannelTypes() {
		new ChannelTypeReader().loadChannelTypeDefinitions();
	}

	private static ParameterMapKey key(String id, String subtype) {
		return new ParameterMapKey(id, subtype);
	}

	/**
	 * Returns the registered object itself, so assertSame fails if a description holds an equal
	 * copy instead.
	 */
	private static ConfigurationParameter config(String id, String subtype) {
		return ConfigurationParameterFactory.getConfigurationParameterList().get(key(id, subtype));
	}

	private static StateParameter state(String id, String subtype) {
		return StateParameterFactory.getStateParameterList().get(key(id, subtype));
	}

	/**
	 * Copies the link types into a List in their iteration order, so they can be compared with
	 * List.of, order included.
	 */
	private static List<LinkType> linkTypes(ChannelTypeDescription channel) {
		return StreamSupport.stream(channel.getLinkTypes().spliterator(), false).collect(Collectors.toList());
	}

	@Test
	void loadsSwitchActuatorWithChannelsAndTheirParameters() {
		// Loads from the bundled location; exactly one description is expected, and its first
		// device type is the PSM.
		List<IDeviceDescription> descriptions = new DeviceDescriptionReader().loadDeviceDescriptions();
		assertEquals(1, descriptions.size());
		DeviceType type = descriptions.get(0).getDeviceTypeList().get(0);
		assertEquals("PSM", type.getLabel());
		assertEquals(288, type.getId());
		assertEquals(1, type.getManufacturerCode());
		assertTrue(type.isUpdatable());
		// The version range covers every non-negative int, from 0 up to Integer.MAX_VALUE.
		assertEquals(0, type.getMinVersion().getVersionAsInt());
		assertEquals(Integer.MAX_VALUE, type.getMaxVersion().getVersionAsInt());

		// The cast assumes the PSM's description is an HMIPDeviceDescription, the type that
		// exposes the channel list.
		List<ChannelDescription> channels = ((HMIPDeviceDescription) type.getDeviceDescription()).getChannelDescriptionList();
		// Six channels in index order 0 to 5; channels 2, 3 and 4 share the
		// SWITCH_VIRTUAL_RECEIVER type.
		assertEquals(List.of(ChannelType.MAINTENANCE, ChannelType.SWITCH_TRANSMITTER, ChannelType.SWITCH_VIRTUAL_RECEIVER,
				ChannelType.SWITCH_VIRTUAL_RECEIVER, ChannelType.SWITCH_VIRTUAL_RECEIVER, ChannelType.ENERGY_METER_TRANSMITTER),
				channels.stream().map(c -> c.getChannelTypeDescription().getChannelType()).collect(Collectors.toList()));
		assertEquals(List.of(0, 1, 2, 3, 4, 5), channels.stream().map(ChannelDescription::getIndex).collect(Collectors.toList()));

		// The maintenance channel has only a configuration part: state and link configuration are
		// null and its link role is NONE.
		ChannelTypeDescription maintenance = channels.get(0).getChannelTypeDescription();
		assertSame(config("CYCLIC_INFO_MSG", "default"), maintenance.getConfigurationDescription().getParameter("CYCLIC_INFO_MSG"));
		assertNull(maintenance.getStateDescription());
		assertNull(maintenance.getLinkConfigurationDescription());
		assertEquals(LinkRole.NONE, maintenance.getLinkRole());

		ChannelTypeDescription transmitter = channels.get(1).getChannelTypeDescription();
		// The transmitter's STATE is the READ_ONLY variant, not the default one the receivers use.
		assertSame(state("STATE", "READ_ONLY"), transmitter.getStateDescription().getParameter("STATE"));
		assertNull(transmitter.getConfigurationDescription());
		assertEquals(LinkRole.SENDER, transmitter.getLinkRole());
		assertEquals(List.of(LinkType.SWITCH), linkTypes(transmitter));

		// Channel 4 is the last of the three receivers; its parameters come from three sections
		// (configuration, state and link configuration), each with its own subtype.
		ChannelTypeDescription receiver = channels.get(4).getChannelTypeDescription();
		assertSame(config("LOGIC_COMBINATION", "enum_logic_or"), receiver.getConfigurationDescription().getParameter("LOGIC_COMBINATION"));
		assertSame(config("POWERUP_JUMPTARGET", "enum_switch"), receiver.getConfigurationDescription().getParameter("POWERUP_JUMPTARGET"));
		assertSame(state("STATE", "default"), receiver.getStateDescription().getParameter("STATE"));
		assertSame(state("ON_TIME", "default"), receiver.getStateDescription().getParameter("ON_TIME"));
		assertSame(config("LONG_JT_OFF", "default"), receiver.getLinkConfigurationDescription().getParameter("LONG_JT_OFF"));
		// SHORT_JT_OFF is checked by its default value rather than by identity.
		assertEquals("ONDELAY", receiver.getLinkConfigurationDescription().getParameter("SHORT_JT_OFF").getDefaultValue());
		assertEquals(LinkRole.RECEIVER, receiver.getLinkRole());
		assertEquals(List.of(LinkType.SWITCH), linkTypes(receiver));

		// the device's deviant AVERAGING replaces the channel type's default variant
		ChannelTypeDescription meter = channels.get(5).getChannelTypeDescription();
		assertSame(config("AVERAGING", "switch"), meter.getConfigurationDescription().getParameter("AVERAGING"));
		// Parameters the device does not override keep the channel type's default variant.
		assertSame(config("TX_THRESHOLD_POWER", "default"), meter.getConfigurationDescription().getParameter("TX_THRESHOLD_POWER"));
		assertSame(state("POWER", "default"), meter.getStateDescription().getParameter("POWER"));
		assertSame(state("FREQUENCY_STATUS", "default"), meter.getStateDescription().getParameter("FREQUENCY_STATUS"));
	}

	@Test
	void missingRequiredAttributeEndsTheWholeLoad(@TempDir Path dir) throws IOException {
		// A complete MAINTENANCE definition with typeversion 9, which the assertion below expects
		// to find missing.
		Files.writeString(dir.resolve("channel_type_valid.xml"),
				"<channel type=\"MAINTENANCE\" typeversion=\"9\"><link role=\"NONE\"/><configuration><parameter>CYCLIC_INFO_MSG</parameter></configuration></channel>");
		// The same channel type without the typeversion attribute; this file is what fails the
		// channel type load.
		Files.writeString(dir.resolve("channel_type_no_version.xml"), "<channel type=\"MAINTENANCE\"><link role=\"NONE\"/></channel>");
		// A deviceDescription with id, type and description but no version attribute, used by the
		// device reader's half of the test.
		Files.writeString(dir.resolve("device_no_version.xml"), "<deviceDescription id=\"X\" type=\"X\" description=\"no version\"/>");

		// Reads only the temporary folder instead of the bundled location.
		new ChannelTypeReader(dir.toString()).loadChannelTypeDefinitions();
		// nothing of the failed load is published, the earlier definitions stay
		assertNull(ChannelTypeDefinitionsConfiguration.get().getChannelTypeDefinition(new ChannelTypeMapKey("MAINTENANCE", "9")));
		assertNotNull(ChannelTypeDefinitionsConfiguration.get().getChannelTypeDefinition(new ChannelTypeMapKey("MAINTENANCE", "1")));
		// one broken device file empties the result, the bundled description included
		assertTrue(new DeviceDescriptionReader(dir.toString()).loadDeviceDescriptions().isEmpty());
	}

	/** Generates STATE when called with the integer count 2, as the test file gives it. */
	public static class CountFactory implements IGeneratedParameterFactory<StateParameter> {
		@Override
		public HashMap<ParameterMapKey, StateParameter> getParameterMap(HashMap<String, Object> params) {
			HashMap<ParameterMapKey, StateParameter> map = new HashMap<>();
			// Integer.valueOf(2).equals also compares the class. STATE therefore appears only if
			// the reader turned the p element's text into an Integer, as its type attribute says;
			// a Long or String 2 gives an empty map.
			if (Integer.valueOf(2).equals(params.get("count"))) {
				map.put(key("STATE", "default"), state("STATE", "default"));
			}
			return map;
		}
	}

	@Test
	void folderChannelTypeAddsGeneratedParametersToItsOwnList(@TempDir Path dir) throws IOException {
		// The channel lists POWER directly, generates further parameters through CountFactory with
		// count 2, and names a factory class that does not exist. The asserts below pass only if
		// that unknown factory leaves the rest of the load standing.
		Files.writeString(dir.resolve("channel_type_generated.xml"), "<channel type=\"SWITCH_TRANSMITTER\" typeversion=\"2\">"
				+ "<link role=\"SENDER\"><type>SWITCH</type></link><state><parameter>POWER</parameter>"
				+ "<generated_parameter factory=\"" + CountFactory.class.getName() + "\"><p name=\"count\" type=\"Integer\">2</p>"
				+ "</generated_parameter><generated_parameter factory=\"no.such.Factory\"/></state></channel>");
		new ChannelTypeReader(dir.toString()).loadChannelTypeDefinitions();

		// A ChannelTypeDescription built for SWITCH_TRANSMITTER version 2 takes its state
		// parameters from the definition just read from the folder.
		ChannelTypeDescription channel = new ChannelTypeDescription(ChannelType.SWITCH_TRANSMITTER, "2", List.of(), List.of(), List.of());
		assertSame(state("POWER", "default"), channel.getStateDescription().getParameter("POWER"));
		// STATE is present only because CountFactory received the integer 2 and returned it.
		assertSame(state("STATE", "default"), channel.getStateDescription().getParameter("STATE"));
		// the bundled version 1 is still there beside it
		assertSame(state("STATE", "READ_ONLY"), new ChannelTypeDescription(ChannelType.SWITCH_TRANSMITTER, "1", List.of(), List.of(),
				List.of()).getStateDescription().getParameter("STATE"));
	}

	@Test
	void oemDeviceTypesCopyTheConfiguredEq3Types(@TempDir Path dir) throws IOException {
		Path properties = dir.resolve("oem.properties");
		// Defines one OEM with ID ACME and manufacturer code 7 that copies device type 288, the
		// PSM.
		Files.writeString(properties, "OEM.1.ID=ACME\nOEM.ACME.ManufacturerCode=7\nOEM.ACME.DeviceType.1.ID=288\n");
		// ServiceProperties is process-wide, so this setting reaches the DeviceDescriptionReader
		// created next; init() in the finally block restores the default.
		ServiceProperties.init(properties.toString());
		try {
			IDeviceDescription psm = new DeviceDescriptionReader().loadDeviceDescriptions().get(0);
			// The original PSM type stays at index 0 and the OEM copy is appended at index 1.
			assertEquals(2, psm.getDeviceTypeList().size());
			DeviceType oem = psm.getDeviceTypeList().get(1);
			// The copy's label is the original label, a hyphen and the OEM ID; id and max version
			// are kept, while the manufacturer code becomes 7.
			assertEquals("PSM-ACME", oem.getLabel());
			assertEquals(288, oem.getId());
			assertEquals(7, oem.getManufacturerCode());
			assertEquals(Integer.MAX_VALUE, oem.getMaxVersion().getVersionAsInt());
			// The copy points to the same description object, not to a duplicate.
			assertSame(psm, oem.getDeviceDescription());
		} finally {
			ServiceProperties.init();
		}
	}
}
