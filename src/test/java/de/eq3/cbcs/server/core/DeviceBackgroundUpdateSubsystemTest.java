/*
 * Starts one HMIPServer for all tests on a RadioModuleStandIn subclass that copies each update
 * command the server sends into updateCommands before passing the frame on. Its settings name a
 * temporary firmware folder with two images of device type 288: version 0x010200 for manufacturer
 * code 1 and 0x020000 for code 2. They also name a file that maps a company prefix of code 1 to
 * the virtual code 2. Tests include PSM devices through the HMIPServerTest helpers, start the work
 * through the legacy API or the event bus, and follow the published notifications. Server, access
 * point and command queue are shared, so each test includes devices with SGTINs and addresses of
 * its own.
 */
package de.eq3.cbcs.server.core;

import static de.eq3.cbcs.server.core.HMIPServerTest.listen;
import static de.eq3.cbcs.server.core.HMIPServerTest.next;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eq3.cbcs.devicemanagement.HMIPDeviceFirmwareUpdateState;
import de.eq3.cbcs.legacy.bidcos.rpc.LegacyServiceHandler;
import de.eq3.cbcs.lib.commdevice.RadioModuleStandIn;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.HMIPStack;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPDevice;
import de.eq3.cbcs.server.core.vertx.dto.otau.command.OTAUCommandType;
import de.eq3.cbcs.server.core.vertx.dto.otau.command.OTAUGenericDeviceCommandDTO;
import de.eq3.cbcs.util.core.ServiceProperties;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The background firmware update of the started HMIP program: the firmware loader, the update
 * subsystem, its handlers and the radio module stand-in answering for the devices.
 */
@Timeout(60)
class DeviceBackgroundUpdateSubsystemTest {
	/** More than 256 frames, so the sequence numbers wrap. */
	static final byte[] IMAGE = new byte[20000];
	/**
	 * Written into each image header and expected back in the command that starts the install.
	 */
	static final byte[] MAC = {0x0A, 0x0B, 0x0C};

	static Vertx vertx;
	static ShareableHMIPAccessPoint accessPoint;
	static LegacyServiceHandler api;
	/** The update commands the access point sent, as frames. */
	static final BlockingQueue<byte[]> updateCommands = new LinkedBlockingQueue<>();

	@BeforeAll
	static void start() throws Exception {
		// The last byte differs from the 0x5A fill, so data copied to a wrong offset would not
		// match IMAGE.
		Arrays.fill(IMAGE, (byte) 0x5A);
		IMAGE[IMAGE.length - 1] = 1;
		Path firmware = Files.createTempDirectory("firmware");
		Files.write(firmware.resolve("psm.bin"), image(1, 0x010200, IMAGE));
		Files.write(firmware.resolve("psm-oem.bin"), image(2, 0x020000, new byte[10]));
		Path divergent = Files.createTempFile("divergent", ".json");
		// The company prefix 1193046 is 0x123456, the digits after 30 in the divergent device's
		// SGTIN below; the other device has 123457 there.
		Files.writeString(divergent, "{\"divergentDeviceTypes\": [{\"manufacturerCode\": 1, \"deviceTypeId\": 288, "
				+ "\"virtualManufacturerCode\": 2, \"companyPrefix\": 1193046}]}");
		Path settings = Files.createTempFile("hmip", ".conf");
		// Persistence goes to a fresh temporary folder and responses time out after 2000 ms; the
		// remaining keys point the server at the module's SGTIN, the firmware folder and the
		// divergent file.
		Files.writeString(settings, "Persistence.Folder=" + Files.createTempDirectory("otau-devices") + "\nTransaction.ResponseTimeout=2000\n"
				+ "RadioModule.StandIn.SGTIN=" + HMIPServerTest.AP_SGTIN + "\nFirmwareUpdate.Folder=" + firmware
				+ "\nFirmwareUpdate.BG.OTAU.divergent.device.type.definition.file=" + divergent + "\n");
		ServiceProperties.init(settings.toString());
		vertx = new HMIPServer(new RadioModuleStandIn() {
			@Override
			public void sendFrame(String accessPointId, byte[] frame) {
				// Only frames matching these three bytes are copied, from byte 4 on, which is why
				// the tests read command bytes at 15, 16, 17 and 21; every frame still reaches the
				// module through super.
				if (frame[0] == 2 && frame[2] == HMIPStack.SEND_FRAME && frame[4] == 0x40) {
					updateCommands.add(Arrays.copyOfRange(frame, 4, frame.length));
				}
				super.sendFrame(accessPointId, frame);
			}
		}).getVertx();
		accessPoint = HMIPServerTest.accessPoint(vertx);
		api = new LegacyServiceHandler(vertx, 5, "127.0.0.1");
	}

	/**
	 * An image file of the shipped device type under the manufacturer code.
	 */
	static byte[] image(int manufacturerCode, int version, byte[] data) {
		// A 10-byte header comes first: 2 bytes of manufacturer code, 2 bytes of device type 288,
		// the version as 3 big-endian bytes (0x010200 becomes 01 02 00) and the 3 MAC bytes; the
		// data follows.
		return ByteBuffer.allocate(10 + data.length).putShort((short) manufacturerCode).putShort((short) 288)
				.put((byte) (version >> 16)).put((byte) (version >> 8)).put((byte) version).put(MAC).put(data).array();
	}

	static ShareableHMIPDevice include(String sgtin, String address, ListenerMode listenerMode) {
		ShareableHMIPDevice device = HMIPServerTest.psm(vertx, sgtin, address);
		// The listener mode is set before inclusion.
		device.setListenerMode(listenerMode);
		return HMIPServerTest.include(vertx, accessPoint, device);
	}

	/**
	 * The update states published for the device up to the given one, in order.
	 */
	static List<String> statesUntil(BlockingQueue<JsonObject> notifications, String deviceId, String last) throws InterruptedException {
		List<String> states = new ArrayList<>();
		// Polls until last appears. Notifications of other types or devices are taken from the
		// queue and dropped, and 30 seconds without any notification fail the test with the states
		// seen so far.
		while (!states.contains(last)) {
			JsonObject notification = notifications.poll(30, TimeUnit.SECONDS);
			assertNotNull(notification, "states so far " + states);
			if ("DEVICE_UPDATE_STATE_CHANGED".equals(notification.getString("notification.type"))
					&& deviceId.equals(notification.getString("device.id"))) {
				states.add(notification.getString("device.updatestate"));
			}
		}
		return states;
	}

	@Test
	void deliversTheImageToAPermanentListenerWhichThenInstallsIt() throws Exception {
		ShareableHMIPDevice device = include("3000000000000000000000E1", "E10001", ListenerMode.PERMANENT_LISTENER);
		BlockingQueue<JsonObject> notifications = listen(vertx, "backend.notification.hmip");
		api.refreshDeployedDeviceFirmwareList();
		// A permanent listener goes straight from NEW_FIRMWARE_AVAILABLE to delivering the image.
		assertEquals(List.of("NEW_FIRMWARE_AVAILABLE", "DELIVER_FIRMWARE_IMAGE"),
				statesUntil(notifications, device.getID(), "DELIVER_FIRMWARE_IMAGE"));
		JsonObject ready = next(notifications, "DEVICE_READY_FOR_UPDATE").getJsonArray("list.device").getJsonObject(0);
		assertEquals(device.getID(), ready.getString("device.id"));
		assertEquals("READY_FOR_UPDATE", ready.getString("device.updatestate"));
		// 0x010200 is the version in the header of psm.bin.
		assertEquals(0x010200, device.getAvailableFirmwareVersion());

		byte[] delivered = new byte[IMAGE.length];
		for (byte[] frame : updateCommands) {
			// Commands with 0x03 at byte 15 carry data: a big-endian offset at bytes 17 to 20 and
			// the data from byte 21 on. Placing each chunk by its offset rebuilds IMAGE whatever
			// the frame order or the wrapped sequence numbers.
			if (frame[15] == 0x03) {
				int offset = ByteBuffer.wrap(frame, 17, 4).getInt();
				System.arraycopy(frame, 21, delivered, offset, frame.length - 21);
			}
		}
		assertArrayEquals(IMAGE, delivered);

		// Cleared so the first command polled next is the one installFirmware sends.
		updateCommands.clear();
		assertTrue(api.installFirmware(device.getID()));
		assertEquals(HMIPDeviceFirmwareUpdateState.PERFORMING_UPDATE, device.getUpdateState());
		// poll does not wait, so the command must already be queued when installFirmware returns.
		byte[] doUpdate = updateCommands.poll();
		// Byte 15 is 0x01 and bytes 16 to 18 carry the MAC from the image header.
		assertEquals(0x01, doUpdate[15]);
		assertArrayEquals(MAC, Arrays.copyOfRange(doUpdate, 16, 19));
	}

	@Test
	void startUpdateIsRefusedUnlessReadyAndWaitsForAnEventListener() throws Exception {
		ShareableHMIPDevice device = include("3000000000000000000000E2", "E20001", ListenerMode.EVENT_LISTENER);
		BlockingQueue<JsonObject> notifications = listen(vertx, "backend.notification.hmip");
		// A device not ready for update gets RESPONSE_NAK and an SGTIN of no included device gets
		// UNKNOWN_DEVICE, each echoing the request id sent.
		startUpdate(1, device.getID());
		assertEquals(1, next(notifications, "RESPONSE_NAK").getInteger("request.id"));
		startUpdate(2, "300000000000000000000000");
		assertEquals(2, next(notifications, "UNKNOWN_DEVICE").getInteger("request.id"));

		device.setUpdateState(HMIPDeviceFirmwareUpdateState.READY_FOR_UPDATE);
		// Once the device is ready, an event listener's update is only queued: the notification is
		// TRANSMISSION_PENDING and the state DO_UPDATE_PENDING.
		startUpdate(3, device.getID());
		assertEquals(3, next(notifications, "TRANSMISSION_PENDING").getInteger("request.id"));
		assertEquals(HMIPDeviceFirmwareUpdateState.DO_UPDATE_PENDING, device.getUpdateState());
	}

	static void startUpdate(int requestId, String deviceId) {
		// Sends the start command as JSON to the subsystem's event bus address, for the shared
		// access point.
		vertx.eventBus().send("firmware.update.subsystem.command", new OTAUGenericDeviceCommandDTO("test", requestId,
				OTAUCommandType.FIRMWARE_UPDATE_COMMAND_START_UPDATE, accessPoint.getID(), deviceId).toJson());
	}

	@Test
	void aDeviceOfTheDivergentFilesCompanyGetsTheImageOfItsVirtualManufacturer() throws Exception {
		ShareableHMIPDevice divergent = include("301234560000000000000E31", "E30001", ListenerMode.EVENT_LISTENER);
		ShareableHMIPDevice other = include("301234570000000000000E32", "E30002", ListenerMode.EVENT_LISTENER);
		BlockingQueue<JsonObject> notifications = listen(vertx, "backend.notification.hmip");
		// A second queue is needed because statesUntil drops the other device's notifications from
		// the queue it reads.
		BlockingQueue<JsonObject> otherNotifications = listen(vertx, "backend.notification.hmip");
		api.refreshDeployedDeviceFirmwareList();
		statesUntil(notifications, divergent.getID(), "NEW_FIRMWARE_AVAILABLE");
		// 0x020000 comes from psm-oem.bin of manufacturer code 2, while the device outside the
		// prefix gets psm.bin's 0x010200.
		assertEquals(0x020000, divergent.getAvailableFirmwareVersion());
		statesUntil(otherNotifications, other.getID(), "NEW_FIRMWARE_AVAILABLE");
		assertEquals(0x010200, other.getAvailableFirmwareVersion());
	}
}
