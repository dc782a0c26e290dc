/*
 * Acts as a BidCoS interface and as a logic layer calling the shared TestServer over XML-RPC on
 * /bidcos and /groups. Results are checked against three sources: the calls InterfaceStandIn
 * recorded, the server's start log, and the measurement database. All tests share one running
 * server, so a test that changes its state undoes the change before it ends. The device cache is
 * restored with deleteDevices, and the callback registration is withdrawn by an init with an empty
 * ID.
 */
package de.eq3.ccu.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.rrd4j.core.RrdDb;

/**
 * The callbacks of the interfaces on /bidcos, the groups on /groups and the measurement logging,
 * through the started server and the interface stand-in.
 */
class BidCosTest {
	private static final String DEVICE = InterfaceStandIn.DEVICE;
	/**
	 * Channel 1 of group INT0000001, the group TestServer stores with members :2, :3, :1 and
	 * UNKNOWN:1 of DEVICE.
	 */
	private static final String GROUP = "INT0000001:1";

	private static Object bidcos(String method, Object... args) throws Exception {
		return TestServer.client("/bidcos").execute(method, args);
	}

	private static Object groups(String method, Object... args) throws Exception {
		return TestServer.client("/groups").execute(method, args);
	}

	/**
	 * Maps an XML-RPC array of structs to their ADDRESS values, in order. Lists can then be
	 * compared by address alone, whatever other fields they carry.
	 */
	private static List<?> addresses(Object devices) {
		return Arrays.stream((Object[]) devices).map(device -> ((Map<?, ?>) device).get("ADDRESS")).toList();
	}

	@Test
	void cacheOfAnInterfaceFollowsItsCallbacks() throws Exception {
		// On start the server called init on InterfaceStandIn with its own /bidcos URL and the ID
		// HmIP-RF.
		assertTrue(TestServer.INTERFACE.calls.contains("init http://127.0.0.1:" + TestServer.PORT + "/bidcos HmIP-RF"), TestServer.INTERFACE.calls.toString());
		assertEquals(addresses(TestServer.INTERFACE.listDevices()), addresses(bidcos("listDevices", "HmIP-RF")));
		bidcos("newDevices", "HmIP-RF", new Object[] { Map.of("ADDRESS", "NEW0000001", "TYPE", "PSM"), Map.of("ADDRESS", "NEW0000001:1", "TYPE", "X") });
		// A second newDevices for the same address replaces that entry: PSM2 is listed and PSM is
		// not, while the channel added by the first call stays.
		bidcos("newDevices", "HmIP-RF", new Object[] { Map.of("ADDRESS", "NEW0000001", "TYPE", "PSM2") });
		List<?> devices = Arrays.asList((Object[]) bidcos("listDevices", "HmIP-RF"));
		assertTrue(devices.contains(Map.of("ADDRESS", "NEW0000001", "TYPE", "PSM2")) && !devices.contains(Map.of("ADDRESS", "NEW0000001", "TYPE", "PSM")), devices.toString());
		assertTrue(addresses(devices.toArray()).contains("NEW0000001:1"));
		// Deleting both addresses brings the cache back to what InterfaceStandIn lists; an
		// interface ID that is not configured lists nothing.
		bidcos("deleteDevices", "HmIP-RF", new Object[] { "NEW0000001", "NEW0000001:1" });
		assertEquals(addresses(TestServer.INTERFACE.listDevices()), addresses(bidcos("listDevices", "HmIP-RF")));
		assertEquals(0, ((Object[]) bidcos("listDevices", "OTHER")).length);
	}

	@Test
	void storedGroupsOfKnownTypesAreListedWithTheirFittingMembers() throws Exception {
		List<?> listed = addresses(groups("listDevices"));
		// INT0000002 is dropped because DIMMER is not a known group type. Channel :1 and UNKNOWN:1
		// are left out of INT0000001, which leaves :2 and :3 as its members.
		assertTrue(listed.contains("INT0000001") && listed.contains(GROUP) && !listed.contains("INT0000002"), listed.toString());
		assertTrue(TestServer.START_LOG.contains("Group INT0000002 left out: Unknown group type DIMMER"), TestServer.START_LOG);
		assertTrue(TestServer.START_LOG.contains("Member " + DEVICE + ":1 left out") && TestServer.START_LOG.contains("Member UNKNOWN:1 left out"),
				TestServer.START_LOG);
	}

	@Test
	void valuePutOnTheGroupGoesToEachMember() throws Exception {
		// One putParamset reaches each remaining member, in member order: :2, then :3.
		groups("putParamset", GROUP, "VALUES", Map.of("STATE", true));
		List<String> puts = TestServer.INTERFACE.calls.stream().filter(call -> call.startsWith("putParamset")).toList();
		assertEquals(List.of("putParamset " + DEVICE + ":2 VALUES {STATE=true}", "putParamset " + DEVICE + ":3 VALUES {STATE=true}"), puts);
	}

	@Test
	void memberEventSetsTheGroupValueAndReachesTheCallbacks() throws Exception {
		// Registers InterfaceStandIn as the /groups callback under the ID "logic". The init with
		// an empty ID at the end withdraws it again, so later tests get no events.
		groups("init", TestServer.INTERFACE_URL, "logic");
		for (boolean state : new boolean[] { true, false }) {
			bidcos("event", "HmIP-RF", DEVICE + ":3", "STATE", state);
			assertEquals(state, ((Map<?, ?>) groups("getParamset", GROUP, "VALUES")).get("STATE"));
			assertTrue(TestServer.INTERFACE.calls.contains("event logic " + GROUP + " STATE " + state), TestServer.INTERFACE.calls.toString());
		}
		// ON_TIME is not a group value, so the group's VALUES paramset does not take it.
		bidcos("event", "HmIP-RF", DEVICE + ":3", "ON_TIME", 5.0);
		assertFalse(((Map<?, ?>) groups("getParamset", GROUP, "VALUES")).containsKey("ON_TIME"));
		groups("init", TestServer.INTERFACE_URL, "");
	}

	@Test
	void energyMeterValuesOfTheConfiguredChannelLandInTheDatabase() throws Exception {
		// Whole seconds, to match the database's update time. The channel 4 event with 99.0 must
		// not overwrite POWER, which is why the last value is still 12.5.
		long before = System.currentTimeMillis() / 1000;
		bidcos("event", "HmIP-RF", DEVICE + ":5", "POWER", 12.5);
		bidcos("event", "HmIP-RF", DEVICE + ":5", "ENERGY_COUNTER", 345.0);
		bidcos("event", "HmIP-RF", DEVICE + ":4", "POWER", 99.0);
		long after = System.currentTimeMillis() / 1000;
		// Gives the asynchronous logging time to write the values before the database file is
		// opened.
		Thread.sleep(2000);
		try (RrdDb database = RrdDb.getBuilder().setPath(TestServer.FOLDER.resolve("measurement.rrd").toString()).readOnly().build()) {
			assertTrue(database.getLastUpdateTime() >= before && database.getLastUpdateTime() <= after, String.valueOf(database.getLastUpdateTime()));
			assertEquals(12.5, database.getDatasource("POWER").getLastValue());
			assertEquals(345.0, database.getDatasource("ENERGY_COUNTER").getLastValue());
		}
	}
}
