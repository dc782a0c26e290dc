/*
 * Calls HMIPNetworkManagementHandler.handleNetworkManagementFrame directly with inclusion requests
 * built by HMIPServerTest.inclusionRequest. It checks what is published and what lands in the
 * shared device map under each SGTIN. Every request comes from address 654321, and each test uses
 * its own SGTIN. The install mode and whitelist are reset after each test so that one test's
 * whitelist cannot include another test's device. The last test asks for a routing table through
 * the backend command address instead.
 */
package de.eq3.cbcs.server.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.InclusionMetadata;
import de.eq3.cbcs.devicemanagement.InclusionMode;
import de.eq3.cbcs.devicemanagement.InclusionState;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameFactory;
import de.eq3.cbcs.protocol.hmip.networkmanagement.InclusionKeyMode;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.framehandling.HMIPNetworkManagementHandler;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.vertx.eventbus.dto.command.BackendCommandType;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceCommandDTO;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import java.util.concurrent.BlockingQueue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Inclusion requests through HMIPNetworkManagementHandler.handleNetworkManagementFrame as the frame
 * receiver calls it, on the HMIP program started on the radio module stand-in, and the routing
 * table of a device.
 */
@Timeout(30)
class HMIPNetworkManagementHandlerTest {
	static Vertx vertx;
	static ShareableHMIPAccessPoint accessPoint;

	@BeforeAll
	static void start() throws Exception {
		// Starts a new server for this class and uses its registered access point, on which the
		// inclusion runs.
		HMIPServerTest.start();
		vertx = HMIPServerTest.server.getVertx();
		accessPoint = HMIPServerTest.accessPoint;
	}

	@AfterEach
	void installModeOff() {
		// Also called inside a test to turn install mode off before the re-inclusion step.
		accessPoint.setInclusionMode(InclusionMode.MODE_OFF);
		accessPoint.clearInclusionWhiteList();
	}

	static void request(String sgtin) throws Exception {
		HMIPNetworkManagementHandler.handleNetworkManagementFrame(accessPoint,
				HomeMaticIPFrameFactory.parseFrameData(HMIPServerTest.inclusionRequest(sgtin, ByteArrayUtils.getBytes("654321"))), vertx);
	}

	static IDevice device(String sgtin) {
		// Returns null while the SGTIN has not been included, which the negative tests assert.
		return (IDevice) vertx.sharedData().getLocalMap("devicemanagement.hmip.devices").get(sgtin);
	}

	static void whitelist(String sgtin, InclusionKeyMode keyMode) {
		// Only devices on the list may be included, each with the key mode given here.
		accessPoint.setInclusionMode(InclusionMode.MODE_LIST);
		accessPoint.addToInclusionWhiteList(new InclusionMetadata(sgtin, keyMode, new byte[16]));
	}

	@Test
	void requestOutsideInstallModeIsOnlyAnnounced() throws Exception {
		BlockingQueue<JsonObject> notifications = HMIPServerTest.listen(vertx, "backend.notification.hmip");
		request("3000000000210000000000B1");
		// With install mode off, the request is published as DEVICE_INCLUSION_REQUESTED and no
		// device is created.
		assertEquals("3000000000210000000000B1", HMIPServerTest.next(notifications, "DEVICE_INCLUSION_REQUESTED").getString("device.id"));
		assertNull(device("3000000000210000000000B1"));
	}

	@Test
	void deviceNotOnTheWhitelistIsNotIncluded() throws Exception {
		whitelist("3000000000210000000000B3", InclusionKeyMode.VIA_DEVICE_LOCAL_KEY);
		BlockingQueue<JsonObject> notifications = HMIPServerTest.listen(vertx, "backend.notification.hmip");
		// B2 asks while only B3 is listed, so it is announced but not included.
		request("3000000000210000000000B2");
		assertEquals("3000000000210000000000B2", HMIPServerTest.next(notifications, "DEVICE_INCLUSION_REQUESTED").getString("device.id"));
		assertNull(device("3000000000210000000000B2"));
	}

	@Test
	void localKeyInclusionThenARequestAgainReincludesTheDevice() throws Exception {
		String sgtin = "3000000000210000000000B4";
		whitelist(sgtin, InclusionKeyMode.VIA_DEVICE_LOCAL_KEY);
		BlockingQueue<JsonObject> notifications = HMIPServerTest.listen(vertx, "backend.notification.hmip");
		request(sgtin);
		HMIPServerTest.next(notifications, "DEVICE_INCLUDED");
		// Waits until the device is INCLUDED and its file is written.
		HMIPServerTest.awaitDevice(vertx, sgtin, InclusionState.INCLUDED);
		IDevice device = device(sgtin);
		// The same object sits in the shared map and in the access point's map under its address.
		assertTrue(device == accessPoint.getDevice(device.getAddress()));

		// install mode is off: the device is known, so it is accepted again under its address
		installModeOff();
		request(sgtin);
		HMIPServerTest.next(notifications, "DEVICE_REINCLUDED");
		assertEquals(InclusionState.INCLUDED, device(sgtin).getInclusionState());
		// Re-inclusion keeps the same instance rather than creating a new device.
		assertTrue(device(sgtin) == device);
	}

	@Test
	void masterKeyInclusionWaitsForTheKeyServerAndIncludesNothing() throws Exception {
		String sgtin = "3000000000210000000000B5";
		whitelist(sgtin, InclusionKeyMode.VIA_DEVICE_MASTER_KEY);
		BlockingQueue<JsonObject> notifications = HMIPServerTest.listen(vertx, "backend.notification.hmip");
		request(sgtin);
		// the inclusion data of the radio module went to the key server, which answers none
		HMIPServerTest.next(notifications, "RESPONSE_ACK");
		// The device is created but stays UNKNOWN, as no key came back.
		assertEquals(InclusionState.UNKNOWN, device(sgtin).getInclusionState());
	}

	@Test
	void routingTableAskIsAnsweredWithTheDevicesRoutes() throws Exception {
		IDevice device = HMIPServerTest.include(vertx, accessPoint, HMIPServerTest.psm(vertx, "3000000000210000000000B6", "6543B6"));
		BlockingQueue<JsonObject> notifications = HMIPServerTest.listen(vertx, "backend.notification.hmip");
		// The ROUTING_TABLE_ASK command names the access point, the device, caller "test" and
		// request ID 5.
		vertx.eventBus().send("backend.command.hmip",
				new DeviceCommandDTO(accessPoint.getID(), device.getID(), "test", 5, BackendCommandType.ROUTING_TABLE_ASK).toJson());
		JsonObject table = HMIPServerTest.next(notifications, "RESPONSE_CONFIG_DATA");
		assertEquals(5, table.getInteger("request.id"));
		// A freshly included device reports no routes, so the values object is empty.
		assertTrue(table.getJsonObject("device.parameters.values").isEmpty());
	}
}
