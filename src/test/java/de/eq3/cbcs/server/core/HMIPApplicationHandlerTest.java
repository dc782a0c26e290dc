/*
 * Feeds hex-written application frames straight into HMIPApplicationHandler.handleApplicationFrame
 * on a server started by HMIPServerTest.start. It then checks the channel values set on the
 * device, the notifications published on the event bus and the frames queued back. Most tests use
 * testAccessPoint, whose queued transactions stay put, so nextSentFrame can pull the answer the
 * handler queued. The configuration, wake-up and receiver tests use the server's own access point
 * instead. When a frame is an answer, waitFor must run before handle so the transaction waiting
 * for it is current. Each test uses its own device address, so devices of earlier tests in the
 * shared maps do not get in the way.
 */
package de.eq3.cbcs.server.core;

import static de.eq3.cbcs.server.core.HMIPServerTest.listen;
import static de.eq3.cbcs.server.core.HMIPServerTest.next;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eq3.cbcs.devicedescription.ChannelDescription;
import de.eq3.cbcs.devicedescription.ChannelType;
import de.eq3.cbcs.devicedescription.ChannelTypeDescription;
import de.eq3.cbcs.devicedescription.ConfigurationDescription;
import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.HMIPDeviceDescription;
import de.eq3.cbcs.devicedescription.IOOperations;
import de.eq3.cbcs.devicedescription.LogicalType;
import de.eq3.cbcs.devicedescription.PhysicalType;
import de.eq3.cbcs.devicedescription.channelspecification.ParameterMapKey;
import de.eq3.cbcs.devicemanagement.InclusionState;
import de.eq3.cbcs.devicemanagement.LinkPartner;
import de.eq3.cbcs.devicemanagement.Transaction;
import de.eq3.cbcs.devicemanagement.TransactionManager;
import de.eq3.cbcs.devicemanagement.TransactionPriority;
import de.eq3.cbcs.hmipcommand.SendFrameCommand;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameFactory;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.protocol.hmip.application.AnswerFrame;
import de.eq3.cbcs.protocol.hmip.application.AnswerType;
import de.eq3.cbcs.protocol.hmip.application.ApplicationHeader;
import de.eq3.cbcs.protocol.hmip.application.ServiceType;
import de.eq3.cbcs.protocol.hmip.application.TimeInfoFrame;
import de.eq3.cbcs.protocol.hmip.application.configuration.ConfigurationFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPDevice;
import de.eq3.cbcs.server.core.framehandling.HMIPApplicationHandler;
import de.eq3.cbcs.util.core.ByteArrayUtils;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Application frames through HMIPApplicationHandler.handleApplicationFrame as the frame receiver
 * calls it, on the HMIP program started on the radio module stand-in. Frames are written in the
 * README layout; devices are at 1000xx, the access point at 0000A1.
 */
@Timeout(30)
class HMIPApplicationHandlerTest {
	/**
	 * Written as source and destination in every hex frame, and used as sender by levelCommand and
	 * the service request.
	 */
	static final String AP = "0000A1";

	/**
	 * Taken from the started server, so the handler, the listeners and the shared maps all use its
	 * event bus.
	 */
	static Vertx vertx;
	/**
	 * Not in the shared map, so the writer leaves its transactions queued for the test to read.
	 */
	static ShareableHMIPAccessPoint testAccessPoint;

	@BeforeAll
	static void start() throws Exception {
		// Each call builds a new server with its own persistence folder and RadioModuleStandIn, so
		// this class does not share devices with the other test classes.
		HMIPServerTest.start();
		vertx = HMIPServerTest.server.getVertx();
		// Created here and given the address the frames use, but never put into the shared access
		// point map.
		testAccessPoint = new ShareableHMIPAccessPoint("TEST", null);
		testAccessPoint.setAddress(AP);
	}

	/**
	 * Marks the device INCLUDED and registers it in the access point and the shared device map, so
	 * the handler finds it by the frame's source address.
	 */
	static ShareableHMIPDevice device(ShareableHMIPAccessPoint accessPoint, ShareableHMIPDevice device) {
		return HMIPServerTest.include(vertx, accessPoint, device);
	}

	static ShareableHMIPDevice psm(ShareableHMIPAccessPoint accessPoint, String address) {
		// The SGTIN is the 19-character prefix plus the address without its first character:
		// "100001" gives "300000000000000000100001", 24 characters, distinct for each test
		// address.
		return device(accessPoint, HMIPServerTest.psm(vertx, "3000000000000000001" + address.substring(1), address));
	}

	static void handle(ShareableHMIPAccessPoint accessPoint, String hexFrame) throws Exception {
		// Spaces only group the fields for reading and are stripped before conversion. The handler
		// gets both the parsed frame and its raw bytes.
		byte[] raw = ByteArrayUtils.getBytes(hexFrame.replace(" ", ""));
		HMIPApplicationHandler.handleApplicationFrame(accessPoint, HomeMaticIPFrameFactory.parseFrameData(raw), raw,
				System.currentTimeMillis(), vertx, false, null, true, false);
	}

	/**
	 * The frame of the next queued transaction of the test access point, which is then ended.
	 */
	static IHomeMaticIPFrame nextSentFrame() {
		TransactionManager transactionManager = testAccessPoint.getTransactionManager();
		// startNextTransaction returns false when nothing is queued, which fails the test with "no
		// frame sent".
		assertTrue(transactionManager.startNextTransaction(), "no frame sent");
		IHomeMaticIPFrame frame = ((SendFrameCommand) transactionManager.getCurrentTask()).getFrame();
		// Ending the transaction lets the next call reach the following queued frame, as the
		// repeated-frame test needs for its two answers.
		transactionManager.finishTransaction();
		return frame;
	}

	/**
	 * Makes a transaction sending the frame current on the access point, as the writer would.
	 */
	static SendFrameCommand waitFor(ShareableHMIPAccessPoint accessPoint, IHomeMaticIPFrame frame, int requestID) {
		// The third argument asks for an answer, so the handler treats an incoming answer frame as
		// belonging to this command.
		SendFrameCommand command = new SendFrameCommand(frame, ListenerMode.PERMANENT_LISTENER, true);
		// The caller ID "test" and the request ID set next come back as caller.id and request.id
		// in the RESPONSE_* notifications.
		Transaction transaction = new Transaction(new ArrayList<>(List.of(command)), TransactionPriority.NORMAL, "test");
		transaction.setRequestID(requestID);
		assertTrue(accessPoint.getTransactionManager().addTransaction(transaction));
		// Started so it is the current task when the answer frame is handled. Callers add
		// setCoproSendSuccessful where the send is to count as confirmed by the radio module.
		assertTrue(accessPoint.getTransactionManager().startNextTransaction());
		return command;
	}

	/**
	 * The sequence number is what the answer must echo: levelCommand with 0x10 is answered by a
	 * frame whose third byte is 10.
	 */
	static IHomeMaticIPFrame levelCommand(String device, int sequenceNumber) {
		return HomeMaticIPFrameFactory.createLevelCommand(ByteArrayUtils.getBytes(AP), ByteArrayUtils.getBytes(device), false,
				(byte) sequenceNumber, 2, false, (byte) 0, (byte) 0xC8);
	}

	static Object value(ShareableHMIPDevice device, int channel, String name) {
		// getValue is null where the device reported a value as unknown, which the decoding test
		// asserts.
		return device.getChannel(channel).getParameterValue(name).getValue();
	}

	@Test
	void statusFrameSetsTheChannelValuesAndPublishesThem() throws Exception {
		// Registered before the frame is handled, so no notification published during handle is
		// missed.
		BlockingQueue<JsonObject> notifications = listen(vertx, "backend.notification.hmip");
		ShareableHMIPDevice device = psm(testAccessPoint, "100001");
		// One frame carries entries for the switch channel 1 and the energy channel 5, and they
		// are published as two RECEIVED_STATUS_DATA notifications in that order.
		handle(testAccessPoint, "31 00 01 100001 0000A1 100001 0000A1 00 41 01 02 C8 05 09 800064 4123 00C8 8FC0 00");
		JsonObject switchValues = next(notifications, "RECEIVED_STATUS_DATA");
		assertEquals(1, switchValues.getInteger("device.channel"));
		assertEquals(device.getID(), switchValues.getString("device.id"));
		assertEquals(true, switchValues.getJsonObject("device.parameters.values").getBoolean("STATE"));
		JsonObject energy = next(notifications, "RECEIVED_STATUS_DATA").getJsonObject("device.parameters.values");
		assertEquals(true, energy.getBoolean("ENERGY_COUNTER_OVERFLOW"));
		assertEquals(10.0, energy.getDouble("ENERGY_COUNTER"));
		assertEquals(29.1, energy.getDouble("POWER"));
		assertEquals("NORMAL", energy.getString("POWER_STATUS"));
		assertEquals(200.0, energy.getDouble("CURRENT"));
		assertEquals(230.0, energy.getDouble("VOLTAGE"));
		assertEquals(50.0, energy.getDouble("FREQUENCY"));
		// The values are kept on the device channels as well as published.
		assertEquals(true, value(device, 1, "STATE"));
		assertEquals(230.0, value(device, 5, "VOLTAGE"));
	}

	/**
	 * The switch level, the energy meter's unknown, overflow and error codes, the time of
	 * operation with its unit, and the entries of a channel the device does not have.
	 */
	@Test
	void statusValuesAreDecodedByTheirType() throws Exception {
		ShareableHMIPDevice device = psm(testAccessPoint, "100002");
		// Fields at or near their top values come out as statuses. Where a status is OVERFLOW the
		// number is still kept (VOLTAGE 408.0, FREQUENCY 70.4), but where it is UNKNOWN the number
		// is null.
		handle(testAccessPoint, "31 00 01 100002 0000A1 100002 0000A1 00 80 02 02 00 05 09 000000 3FFE FFFF FFE7 FF");
		assertEquals(false, value(device, 2, "STATE"));
		assertEquals("OVERFLOW", value(device, 5, "POWER_STATUS"));
		assertEquals("UNKNOWN", value(device, 5, "CURRENT_STATUS"));
		assertNull(value(device, 5, "CURRENT"));
		assertEquals("OVERFLOW", value(device, 5, "VOLTAGE_STATUS"));
		assertEquals(408.0, value(device, 5, "VOLTAGE"));
		assertEquals("OVERFLOW", value(device, 5, "FREQUENCY_STATUS"));
		assertEquals(70.4, value(device, 5, "FREQUENCY"));
		// A second frame covers the remaining codes: UNKNOWN voltage, with its value null, and an
		// ERROR status for frequency.
		handle(testAccessPoint, "31 00 02 100002 0000A1 100002 0000A1 00 80 05 09 000000 0000 0000 FFF7 FD");
		assertEquals("UNKNOWN", value(device, 5, "VOLTAGE_STATUS"));
		assertNull(value(device, 5, "VOLTAGE"));
		assertEquals("ERROR", value(device, 5, "FREQUENCY_STATUS"));

		// a second entry for a missing channel is skipped like the first, and the rest is read
		handle(testAccessPoint, "31 00 03 100002 0000A1 100002 0000A1 00 80 09 02 C8 09 02 C8 02 02 C8");
		assertEquals(true, value(device, 2, "STATE"));

		// A channel 0 holding only the time of operation and its status, so the meter device can
		// be built with it.
		ChannelTypeDescription maintenance = new ChannelTypeDescription(ChannelType.MAINTENANCE, "1", List.of(),
				List.of(new ParameterMapKey("TIME_OF_OPERATION", "default"), new ParameterMapKey("TIME_OF_OPERATION_STATUS", "default")),
				List.of());
		// An empty service description is enough here, as only channel values are checked.
		ShareableHMIPDevice meter = device(testAccessPoint, testDevice("100003", maintenance, new ConfigurationDescription(new HashMap<>())));
		handle(testAccessPoint, "31 00 01 100003 0000A1 100003 0000A1 00 80 00 0C 8005");
		// The assertions expect 8005 to give 5 hours and C102 to give 258 days, both converted to
		// seconds.
		assertEquals(5 * 3600, value(meter, 0, "TIME_OF_OPERATION"));
		handle(testAccessPoint, "31 00 02 100003 0000A1 100003 0000A1 00 80 00 0C C102");
		assertEquals(258 * 86400, value(meter, 0, "TIME_OF_OPERATION"));
		handle(testAccessPoint, "31 00 03 100003 0000A1 100003 0000A1 00 80 00 0C 3FFF");
		assertEquals("UNKNOWN", value(meter, 0, "TIME_OF_OPERATION_STATUS"));
		assertNull(value(meter, 0, "TIME_OF_OPERATION"));
	}

	/**
	 * A device of the shipped type's channels, with the given channel 0 (if not null) and service
	 * description.
	 */
	static ShareableHMIPDevice testDevice(String address, ChannelTypeDescription channel0, ConfigurationDescription service) {
		// The psm device is built only to borrow the shipped type's channels and device type. It
		// is never included anywhere.
		ShareableHMIPDevice psm = HMIPServerTest.psm(vertx, "300000000000000000000000", address);
		// Copied into a new list, so replacing channel 0 does not change the shipped type's own
		// list.
		List<ChannelDescription> channels = new ArrayList<>(psm.getDeviceDescription().getChannelDescriptionList());
		if (channel0 != null) {
			channels.set(0, new ChannelDescription(channel0, false, "maintenance", 0));
		}
		HMIPDeviceDescription description = new HMIPDeviceDescription(channels, new ArrayList<>(), 1, "TEST", "TEST", "test", List.of(),
				service);
		// The "…002" prefix keeps these SGTINs apart from those psm builds for the same address,
		// since both take the address without its first character.
		return new ShareableHMIPDevice("3000000000000000002" + address.substring(1), description, address, 0x010000, 0, (byte) 0,
				ListenerMode.PERMANENT_LISTENER, psm.getDeviceType());
	}

	@Test
	void frameAskingForAnAnswerGetsTheAck() throws Exception {
		psm(testAccessPoint, "100004");
		// The ack must echo the sequence number 2A and go back to the sender 100004, with no data
		// pending.
		handle(testAccessPoint, "31 01 2A 100004 0000A1 100004 0000A1 00 80 01 02 C8");
		AnswerFrame ack = (AnswerFrame) nextSentFrame();
		assertEquals(AnswerType.ACK, ack.getAnswerType());
		assertEquals(0x2A, ack.getHeader().getSequenceNumber());
		assertEquals("100004", ByteArrayUtils.getHexString(ack.getHeader().getIpDestination()));
		assertFalse(((ApplicationHeader) ack.getHeader()).isDataPending());
	}

	@Test
	void repeatedFrameIsAcknowledgedAndDropped() throws Exception {
		ShareableHMIPDevice device = psm(testAccessPoint, "100005");
		String frame = "31 01 07 100005 0000A1 100005 0000A1 00 80 01 02 C8";
		// The frame is handled twice unchanged. The unchanged timestamp shows that the second copy
		// was not applied, yet both copies were answered.
		handle(testAccessPoint, frame);
		long firstTime = device.getChannel(1).getParameterValue("STATE").getTimestamp();
		// The pause makes a second write of STATE visible as a different timestamp.
		Thread.sleep(5);
		handle(testAccessPoint, frame);
		assertEquals(firstTime, device.getChannel(1).getParameterValue("STATE").getTimestamp());
		assertEquals(HomeMaticIPFrameType.HMIP_APP_ANSWER, nextSentFrame().getFrameType());
		assertEquals(HomeMaticIPFrameType.HMIP_APP_ANSWER, nextSentFrame().getFrameType());
	}

	@Test
	void securedFrameCompletesTheInclusionAndSetsTheSecurityCounter() throws Exception {
		BlockingQueue<JsonObject> notifications = listen(vertx, "backend.notification.hmip");
		ShareableHMIPDevice device = psm(testAccessPoint, "10000F");
		// Left UNKNOWN first, so this frame is the one that completes the inclusion and publishes
		// DEVICE_INCLUDED.
		device.setInclusionState(InclusionState.UNKNOWN);
		// The secured frame carries four extra bytes, 0000012C, which is 300: the security counter
		// the device must hold afterwards.
		handle(testAccessPoint, "31 08 01 10000F 0000A1 10000F 0000A1 0000012C 00 80 02 02 C8");
		assertEquals(InclusionState.INCLUDED, device.getInclusionState());
		assertEquals(device.getID(), next(notifications, "DEVICE_INCLUDED").getJsonArray("list.device").getJsonObject(0).getString("device.id"));
		assertEquals(300, device.getSecurityCounter());
		assertEquals(true, value(device, 2, "STATE"));
	}

	@Test
	void timeRequestGetsTheCurrentTimeInsteadOfAnAck() throws Exception {
		psm(testAccessPoint, "100006");
		handle(testAccessPoint, "33 01 08 100006 0000A1 100006 0000A1 01 04");
		TimeInfoFrame time = (TimeInfoFrame) nextSentFrame();
		assertEquals(TimeInfoFrame.CURRENT_TIME, time.getTimeInfoType());
		// The expected local time is the current UTC second plus 3600, allowing a difference of 5
		// seconds.
		assertEquals(System.currentTimeMillis() / 1000 + 3600, time.getCurrentLocalTime(), 5);
		assertEquals("100006", ByteArrayUtils.getHexString(time.getHeader().getIpDestination()));
		// Idle after nextSentFrame ended the time frame's transaction.
		assertTrue(testAccessPoint.getTransactionManager().isIdle());
	}

	@Test
	void answerEndsTheTransactionWaitingForIt() throws Exception {
		BlockingQueue<JsonObject> notifications = listen(vertx, "backend.notification.hmip");
		psm(testAccessPoint, "100007");
		// The send is marked as confirmed before the answer arrives, so answer code 00 ends the
		// transaction with RESPONSE_ACK for caller "test" and request 11.
		waitFor(testAccessPoint, levelCommand("100007", 0x10), 11).setCoproSendSuccessful();
		handle(testAccessPoint, "30 00 10 100007 0000A1 100007 0000A1 00");
		JsonObject ack = next(notifications, "RESPONSE_ACK");
		assertEquals("test", ack.getString("caller.id"));
		assertEquals(11, ack.getInteger("request.id"));

		waitFor(testAccessPoint, levelCommand("100007", 0x11), 12).setCoproSendSuccessful();
		// Answer code 03 ends it with RESPONSE_NAK for request 12 instead.
		handle(testAccessPoint, "30 00 11 100007 0000A1 100007 0000A1 03");
		assertEquals(12, next(notifications, "RESPONSE_NAK").getInteger("request.id"));
		assertTrue(testAccessPoint.getTransactionManager().isIdle());

		// an answer before the radio module confirmed sending is kept for that confirmation
		SendFrameCommand command = waitFor(testAccessPoint, levelCommand("100007", 0x12), 13);
		handle(testAccessPoint, "30 00 12 100007 0000A1 100007 0000A1 00");
		// The answer is recorded on the command, but the transaction stays current until the send
		// is confirmed.
		assertTrue(command.isApplicationReceived() && command.isApplicationResponseSuccessful());
		assertEquals(command, testAccessPoint.getTransactionManager().getCurrentTask());
		// Ended by hand so later tests find the manager free.
		testAccessPoint.getTransactionManager().finishTransaction();
	}

	@Test
	void serviceReportEndsTheServiceAskWithItsValues() throws Exception {
		BlockingQueue<JsonObject> notifications = listen(vertx, "backend.notification.hmip");
		HashMap<String, ConfigurationParameter> service = new HashMap<>();
		// TEST_INFO belongs to REPORT_DEVICE_INFO, the service whose report ends the
		// REQUEST_DEVICE_INFO waited for below.
		service.put("TEST_INFO", new ConfigurationParameter("TEST_INFO", LogicalType.INTEGER, PhysicalType.INTEGER,
				new IOOperations(IOOperations.READ), null, ServiceType.REPORT_DEVICE_INFO.getValue(), 1, 4, 0, 4, 0, 0, 15));
		ShareableHMIPDevice device = device(testAccessPoint, testDevice("100008", null, new ConfigurationDescription(service)));
		waitFor(testAccessPoint, HomeMaticIPFrameFactory.createServiceRequest(ByteArrayUtils.getBytes(AP), ByteArrayUtils.getBytes("100008"),
				false, (byte) 0x20, ServiceType.REQUEST_DEVICE_INFO), 21);
		// The report echoes the sequence number 0x20 of the request, and the test expects
		// TEST_INFO to be read from it as 5.
		handle(testAccessPoint, "32 00 20 100008 0000A1 100008 0000A1 01 00 5A");
		JsonObject report = next(notifications, "RESPONSE_SERVICE_DATA_FINISHED");
		assertEquals(device.getID(), report.getString("device.id"));
		assertEquals(21, report.getInteger("request.id"));
		assertEquals(5, report.getJsonObject("device.parameters.values").getInteger("TEST_INFO"));
		assertTrue(testAccessPoint.getTransactionManager().isIdle());
	}

	@Test
	void commandToTheCentralIsPublished() throws Exception {
		// Device commands go to this address rather than to the notification address and carry no
		// notification.type, so they are polled directly instead of through next.
		BlockingQueue<JsonObject> commands = listen(vertx, "central.device.command.subsystems");
		ShareableHMIPDevice device = psm(testAccessPoint, "100009");
		// The frame comes from channel 2, and the test expects it to decode as a long-press level
		// command with event counter 7 and level 100.
		handle(testAccessPoint, "36 00 30 100009 0000A1 100009 0000A1 02 01 07 64");
		JsonObject level = commands.poll(10, TimeUnit.SECONDS);
		assertEquals("LEVEL_COMMAND_LONG_PRESS", level.getString("command"));
		assertEquals(2, level.getInteger("device.channel"));
		assertEquals(7, level.getJsonObject("device.parameters.values").getInteger("EVENT_COUNTER"));
		assertEquals(100, level.getJsonObject("device.parameters.values").getInteger("LEVEL"));

		// to a group address only from a channel linked to the central
		handle(testAccessPoint, "34 00 31 100009 F00001 100009 F00001 01 00 08");
		// Linking channel 1 to the central lets the next group frame through. Since the poll
		// returns counter 9, the earlier frame with counter 8 was dropped.
		device.getChannel(1).addLinkPartner(new LinkPartner("CENTRAL_DEVICE", 1, AP));
		handle(testAccessPoint, "34 00 32 100009 F00001 100009 F00001 01 00 09");
		JsonObject press = commands.poll(10, TimeUnit.SECONDS);
		assertEquals("UNCONDITIONAL_SWITCH_COMMAND_SHORT_PRESS", press.getString("command"));
		assertEquals(9, press.getJsonObject("device.parameters.values").getInteger("EVENT_COUNTER"));
	}

	@Test
	void updateDoAnswerPublishesTheUpdateState() throws Exception {
		BlockingQueue<JsonObject> notifications = listen(vertx, "backend.notification.hmip");
		ShareableHMIPDevice device = psm(testAccessPoint, "10000A");
		// The send is not marked confirmed here, yet the update answer still publishes the update
		// state followed by RESPONSE_ACK for request 51.
		waitFor(testAccessPoint, levelCommand("10000A", 0x50), 51);
		handle(testAccessPoint, "3F 00 50 10000A 0000A1 10000A 0000A1 01 00");
		JsonObject state = next(notifications, "DEVICE_UPDATE_STATE_CHANGED");
		assertEquals(device.getID(), state.getString("device.id"));
		assertEquals("PERFORMING_UPDATE", state.getString("device.updatestate"));
		assertEquals(51, next(notifications, "RESPONSE_ACK").getInteger("request.id"));
	}

	@Test
	void configurationDataReachesTheWaitingCaller() throws Exception {
		BlockingQueue<JsonObject> notifications = listen(vertx, "backend.notification.hmip");
		// Uses the server's own access point, whose writer processes the transaction, so the
		// manager is expected to be idle at the end.
		ShareableHMIPAccessPoint accessPoint = HMIPServerTest.accessPoint;
		ShareableHMIPDevice device = psm(accessPoint, "10000B");
		byte[] deviceAddress = ByteArrayUtils.getBytes("10000B");
		byte[] apAddress = ByteArrayUtils.getBytes(AP);
		// A configuration data request with sequence number 0x40, which the configuration frame
		// below echoes.
		waitFor(accessPoint, new ConfigurationFrame(new ApplicationHeader(HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_CONFIGURATION_DATA_REQUEST,
				false, (byte) 0x40, apAddress, deviceAddress, apAddress, deviceAddress), 0, new byte[] {0}), 41);
		// The test expects the reported data to decode into the four values asserted below.
		handle(accessPoint, "39 00 40 10000B 0000A1 10000B 0000A1 00 00 000000000000 02 B4 05 02");
		JsonObject data = next(notifications, "RESPONSE_CONFIG_DATA");
		assertEquals(device.getID(), data.getString("device.id"));
		assertEquals(41, data.getInteger("request.id"));
		JsonObject values = data.getJsonObject("device.parameters.values");
		assertEquals(true, values.getBoolean("ENABLE_ROUTING"));
		assertEquals(false, values.getBoolean("LOCAL_RESET_DISABLED"));
		assertEquals(180, values.getInteger("DUTYCYCLE_LIMIT"));
		assertEquals(5, values.getInteger("CYCLIC_INFO_MSG"));
		assertTrue(accessPoint.getTransactionManager().isIdle());
	}

	@Test
	void wokenDeviceGetsWhatIsPending() throws Exception {
		BlockingQueue<JsonObject> notifications = listen(vertx, "backend.notification.hmip");
		// Firmware update events are published on their own address, apart from the backend
		// notifications.
		BlockingQueue<JsonObject> updates = listen(vertx, "firmware.update.notification");
		ShareableHMIPAccessPoint accessPoint = HMIPServerTest.accessPoint;
		ShareableHMIPDevice updating = psm(accessPoint, "10000C");
		updating.setFirmwareUpdatePending(true);
		// Any frame from the device counts as it being awake and makes the pending update publish
		// its event.
		handle(accessPoint, "31 00 01 10000C 0000A1 10000C 0000A1 00 80 01 02 C8");
		JsonObject update = updates.poll(10, TimeUnit.SECONDS);
		assertEquals("FIRMWARE_UPDATE_TRANSACTION_PENDING_UPDATE_DEVICE_EVENT", update.getString("notification.type"));
		assertEquals(updating.getID(), update.getString("device.id"));

		// the exclusion runs through the radio module stand-in, which answers with exclude ready
		ShareableHMIPDevice leaving = psm(accessPoint, "10000D");
		// Marked for exclusion, so its next frame starts the exclusion rather than plain status
		// handling.
		leaving.setInclusionState(InclusionState.TO_BE_EXCLUDED);
		handle(accessPoint, "31 00 01 10000D 0000A1 10000D 0000A1 00 80 01 02 C8");
		assertEquals(leaving.getID(), next(notifications, "DEVICE_EXCLUDED").getString("device.id"));
		// Once excluded, the device is gone from the access point's device map.
		assertNull(accessPoint.getDevice("10000D"));
		next(notifications, "RESPONSE_ACK");
	}

	@Test
	void receiverHandsApplicationFramesToTheHandler() throws Exception {
		BlockingQueue<JsonObject> notifications = listen(vertx, "backend.notification.hmip");
		ShareableHMIPDevice device = psm(HMIPServerTest.accessPoint, "10000E");
		// Injected as received radio bytes, so the frame travels the receiver's own path to the
		// handler instead of a direct handle call.
		HMIPServerTest.module.putFrame(ByteArrayUtils.getBytes("31000110000E0000A110000E0000A10080010200"));
		JsonObject status = next(notifications, "RECEIVED_STATUS_DATA");
		assertEquals(device.getID(), status.getString("device.id"));
		assertEquals(false, status.getJsonObject("device.parameters.values").getBoolean("STATE"));
		assertNotNull(device.getChannel(1).getParameterValue("STATE"));
	}
}
