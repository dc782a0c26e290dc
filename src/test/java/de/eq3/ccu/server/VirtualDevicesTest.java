/*
 * Drives the virtual devices that the shared server builds from smarthome/things.json, calling
 * /groups over XML-RPC. The commands sent to a thing are seen in the stderr text that
 * TestServer.logOf captures, and stored values are read back through getParamset. Each address
 * pairs with its thing UID: the UID with colons replaced by underscores, plus ":1". For example,
 * hue:0210:bridge1:lamp1 matches HUE.
 */
package de.eq3.ccu.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eq3.ccu.virtualdevice.service.internal.rega.VirtualDeviceHandlerRega;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.junit.jupiter.api.Test;

/**
 * The virtual devices on /groups and the rules of ThingChannel, through the started server.
 */
class VirtualDevicesTest {
	private static final String LIGHTIFY = "lightify_bulb_gateway1_bulb1:1";
	private static final String HUE = "hue_0210_bridge1_lamp1:1";

	private static Object call(String method, Object... args) throws Exception {
		return TestServer.client("/groups").execute(method, args);
	}

	@Test
	void listDevicesDescribesTheLightsAndTheirChannels() throws Exception {
		Object[] devices = (Object[]) call("listDevices");
		assertTrue(Arrays.stream(devices).anyMatch(device -> HUE.equals(((Map<?, ?>) device).get("ADDRESS"))
				&& "hue_0210_bridge1_lamp1".equals(((Map<?, ?>) device).get("PARENT"))));
	}

	@Test
	void valuesBecomeCommandsAndAreStored() throws Exception {
		// A LEVEL of 0.5 becomes PercentType 50, and red becomes HSB 0,100,100, both on the color
		// channel. WHITE 4250.0 becomes PercentType 50 on color_temperature. The trailing newlines
		// pin where a value ends.
		String log = TestServer.logOf(() -> call("putParamset", HUE, "VALUES", Map.of("LEVEL", 0.5, "RGB", "rgb(255, 0, 0)", "WHITE", 4250.0)));
		assertTrue(log.contains("command PercentType 50 on hue:0210:bridge1:lamp1:color\n"), log);
		assertTrue(log.contains("command HSBType 0.00,100.00,100.00 on hue:0210:bridge1:lamp1:color\n"), log);
		assertTrue(log.contains("command PercentType 50 on hue:0210:bridge1:lamp1:color_temperature"), log);
		// getParamset returns the values exactly as they were put, not the commands made from
		// them.
		assertEquals(Map.of("LEVEL", 0.5, "RGB", "rgb(255, 0, 0)", "WHITE", 4250.0), call("getParamset", HUE, "VALUES"));
	}

	@Test
	void lightifyGetsDecimalsOnBrightnessAndTemperature() throws Exception {
		// Lightify takes decimals: LEVEL 0.499 × 100 gives 49.9 brightness, and WHITE goes through
		// unchanged as 2700.0.
		String log = TestServer.logOf(() -> call("putParamset", LIGHTIFY, "VALUES", Map.of("LEVEL", 0.499, "WHITE", 2700.0)));
		assertTrue(log.contains("command DecimalType 49.9 on lightify:bulb:gateway1:bulb1:brightness"), log);
		assertTrue(log.contains("command DecimalType 2700.0 on lightify:bulb:gateway1:bulb1:temperature"), log);
	}

	@Test
	void dimmerLevelGoesToBrightnessTruncated() throws Exception {
		// The dimmer is the thing TestServer adds. Here 0.499 × 100 = 49.9 becomes 49, truncated,
		// where rounding would give 50.
		String log = TestServer.logOf(() -> call("putParamset", "hue_0100_bridge1_dimmer1:1", "VALUES", Map.of("LEVEL", 0.499)));
		assertTrue(log.contains("command PercentType 49 on hue:0100:bridge1:dimmer1:brightness"), log);
	}

	@Test
	void masterParamsetIsAConfigurationUpdate() throws Exception {
		// A MASTER put is logged as a configuration update of the thing and stored for
		// getParamset.
		String log = TestServer.logOf(() -> call("putParamset", HUE, "MASTER", Map.of("SOFTONOFF", 0.5)));
		assertTrue(log.contains("hue:0210:bridge1:lamp1: configuration update {SOFTONOFF=0.5}"), log);
		assertEquals(Map.of("SOFTONOFF", 0.5), call("getParamset", HUE, "MASTER"));
	}

	@Test
	void unknownAddressOrParamsetIsAFault() {
		XmlRpcException fault = assertThrows(XmlRpcException.class, () -> call("getParamset", "NOSUCHDEVICE:1", "VALUES"));
		assertTrue(fault.getMessage().contains("Unknown address: NOSUCHDEVICE:1"), fault.getMessage());
		// A paramset key other than VALUES or MASTER is refused with a fault naming it.
		fault = assertThrows(XmlRpcException.class, () -> call("putParamset", HUE, "LINK", Map.of()));
		assertTrue(fault.getMessage().contains("Unknown paramset: LINK"), fault.getMessage());
	}

	@Test
	void callbackRegistrationsSurviveARestart() throws Exception {
		// The handler file must keep the first registration when a second handler reads it and
		// then adds another. An init with an empty ID removes that registration from the file.
		call("init", "http://127.0.0.1:1999", "logic");
		VirtualDeviceHandlerRega restarted = new VirtualDeviceHandlerRega(BaseHMServer.serverConfiguration, null, null);
		restarted.initFromHandlerFile();
		restarted.init("http://127.0.0.1:1998", "other");
		String handlerFile = Files.readString(TestServer.FOLDER.resolve("virtualdevices.handlers"));
		assertTrue(handlerFile.contains("1999=logic") && handlerFile.contains("1998=other"), handlerFile);
		restarted.init("http://127.0.0.1:1999", "");
		assertFalse(Files.readString(TestServer.FOLDER.resolve("virtualdevices.handlers")).contains("1999"));
	}
}
