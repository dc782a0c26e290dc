/*
 * Deploys a FilePersistency verticle into a new Vert.x instance for each test, with a fresh
 * temporary persistence folder. It also queues every message sent on the HMIP notification and
 * command addresses. Each test builds a device, calls the persistency's methods directly, and then
 * checks three things: the device's pending flags, what the persistency reads back, and the
 * messages taken from the queue in arrival order. Because the queue is filled from the event bus,
 * the tests wait on it with a timeout instead of expecting messages at once.
 */
package de.eq3.cbcs.server.core.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eq3.cbcs.devicedescription.DeviceType;
import de.eq3.cbcs.devicedescription.HMIPDeviceDescription;
import de.eq3.cbcs.devicedescription.channelspecification.ChannelTypeReader;
import de.eq3.cbcs.devicedescription.devicespecification.DeviceDescriptionReader;
import de.eq3.cbcs.devicemanagement.LinkPartner;
import de.eq3.cbcs.devicemanagement.LinkState;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPDevice;

import io.vertx.core.DeploymentOptions;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules of the current and pending configuration, the listener mode and the link states,
 * through the file persistence.
 */
class AbstractPersistencyTest {
	/**
	 * Created in deploy and closed in close, so no verticle, consumer or message outlives a test.
	 */
	private Vertx vertx;
	private FilePersistency persistency;
	/**
	 * Written by event bus handlers and read by the test thread. A blocking queue lets next wait
	 * for a message that is still in flight.
	 */
	private final BlockingQueue<JsonObject> messages = new LinkedBlockingQueue<>();

	@BeforeEach
	void deploy() throws Exception {
		vertx = Vertx.vertx();
		// Both consumers are registered before the verticle is deployed, so messages it sends
		// during or after its start land in the queue.
		vertx.eventBus().<JsonObject>consumer("backend.notification.hmip", message -> messages.add(message.body()));
		vertx.eventBus().<JsonObject>consumer("backend.command.hmip", message -> messages.add(message.body()));
		persistency = new FilePersistency();
		// Completes with the deployment ID. A failed deployment gives a null result, which the
		// assertion turns into a failed setup; get throws if nothing completes within 10 seconds.
		CompletableFuture<String> deployed = new CompletableFuture<>();
		vertx.deployVerticle(persistency, new DeploymentOptions().setConfig(new JsonObject().put("persistenceFolder",
				Files.createTempDirectory("persistency").toString())), result -> deployed.complete(result.result()));
		assertNotNull(deployed.get(10, TimeUnit.SECONDS));
	}

	@AfterEach
	void close() {
		vertx.close();
	}

	/**
	 * Loads the channel types, then takes the first device type of the first loaded description.
	 * The new device is added to a new access point "AP", so each call yields a separate device
	 * with the same SGTIN.
	 */
	private static ShareableHMIPDevice device(ListenerMode listenerMode) {
		new ChannelTypeReader().loadChannelTypeDefinitions();
		DeviceType type = new DeviceDescriptionReader().loadDeviceDescriptions().get(0).getDeviceTypeList().get(0);
		ShareableHMIPDevice device = new ShareableHMIPDevice("300000000021000000000042", (HMIPDeviceDescription) type.getDeviceDescription(),
				"123456", 0x010000, 0, (byte) 0, listenerMode, type);
		new ShareableHMIPAccessPoint("AP", null).addDevice(device);
		return device;
	}

	/**
	 * Returns the oldest queued message. The poll gives null after 5 seconds, so a message that
	 * never comes fails the test instead of blocking it.
	 */
	private JsonObject next() throws InterruptedException {
		JsonObject message = messages.poll(5, TimeUnit.SECONDS);
		assertNotNull(message);
		return message;
	}

	@Test
	void pendingValueEqualToTheCurrentOneIsPruned() throws Exception {
		ShareableHMIPDevice device = device(ListenerMode.PERMANENT_LISTENER);
		persistency.savePendingDeviceConfiguration(device, 0, Map.of("DUTYCYCLE_LIMIT", 100), true);
		assertTrue(device.isDeviceConfigPending());
		JsonObject pending = next();
		assertEquals("DEVICE_CONFIGURATION_PENDING_CHANGED", pending.getString("notification.type"));
		// Reading the configuration already returns the pending 100, before the device has
		// confirmed anything.
		assertEquals(100, persistency.handleGetDeviceConfigurationCommand(device, 0).getInteger("DUTYCYCLE_LIMIT"));

		// the device confirms the value; a number equal in value counts as the same
		persistency.saveDeviceConfiguration(device, 0, Map.of("DUTYCYCLE_LIMIT", 100.0));
		// The pending Integer 100 and the confirmed Double 100.0 are treated as equal, so both the
		// pending flag and the pending map are cleared.
		assertFalse(device.isDeviceConfigPending());
		assertTrue(persistency.handleGetDevicePendingConfigurationCommand(device, 0).isEmpty());

		// a pending value that is already current is pruned at once
		persistency.savePendingDeviceConfiguration(device, 0, Map.of("DUTYCYCLE_LIMIT", 100.0), true);
		assertFalse(device.isDeviceConfigPending());
	}

	@Test
	void listenerModeFollowsBurstAndFullReception() throws Exception {
		ShareableHMIPDevice burst = device(ListenerMode.TRIPLE_BURST_LISTENER);
		// BURST_RX true on a triple burst listener leaves its mode as it is. The next call, with
		// BURST_RX false and true as the last argument, is the one after which a
		// DEVICE_LISTENER_MODE_UPDATE command is expected.
		persistency.updateListenerModeByParameter(burst, Map.of("BURST_RX", true), false);
		assertEquals(ListenerMode.TRIPLE_BURST_LISTENER, burst.getListenerMode());
		persistency.updateListenerModeByParameter(burst, Map.of("BURST_RX", false), true);
		assertEquals(ListenerMode.PERMANENT_LISTENER, burst.getListenerMode());
		assertEquals("DEVICE_LISTENER_MODE_UPDATE", next().getString("command"));

		ShareableHMIPDevice event = device(ListenerMode.EVENT_LISTENER);
		// For an event listener, BURST_RX false changes nothing, while PERMANENT_FULL_RX true
		// makes it a permanent listener.
		persistency.updateListenerModeByParameter(event, Map.of("BURST_RX", false), false);
		assertEquals(ListenerMode.EVENT_LISTENER, event.getListenerMode());
		persistency.updateListenerModeByParameter(event, Map.of("PERMANENT_FULL_RX", true), false);
		assertEquals(ListenerMode.PERMANENT_LISTENER, event.getListenerMode());
	}

	@Test
	void linkBecomesEstablishedWhenItsConfigurationIsConfirmed() {
		ShareableHMIPDevice device = device(ListenerMode.PERMANENT_LISTENER);
		// A partner on channel 2 still to be configured. updateLinkConfigPending derives the
		// device's link pending flag from it.
		LinkPartner partner = new LinkPartner("3000000000210000000000FF", 1, "654321");
		partner.setState(LinkState.TO_BE_CONFIGURED);
		device.getChannel(2).addLinkPartner(partner);
		device.updateLinkConfigPending();
		// The same stored record is passed to the pending save, the confirmed save and the final
		// read, so all three work on one record.
		PersistentDevice record = persistency.loadSpecificDevice(device);
		persistency.handleSaveDeviceLinkPendingConfigurationCommand(device, 2, record, partner, Map.of("LONG_ON_TIME_BASE", 3), false);
		assertTrue(device.isLinkConfigPending());

		// the copy the caller holds is equal to the channel's partner, whatever its state
		LinkPartner copy = new LinkPartner("3000000000210000000000FF", 1, "654321");
		// Confirming the same value through the stateless copy marks the channel's own partner
		// ESTABLISHED and clears the link pending flag. The value 3 is then read back through the
		// record and the copy.
		persistency.handleSaveDeviceLinkConfigurationCommand(device, 2, record, copy, Map.of("LONG_ON_TIME_BASE", 3));
		assertEquals(LinkState.ESTABLISHED, device.getChannel(2).getLinkPartners().get(0).getState());
		assertFalse(device.isLinkConfigPending());
		assertEquals(3, persistency.handleGetDeviceLinkConfigurationCommand(2, record, copy).getInteger("LONG_ON_TIME_BASE"));
	}
}
