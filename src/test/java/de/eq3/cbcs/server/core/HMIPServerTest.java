/*
 * Starts an HMIPServer on a RadioModuleStandIn set up through a temporary properties file, and
 * holds helpers the other test classes share. listen and next read event-bus notifications, psm
 * and include build and register devices of the shipped type, inclusionRequest builds request
 * frames, and awaitDevice waits until an inclusion is saved. Its own tests cover access point
 * registration, the frame layout, transactions through the writer worker and the adapter response
 * listener, and reloading saved devices after a restart. Every call of start replaces the static
 * persistence folder, module, server and access point.
 */
package de.eq3.cbcs.server.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eq3.cbcs.devicedescription.DeviceType;
import de.eq3.cbcs.devicedescription.HMIPDeviceDescription;
import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.InclusionMetadata;
import de.eq3.cbcs.devicemanagement.InclusionMode;
import de.eq3.cbcs.devicemanagement.InclusionState;
import de.eq3.cbcs.devicemanagement.Transaction;
import de.eq3.cbcs.devicemanagement.TransactionManager;
import de.eq3.cbcs.devicemanagement.TransactionPriority;
import de.eq3.cbcs.hmipcommand.SendFrameCommand;
import de.eq3.cbcs.lib.commdevice.RadioModuleStandIn;
import de.eq3.cbcs.lib.hmiptrxcommadapter.HMIPTRXCommAdapterResponse;
import de.eq3.cbcs.lib.hmiptrxcommadapter.HMIPTRXResponseType;
import de.eq3.cbcs.lib.hmiptrxcommadapter.IResponseListener;
import de.eq3.cbcs.protocol.hmip.BasicFrame;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameFactory;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameHeader;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.networkmanagement.DeviceInclusionRequestFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.InclusionKeyMode;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.server.core.devicedescriptions.DeviceTypeMapKey;
import de.eq3.cbcs.server.core.devicedescriptions.ShareableDeviceTypeList;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPDevice;
import de.eq3.cbcs.server.core.internal.HMIPAdapterResponseListener;
import de.eq3.cbcs.server.core.vertx.HMIPAbstractWriterWorker;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.ServiceProperties;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Starts the HMIP program on the radio module stand-in and drives its transactions and frames.
 */
@Timeout(30)
class HMIPServerTest {
	/**
	 * The SGTIN the RadioModuleStandIn is configured to report, and the key of the access point in
	 * the shared map.
	 */
	static final String AP_SGTIN = "3014F711A0000000000000A1";
	static final String DEVICE_SGTIN = "300000000021000000000042";
	/**
	 * Three zero bytes, used for header address fields that name no device.
	 */
	static final byte[] NO_ADDRESS = new byte[3];

	static Path persistenceFolder;
	static RadioModuleStandIn module;
	static HMIPServer server;
	static ShareableHMIPAccessPoint accessPoint;

	@BeforeAll
	static void start() throws Exception {
		// A new folder for each start, so saved device files from earlier runs are not loaded.
		persistenceFolder = Files.createTempDirectory("hmip-devices");
		Path settings = Files.createTempFile("hmip", ".conf");
		// The RadioModuleStandIn reads its SGTIN and application version from here: version 2.3.1
		// shows up as 0x020301 in the registration test.
		Files.writeString(settings, "Persistence.Folder=" + persistenceFolder + "\nTransaction.ResponseTimeout=2000\n"
				+ "RadioModule.StandIn.SGTIN=" + AP_SGTIN + "\nRadioModule.StandIn.ApplicationVersion=2.3.1\n");
		// Must come before the server is built, which reads these settings.
		ServiceProperties.init(settings.toString());
		module = new RadioModuleStandIn();
		server = new HMIPServer(module);
		// Null if the server has not registered the access point, which the registration test
		// asserts against.
		accessPoint = accessPoint(server.getVertx());
	}

	static ShareableHMIPAccessPoint accessPoint(Vertx vertx) {
		return (ShareableHMIPAccessPoint) vertx.sharedData().getLocalMap("devicemanagement.hmip.accesspoints").get(AP_SGTIN);
	}

	/**
	 * Collects what is published on the address.
	 */
	static BlockingQueue<JsonObject> listen(Vertx vertx, String address) {
		BlockingQueue<JsonObject> messages = new LinkedBlockingQueue<>();
		// Each call adds a consumer that is never removed, so the queue keeps getting every
		// message on the address for the rest of the run.
		vertx.eventBus().<JsonObject>consumer(address, message -> messages.add(message.body()));
		return messages;
	}

	/**
	 * The next message on the queue of the given notification type.
	 */
	static JsonObject next(BlockingQueue<JsonObject> messages, String type) throws InterruptedException {
		while (true) {
			// Each pass either gets a message or fails after 10 seconds, so the loop cannot spin
			// forever. Messages of other types are dropped on the way.
			JsonObject message = messages.poll(10, TimeUnit.SECONDS);
			assertNotNull(message, "no " + type);
			if (type.equals(message.getString("notification.type"))) {
				return message;
			}
		}
	}

	static void awaitDevice(Vertx vertx, String sgtin, InclusionState state) throws InterruptedException {
		// Checks up to 100 times, 100 ms apart, about 10 seconds in all. Both the state and the
		// saved file "<sgtin>.json" must be present.
		for (int i = 0; i < 100; i++) {
			IDevice device = (IDevice) vertx.sharedData().getLocalMap("devicemanagement.hmip.devices").get(sgtin);
			if (device != null && device.getInclusionState() == state && Files.exists(persistenceFolder.resolve(sgtin + ".json"))) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("device not " + state);
	}

	static byte[] inclusionRequest(byte[] address) {
		return inclusionRequest(DEVICE_SGTIN, address);
	}

	static byte[] inclusionRequest(String sgtin, byte[] address) {
		HomeMaticIPFrameHeader header = new HomeMaticIPFrameHeader(HomeMaticIPFrameType.HMIP_NM_DEVICE_INCLUSION_REQUEST, false,
				(byte) 0, address, NO_ADDRESS, address, NO_ADDRESS);
		// Announces manufacturer device type 288 at firmware version 0x010000, the same pair psm
		// uses to look up the device type.
		return new DeviceInclusionRequestFrame(header, ByteArrayUtils.getBytes(sgtin), true, true, 1, 288, 0x010000,
				ListenerMode.PERMANENT_LISTENER, (byte) 0, new byte[8], new byte[4]).toByteArray();
	}

	/**
	 * A transaction of one frame to the device at 123456, current and not yet sent.
	 */
	static int startTransaction(boolean answerExpected, String callerID, int requestID) {
		byte[] device = ByteArrayUtils.getBytes("123456");
		// Exclude-conclude frame with sequence number 1, from the access point to 123456.
		BasicFrame frame = new BasicFrame(new HomeMaticIPFrameHeader(HomeMaticIPFrameType.HMIP_NM_DEVICE_EXCLUDE_CONCLUDE, false,
				(byte) 1, ByteArrayUtils.getBytes(accessPoint.getAddress()), device, ByteArrayUtils.getBytes(accessPoint.getAddress()), device));
		Transaction transaction = new Transaction(new ArrayList<>(List.of(new SendFrameCommand(frame, ListenerMode.PERMANENT_LISTENER,
				answerExpected))), TransactionPriority.NORMAL, callerID);
		transaction.setRequestID(requestID);
		TransactionManager transactionManager = accessPoint.getTransactionManager();
		assertTrue(transactionManager.addTransaction(transaction));
		// Started so it is current. The returned ID is the one adapter responses must carry to
		// reach this transaction.
		assertTrue(transactionManager.startNextTransaction());
		return transactionManager.getCurrentTransactionID();
	}

	@Test
	void startRegistersTheAccessPointWithTheRadioModulesAnswers() {
		assertNotNull(accessPoint);
		assertEquals(0x020301, accessPoint.getVersionInformation().getCoprocessorApplicationVersion());
		assertEquals(0x010000, accessPoint.getVersionInformation().getCoprocessorBootloaderVersion());
		assertEquals("0000A1", accessPoint.getAddress());
	}

	@Test
	void frameLayoutRoundTrip() throws Exception {
		byte[] bytes = inclusionRequest(ByteArrayUtils.getBytes("ABCDEF"));
		DeviceInclusionRequestFrame frame = (DeviceInclusionRequestFrame) HomeMaticIPFrameFactory.parseFrameData(bytes);
		assertEquals("ABCDEF", ByteArrayUtils.getHexString(frame.getHeader().getIpSource()));
		assertEquals(DEVICE_SGTIN, ByteArrayUtils.getHexString(frame.getSGTIN()));
		assertEquals(288, frame.getManufacturerDeviceType());
		assertEquals(0x010000, frame.getManufacturerFirmwareVersion());
		assertEquals(ListenerMode.PERMANENT_LISTENER, frame.getListenerMode());
		assertTrue(frame.isDeviceLocalKeyInclusionAccepted());
		// Serialising the parsed frame must give back the exact bytes it came from.
		assertTrue(Arrays.equals(bytes, frame.toByteArray()));
	}

	@Test
	void transactionRunThroughTheWriterEndsWithTheCallersAck() throws Exception {
		BlockingQueue<JsonObject> notifications = listen(server.getVertx(), "backend.notification.hmip");
		startTransaction(false, "test", 7);
		// The writer sends the current task through the RadioModuleStandIn, whose confirmation
		// ends it with the caller's ack.
		HMIPAbstractWriterWorker.startNextTask(server.getVertx(), AP_SGTIN);
		JsonObject ack = next(notifications, "RESPONSE_ACK");
		assertEquals("test", ack.getString("caller.id"));
		assertEquals(7, ack.getInteger("request.id"));
		assertTrue(accessPoint.getTransactionManager().isIdle());
	}

	@Test
	void repeatedStartOfTheWriterSendsTheTaskOnce() throws Exception {
		BlockingQueue<JsonObject> notifications = listen(server.getVertx(), "backend.notification.hmip");
		List<Integer> answers = new CopyOnWriteArrayList<>();
		// Records the transaction ID of every adapter response, to count how many sends reached
		// the RadioModuleStandIn.
		IResponseListener counter = response -> answers.add(response.getTransactionId());
		accessPoint.getCommAdapter().addResponseListener(counter);
		Transaction transaction = new Transaction(new ArrayList<>(List.of(new SendFrameCommand(new BasicFrame(new HomeMaticIPFrameHeader(
				HomeMaticIPFrameType.HMIP_NM_DEVICE_EXCLUDE_CONCLUDE, false, (byte) 1, NO_ADDRESS, NO_ADDRESS, NO_ADDRESS, NO_ADDRESS)),
				ListenerMode.PERMANENT_LISTENER, false))), TransactionPriority.NORMAL, "test");
		transaction.setRequestID(6);
		accessPoint.getTransactionManager().addTransaction(transaction);
		HMIPAbstractWriterWorker.startNextTask(server.getVertx(), AP_SGTIN);
		// A second start while the task is already running must not send it again.
		HMIPAbstractWriterWorker.startNextTask(server.getVertx(), AP_SGTIN);
		assertEquals(6, next(notifications, "RESPONSE_ACK").getInteger("request.id"));
		// Gives any second response time to arrive before the list is checked for exactly one ID.
		Thread.sleep(300);
		accessPoint.getCommAdapter().removeResponseListener(counter);
		assertEquals(List.of(accessPoint.getTransactionManager().getCurrentTransactionID()), answers);
	}

	@Test
	void busyAnswerSendsTheTaskAgain() throws Exception {
		BlockingQueue<JsonObject> notifications = listen(server.getVertx(), "backend.notification.hmip");
		int transactionId = startTransaction(false, "test", 8);
		HMIPTRXCommAdapterResponse busy = new HMIPTRXCommAdapterResponse(AP_SGTIN, transactionId);
		busy.setResponseType(HMIPTRXResponseType.BUSY);
		// A BUSY response for the current transaction makes the task go out again, and that send
		// then ends with the ack.
		new HMIPAdapterResponseListener(server.getVertx()).responseReceived(busy);
		assertEquals(8, next(notifications, "RESPONSE_ACK").getInteger("request.id"));
	}

	@Test
	void noReplyMarksTheDeviceUnreachable() throws Exception {
		BlockingQueue<JsonObject> notifications = listen(server.getVertx(), "backend.notification.hmip");
		// An answer is expected, so a NO_REPLY response counts as the device not answering.
		int transactionId = startTransaction(true, "test", 9);
		IDevice device = psm(server.getVertx(), "3000000000210000000000FF", "654321");
		// Only devices attached to the transaction are marked unreachable.
		accessPoint.getTransactionManager().getCurrentTransaction().setDevices(List.of(device));
		HMIPTRXCommAdapterResponse noReply = new HMIPTRXCommAdapterResponse(AP_SGTIN, transactionId);
		noReply.setResponseType(HMIPTRXResponseType.NO_REPLY);
		new HMIPAdapterResponseListener(server.getVertx()).responseReceived(noReply);
		JsonObject status = next(notifications, "RECEIVED_STATUS_DATA");
		assertEquals(device.getID(), status.getString("device.id"));
		assertEquals(true, status.getJsonObject("device.parameters.values").getBoolean("UNREACH"));
		JsonObject unreach = next(notifications, "UNREACH");
		assertEquals(device.getID(), unreach.getString("device.id"));
		assertEquals(9, unreach.getInteger("request.id"));
	}

	/**
	 * The device as included on the access point: in its device map and the shared one.
	 */
	static ShareableHMIPDevice include(Vertx vertx, ShareableHMIPAccessPoint accessPoint, ShareableHMIPDevice device) {
		// Set before registering, so neither map ever holds the device in another state.
		device.setInclusionState(InclusionState.INCLUDED);
		accessPoint.addDevice(device);
		vertx.sharedData().getLocalMap("devicemanagement.hmip.devices").put(device.getID(), device);
		return device;
	}

	/**
	 * A device of the shipped type.
	 */
	static ShareableHMIPDevice psm(Vertx vertx, String sgtin, String address) {
		LocalMap<DeviceTypeMapKey, ShareableDeviceTypeList> types = vertx.sharedData().getLocalMap("devicemanagement.hmip.devicetypes");
		// The type keyed by (1, 288) at version 0x010000, matching what inclusionRequest
		// announces.
		DeviceType type = types.get(new DeviceTypeMapKey(1, 288)).getDeviceTypeByVersion(0x010000);
		return new ShareableHMIPDevice(sgtin, (HMIPDeviceDescription) type.getDeviceDescription(), address, 0x010000, 0, (byte) 0,
				ListenerMode.PERMANENT_LISTENER, type);
	}

	@Test
	void includedDeviceIsSavedAndLoadedAgainAfterARestart() throws Exception {
		// Whitelists DEVICE_SGTIN so the request below is included rather than only announced.
		accessPoint.setInclusionMode(InclusionMode.MODE_LIST);
		accessPoint.addToInclusionWhiteList(new InclusionMetadata(DEVICE_SGTIN, InclusionKeyMode.VIA_DEVICE_LOCAL_KEY, new byte[16]));
		BlockingQueue<JsonObject> notifications = listen(server.getVertx(), "backend.notification.hmip");
		// Sent through the RadioModuleStandIn as a received frame, from address 123456.
		module.putFrame(inclusionRequest(ByteArrayUtils.getBytes("123456")));
		assertEquals(DEVICE_SGTIN, next(notifications, "DEVICE_INCLUDED").getJsonArray("list.device").getJsonObject(0).getString("device.id"));
		awaitDevice(server.getVertx(), DEVICE_SGTIN, InclusionState.INCLUDED);

		// The new server reads the same settings, so it loads the saved file from the same
		// persistence folder.
		HMIPServer restarted = new HMIPServer(new RadioModuleStandIn());
		IDevice device = (IDevice) restarted.getVertx().sharedData().getLocalMap("devicemanagement.hmip.devices").get(DEVICE_SGTIN);
		assertEquals(InclusionState.INCLUDED, device.getInclusionState());
		assertEquals(device, accessPoint(restarted.getVertx()).getDevice(device.getAddress()));
		// Closes the second server's Vert.x so it does not keep running alongside the first.
		restarted.getVertx().close();
	}
}
