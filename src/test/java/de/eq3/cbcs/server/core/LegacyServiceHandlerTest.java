/*
 * Exercises LegacyServiceHandler end to end against one running server. start() writes a temporary
 * settings file and interface list for a free local port, boots an HMIPServer over a
 * RadioModuleStandIn subclass, and installs an event-bus interceptor before any test runs. Each
 * test includes devices with its own SGTINs and addresses through the include helpers, so all
 * tests share one server and access point without clashing. Outgoing traffic is seen two ways: the
 * interceptor copies each backend command into commands, and the module override copies each sent
 * radio frame into sent, which sentFrame parses and filters by destination. The static queues and
 * serviceAnswers are shared, so tests clear them first, skip unrelated entries with next, or reset
 * them in finally.
 */
package de.eq3.cbcs.server.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eq3.cbcs.devicedescription.ConfigurationDescription;
import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.DeviceType;
import de.eq3.cbcs.devicedescription.HMIPDeviceDescription;
import de.eq3.cbcs.devicedescription.IOOperations;
import de.eq3.cbcs.devicedescription.LogicalType;
import de.eq3.cbcs.devicedescription.PhysicalType;
import de.eq3.cbcs.devicemanagement.InclusionMode;
import de.eq3.cbcs.legacy.bidcos.rpc.LegacyServiceHandler;
import de.eq3.cbcs.legacy.bidcos.rpc.internal.NotificationUtil;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.DeviceDescription;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.LinkInfo;
import de.eq3.cbcs.legacy.communication.rpc.RpcMethod;
import de.eq3.cbcs.legacy.communication.rpc.RpcRemoteException;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.cbcs.hmipcommand.SendFrameCommand;
import de.eq3.cbcs.lib.commdevice.RadioModuleStandIn;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.HMIPStack;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameFactory;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.protocol.hmip.application.DirectExecutionCommandFrame;
import de.eq3.cbcs.protocol.hmip.application.configuration.ConfigurationFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.InclusionKeyMode;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPDevice;
import de.eq3.cbcs.server.core.vertx.HMIPAbstractWriterWorker;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.eventbus.dto.command.BackendCommandType;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceChannelCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceChannelValuesCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.LinkValuesCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.CentralDeviceCommandNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.CentralDeviceCommandType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelValuesNotificationDTO;
import de.eq3.ccu.server.internal.BasicAPIHttpVertxHandler;
import de.eq3.ccu.server.internal.RpcMessageHandler;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.Router;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The legacy API of the HMIP program: LegacyServiceHandler on the started program, its workers and
 * the radio module stand-in.
 */
@Timeout(60)
public class LegacyServiceHandlerTest {
	/**
	 * Event bus and shared data of the started server; every include, send, listen and publish in
	 * the tests goes through it.
	 */
	static Vertx vertx;
	/**
	 * The RadioModuleStandIn subclass built in start(), kept so a test can feed received frames in
	 * with putFrame.
	 */
	static RadioModuleStandIn module;
	/**
	 * Access point of the started server; its ID goes into every command DTO, and its inclusion
	 * mode and transaction manager are inspected directly.
	 */
	static ShareableHMIPAccessPoint accessPoint;
	/**
	 * Called in-process by most tests; the HTTP test reaches the API through port instead of
	 * through this object.
	 */
	static LegacyServiceHandler api;
	/**
	 * Chosen before the settings are written, because the interface list embeds it in the HmIP-RF
	 * URL.
	 */
	static int port;
	/** The backend commands sent, in order. */
	static final BlockingQueue<JsonObject> commands = new LinkedBlockingQueue<>();
	/** The frames given to the radio module stand-in to send, from the header on. */
	static final BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();
	/** Answers the test gives to a service ask in place of the device, as notification types. */
	static volatile List<String> serviceAnswers;

	/**
	 * ServiceProperties.init runs before HMIPServer is constructed so the settings (fresh
	 * persistence folder, 2000 ms response timeout, access point SGTIN, interface list) are in
	 * place when the server is built, and the interceptor is added only once the server's Vertx
	 * exists.
	 */
	@BeforeAll
	static void start() throws Exception {
		port = freePort();
		// Temporary files and a new temporary directory give each run an empty persistence folder
		// and its own port.
		Path interfaces = Files.createTempFile("interfaces", ".properties");
		Files.writeString(interfaces, "HmIP-RF=http://127.0.0.1:" + port + "/\n");
		Path settings = Files.createTempFile("hmip", ".conf");
		// A 2000 ms response timeout keeps an unanswered transaction well inside the class's 60 s
		// timeout.
		Files.writeString(settings, "Persistence.Folder=" + Files.createTempDirectory("legacy-devices") + "\nTransaction.ResponseTimeout=2000\n"
				+ "RadioModule.StandIn.SGTIN=" + HMIPServerTest.AP_SGTIN + "\nLegacy.InterfacesList=" + interfaces + "\n");
		ServiceProperties.init(settings.toString());
		// Every frame is passed unchanged to super; the override only records a copy of SEND_FRAME
		// payloads.
		module = new RadioModuleStandIn() {
			@Override
			public void sendFrame(String accessPointId, byte[] frame) {
				super.sendFrame(accessPointId, frame);
				// subsystem 2, sequence number, SEND_FRAME, burst mode, then the frame
				if (frame[0] == 2 && frame[2] == HMIPStack.SEND_FRAME) {
					sent.add(Arrays.copyOfRange(frame, 4, frame.length));
				}
			}
		};
		// Constructing HMIPServer starts the server around the module; only its Vertx is kept.
		vertx = new HMIPServer(module).getVertx();
		accessPoint = HMIPServerTest.accessPoint(vertx);
		api = new LegacyServiceHandler(vertx, 5, "127.0.0.1");
		// Sees each outgoing event-bus message; only messages to backend.command.hmip are
		// recorded, and while serviceAnswers is set, DEVICE_SERVICE_ASK commands are answered here
		// instead of reaching the device.
		vertx.eventBus().addInterceptor(context -> {
			if ("backend.command.hmip".equals(context.message().address())) {
				JsonObject command = (JsonObject) context.message().body();
				commands.add(command);
				// serviceAnswers is volatile, so a list set by the test thread is seen by the
				// thread running this interceptor.
				if (serviceAnswers != null && "DEVICE_SERVICE_ASK".equals(command.getString("command"))) {
					for (String type : serviceAnswers) {
						// Each answer echoes the ask's request.id, so answers
						// [RESPONSE_SERVICE_DATA, RESPONSE_ACK] publish two notifications with the
						// same id, in that order.
						JsonObject answer = new JsonObject().put("caller.id", "legacy").put("request.id", command.getInteger("request.id"))
								.put("notification.type", type);
						// RESPONSE_ACK carries no values; every other type carries SERVICE_VALUE
						// 1, the parameter the service test declares.
						if (!"RESPONSE_ACK".equals(type)) {
							answer.put("device.parameters.values", new JsonObject().put("SERVICE_VALUE", 1));
						}
						vertx.eventBus().publish("backend.notification.hmip", answer);
					}
					// Returning without context.next() drops the ask, so only the published
					// answers arrive.
					return;
				}
			}
			// All other messages, recorded commands included, go on to their consumers.
			context.next();
		});
	}

	/**
	 * Binds port 0 so the system picks a free port, then closes the socket and returns that
	 * number.
	 */
	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * An included device of the shipped type.
	 */
	static ShareableHMIPDevice include(String sgtin, String address) {
		// Builds the device of the shipped type through HMIPServerTest.psm, then includes it on
		// the shared access point.
		return include(HMIPServerTest.psm(vertx, sgtin, address));
	}

	/**
	 * Includes the given device on the shared access point through HMIPServerTest.include and
	 * returns its result.
	 */
	static ShareableHMIPDevice include(ShareableHMIPDevice device) {
		return HMIPServerTest.include(vertx, accessPoint, device);
	}

	/**
	 * An included device with the channels of the shipped type, of the type id and description
	 * type, with the service description (may be null).
	 */
	static ShareableHMIPDevice include(String sgtin, String address, int typeId, String descriptionType, ConfigurationDescription service) {
		// Only the channel list is taken from the shipped description; device type, description
		// type and service description are replaced.
		HMIPDeviceDescription psm = HMIPServerTest.psm(vertx, sgtin, address).getDeviceDescription();
		// A single DeviceType named T plus the decimal id, e.g. typeId 0x012A gives T298.
		DeviceType type = new DeviceType("T" + typeId, typeId, 1, null, false, 0);
		HMIPDeviceDescription description = new HMIPDeviceDescription(psm.getChannelDescriptionList(), new ArrayList<>(List.of(type)), 1,
				"T", descriptionType, "test type", List.of(), service);
		// The same DeviceType object is passed again as the device's own type, and the device is a
		// permanent listener.
		return include(new ShareableHMIPDevice(sgtin, description, address, 0x010000, 0, (byte) 0, ListenerMode.PERMANENT_LISTENER, type));
	}

	/**
	 * Pairs alternating keys and values, e.g. struct("A", 1, "B", 2) puts A=1 and B=2; an odd
	 * count throws ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
	 */
	static RpcStruct struct(Object... keysAndValues) {
		RpcStruct struct = new RpcStruct();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			struct.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return struct;
	}

	/**
	 * The next message on the queue whose key has the value.
	 */
	static JsonObject next(BlockingQueue<JsonObject> messages, String key, String value) throws InterruptedException {
		while (true) {
			// Each poll waits up to 10 s; messages that don't match are discarded and are gone for
			// later calls on the same queue.
			JsonObject message = messages.poll(10, TimeUnit.SECONDS);
			// A null poll means the wait ran out, which fails the test naming the key and value it
			// waited for.
			assertNotNull(message, "no " + key + " " + value);
			if (value.equals(message.getString(key))) {
				return message;
			}
		}
	}

	/**
	 * Skips recorded backend commands until one with the given command name.
	 */
	static JsonObject nextCommand(String type) throws InterruptedException {
		return next(commands, "command", type);
	}

	@Test
	void describesTheIncludedDevicesFromMemory() {
		String a = include("3000000000000000000000A1", "A10001").getID();
		DeviceDescription[] devices = api.listDevices();
		assertEquals(7, Arrays.stream(devices).filter(d -> d.getAddress().startsWith(a)).count());
		DeviceDescription channel = api.getDeviceDescription(a + ":2");
		assertEquals("SWITCH_VIRTUAL_RECEIVER", channel.getType());
		assertEquals(a, channel.get("PARENT"));
		assertEquals("BOOL", ((RpcStruct) api.getParamsetDescription(a + ":2", "VALUES").get("STATE")).get("TYPE"));
		assertEquals("psm_2_master", api.getParameterSetId(a + ":2", "MASTER"));
	}

	@Test
	void servesTheApiOverHttpWithTheFaultCodes() throws Exception {
		String b = include("3000000000000000000000B1", "B10001").getID();
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL("http://127.0.0.1:" + port + "/"));
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);
		// listDevices comes back as an array of structs, each seen here as a Map keyed by ADDRESS.
		assertTrue(Arrays.stream((Object[]) client.execute("listDevices", new Object[0])).anyMatch(d -> b.equals(((Map<?, ?>) d).get("ADDRESS"))));
		XmlRpcException fault = assertThrows(XmlRpcException.class, () -> client.execute("getParamset", new Object[] {"UNKNOWN:1", "VALUES"}));
		assertEquals(NotificationUtil.FAULT_UNKNOWN_DEVICE, fault.code);
		// A known channel with an unknown paramset name gives the paramset fault, not the device
		// fault.
		fault = assertThrows(XmlRpcException.class, () -> client.execute("getParamsetDescription", new Object[] {b + ":2", "FOO"}));
		assertEquals(NotificationUtil.FAULT_UNKNOWN_PARAMSET, fault.code);
	}

	@Test
	void readsValuesFromTheChannelAndMasterFromPersistence() {
		ShareableHMIPDevice device = include("3000000000000000000000C1", "C10001");
		String c = device.getID();
		// STATE is set on the channel model with the current time; getParameterSet and getValue
		// then read it back.
		device.getChannel(2).setParameterValue("STATE", System.currentTimeMillis(), true);
		assertEquals(Map.of("STATE", true), api.getParameterSet(c + ":2", "VALUES", null));
		// Channel 0 VALUES holds just the two pending flags, both false for a freshly included
		// device.
		assertEquals(Map.of("CONFIG_PENDING", false, "UPDATE_PENDING", false), api.getParameterSet(c + ":0", "VALUES", null));
		assertEquals("OFF", api.getParameterSet(c + ":2", "MASTER", null).get("POWERUP_JUMPTARGET"));
		assertEquals(true, api.getValue(c + ":2", "STATE", null));
		// With mode 1 getValue wraps the value with an UNDEFINED flag; ON_TIME was never set, so
		// it reads UNDEFINED true with 0.0.
		assertEquals(Map.of("UNDEFINED", true, "VALUE", 0.0), api.getValue(c + ":2", "ON_TIME", 1));
	}

	@Test
	void putParamsetMasterGoesToTheDeviceAndIsKept() throws Exception {
		ShareableHMIPDevice device = include("3000000000000000000000D1", "D10001");
		api.putParameterSet(device.getID() + ":2", "MASTER", struct("POWERUP_JUMPTARGET", "ON"));
		assertEquals("ON", api.getParameterSet(device.getID() + ":2", "MASTER", null).get("POWERUP_JUMPTARGET"));
		for (int i = 0; i < 50 && device.isDeviceConfigPending(); i++) {
			Thread.sleep(100);
		}
		assertFalse(device.isDeviceConfigPending());
	}

	@Test
	void setValueSendsTheValueGroupsOfTheDeviceTypeTogether() throws Exception {
		// commands is shared, so entries left by earlier tests are cleared first.
		commands.clear();
		String e = include("3000000000000000000000E1", "E10001").getID();
		api.setValue(e + ":2", "ON_TIME", 10.0);
		api.setValue(e + ":2", "STATE", true);
		assertEquals(Map.of("ON_TIME", 10.0, "STATE", true), nextCommand("DEVICE_VALUE_SET").getJsonObject("device.parameters.values").getMap());

		// 0x012A: the duration values belong to two rules, each name counts once
		String f = include("3000000000000000000000F1", "F10001", 0x012A, "T", null).getID();
		api.setValue(f + ":2", "OPTICAL_ALARM_SELECTION", 1);
		api.setValue(f + ":2", "ACOUSTIC_ALARM_SELECTION", 2);
		api.setValue(f + ":2", "DURATION_UNIT", 0);
		assertThrows(RpcRemoteException.class, () -> api.setValue(f + ":2", "DURATION_VALUE", 5));
		// Counts the entries of the first DEVICE_VALUE_SET recorded for the second device, since
		// the first device's command was already taken by the nextCommand above.
		assertEquals(4, nextCommand("DEVICE_VALUE_SET").getJsonObject("device.parameters.values").size());
	}

	@Test
	void valuesForAllSmokeDetectorsGoThroughASmokeDetectorToTheirDeviantAddress() throws Exception {
		commands.clear();
		String sd = include("300000000000000000000161", "161616", 0x0116, "SD", null).getID();
		api.setValue("ALL_SMOKE_DETECTORS:2", "STATE", true);
		JsonObject command = nextCommand("DEVICE_VALUE_SET_DEVIANT_ADDRESS");
		assertEquals(sd, command.getString("device.id"));
		assertEquals("F00005", command.getString("deviant.address"));
		// putParamset VALUES on the same address takes the same route as setValue.
		api.putParameterSet("ALL_SMOKE_DETECTORS:2", "VALUES", struct("STATE", false));
		assertEquals(sd, nextCommand("DEVICE_VALUE_SET_DEVIANT_ADDRESS").getString("device.id"));
	}

	@Test
	void valuesGoInOneDirectExecutionCommandOfTheirCode() throws Exception {
		ShareableHMIPDevice device = include("3000000000000000000000E2", "E20001");
		// the code 02, STATE, then ON_TIME (60 s) or its default
		Map<Map<String, Object>, String> commandData = Map.of(Map.of("STATE", true, "ON_TIME", 60.0), "02000000C800000258",
				Map.of("STATE", false), "020000000000000000");
		// Listening starts before any command is sent, so no RESPONSE_ACK can be missed.
		BlockingQueue<JsonObject> notifications = HMIPServerTest.listen(vertx, "backend.notification.hmip");
		// Map.of has no fixed iteration order, so the two cases may run either way round; each
		// waits for its own ACK before the next is sent.
		for (Map.Entry<Map<String, Object>, String> values : commandData.entrySet()) {
			DirectExecutionCommandFrame frame = (DirectExecutionCommandFrame) sentFrame(device, new DeviceChannelValuesCommandDTO(
					accessPoint.getID(), device.getID(), 2, "legacy", 703, BackendCommandType.DEVICE_VALUE_SET, values.getKey()));
			assertEquals(2, frame.getChannelNumber());
			assertEquals(values.getValue(), ByteArrayUtils.getHexString(frame.getCommandData()));
			assertEquals(703, HMIPServerTest.next(notifications, "RESPONSE_ACK").getInteger("request.id"));
		}
		// An unknown name NOPE next to a valid STATE ends with RESPONSE_NAK for request 704.
		vertx.eventBus().send("backend.command.hmip", new DeviceChannelValuesCommandDTO(accessPoint.getID(), device.getID(), 2, "legacy",
				704, BackendCommandType.DEVICE_VALUE_SET, Map.of("STATE", true, "NOPE", 1)).toJson());
		assertEquals(704, HMIPServerTest.next(notifications, "RESPONSE_NAK").getInteger("request.id"));
	}

	@Test
	void linksAreAddedListedConfiguredAndRemovedOnBothDevices() throws Exception {
		String sender = include("300000000000000000000111", "111111").getID();
		ShareableHMIPDevice receiverDevice = include("300000000000000000000112", "111112");
		String receiver = receiverDevice.getID();
		// The link is added from the sender channel to the receiver channel with a name and
		// description; getLinks on the receiver's device ID then lists it with the sender channel
		// and NAME.
		api.addLink(sender + ":1", receiver + ":2", "hall", "switches the hall");
		LinkInfo[] links = api.getLinks(receiver, null);
		assertEquals(1, links.length);
		assertEquals(sender + ":1", links[0].getSender());
		assertEquals("hall", links[0].get("NAME"));
		// the link's configuration goes to the receiver naming the partner channel
		ConfigurationFrame write = (ConfigurationFrame) sentFrame(receiverDevice, new LinkValuesCommandDTO(accessPoint.getID(), receiver, 2,
				"legacy", 702, BackendCommandType.LINK_CONFIG_SET, sender, 1, new HashMap<>()));
		assertEquals(HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_WRITE_LINK_CONFIGURATION_DATA, write.getFrameType());
		assertEquals("11111101", ByteArrayUtils.getHexString(Arrays.copyOf(write.getData(), 4)));
		// Removal is checked from the sender channel's side, the listing above having been read
		// from the receiver's side.
		api.removeLink(sender + ":1", receiver + ":2");
		assertEquals(0, api.getLinks(sender + ":1", null).length);
	}

	@Test
	void installModeSwitchesTheAccessPointsInclusionModeUntilItsTimeEnds() throws Exception {
		// getInstallMode reports the seconds left, so just after opening 60 s it is above 58.
		api.setInstallMode(true, 60, null);
		assertEquals(InclusionMode.MODE_ALL, accessPoint.getInclusionMode());
		assertTrue(api.getInstallMode() > 58);
		// The whitelist call switches to list mode for 1 s; KEY_MODE LOCAL is stored as
		// VIA_DEVICE_LOCAL_KEY for that SGTIN.
		api.setInstallModeWithWhitelist(true, 1,
				new RpcStruct[] {struct("ADDRESS", "300000000000000000000999", "KEY_MODE", "LOCAL", "KEY", "00".repeat(16))});
		assertEquals(InclusionMode.MODE_LIST, accessPoint.getInclusionMode());
		assertEquals(InclusionKeyMode.VIA_DEVICE_LOCAL_KEY, accessPoint.getInclusionDataFromWhiteList("300000000000000000000999").getKeyMode());
		// Waits up to 30 × 100 ms = 3 s for the 1 s window to close, after which the remaining
		// time reads 0.
		for (int i = 0; i < 30 && accessPoint.getInclusionMode() != InclusionMode.MODE_OFF; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, api.getInstallMode());
	}

	/**
	 * A callback of a registered client: records each call.
	 */
	public static class Callback {
		/**
		 * Filled on the callback server's side and read by the test through next, so a blocking
		 * queue is used.
		 */
		final BlockingQueue<JsonObject> calls = new LinkedBlockingQueue<>();

		/**
		 * Returning an empty array reports no known devices to the handler; the test then waits
		 * for newDevices.
		 */
		@RpcMethod("listDevices")
		public Object[] listDevices(String interfaceId) {
			calls.add(new JsonObject().put("call", "listDevices"));
			return new Object[0];
		}

		@RpcMethod("newDevices")
		public void newDevices(String interfaceId, Object[] descriptions) {
			// Only the number of descriptions is kept, which the test compares against the
			// device's entry count.
			calls.add(new JsonObject().put("call", "newDevices").put("count", descriptions.length));
		}

		@RpcMethod("deleteDevices")
		public void deleteDevices(String interfaceId, Object[] addresses) {
			// The addresses are kept as one string, e.g. [A, A:0], so the test can search it with
			// contains.
			calls.add(new JsonObject().put("call", "deleteDevices").put("value", Arrays.asList(addresses).toString()));
		}

		@RpcMethod("event")
		public void event(String interfaceId, String address, String key, Object value) {
			// Each event keeps address, key and value, so next can pick one out by key.
			calls.add(new JsonObject().put("call", "event").put("address", address).put("key", key).put("value", value));
		}
	}

	@Test
	void registeredClientGetsItsDevicesAndTheirEvents() throws Exception {
		ShareableHMIPDevice device = include("300000000000000000000121", "121212");
		String g = device.getID();
		Callback callback = new Callback();
		int callbackPort = freePort();
		new RpcMessageHandler(vertx, "ISO-8859-1", callback, "test.callback");
		Router router = Router.router(vertx);
		router.route().handler(new BasicAPIHttpVertxHandler(vertx, "test.callback"));
		CompletableFuture<Object> listening = new CompletableFuture<>();
		// The listen result completes the future; get waits up to 5 s so registration starts only
		// once the server is listening.
		vertx.createHttpServer().requestHandler(router::accept).listen(callbackPort, listening::complete);
		listening.get(5, TimeUnit.SECONDS);

		// Registering leads to listDevices and then newDevices on the client, with at least 7
		// descriptions since this device alone has 7 entries.
		api.registerCallback("http://127.0.0.1:" + callbackPort + "/", "HmIP-RF");
		next(callback.calls, "call", "listDevices");
		assertTrue(next(callback.calls, "call", "newDevices").getInteger("count") >= 7);

		// A status notification published on the bus reaches the client as a STATE event for
		// channel 2.
		vertx.eventBus().publish("backend.notification.hmip", new DeviceChannelValuesNotificationDTO(accessPoint.getID(), g, 2, "event", -1,
				BackendNotificationType.RECEIVED_STATUS_DATA, Map.of("STATE", true)).toJson());
		assertEquals(g + ":2", next(callback.calls, "key", "STATE").getString("address"));
		// A central long-press command on channel 1 reaches the client as PRESS_LONG for that
		// channel.
		CentralDeviceCommandNotificationDTO keyPress = new CentralDeviceCommandNotificationDTO();
		keyPress.setAccessPointId(accessPoint.getID());
		keyPress.setDeviceId(g);
		keyPress.setChannelIndex(1);
		keyPress.setCentralDeviceCommandType(CentralDeviceCommandType.UNCONDITIONAL_SWITCH_COMMAND_LONG_PRESS);
		vertx.eventBus().publish("central.device.command.subsystems", keyPress.toJson());
		assertEquals(g + ":1", next(callback.calls, "key", "PRESS_LONG").getString("address"));
		// ping returns true, and the client gets a PONG event whose value is the string passed in.
		assertTrue(api.ping("me"));
		assertEquals("me", next(callback.calls, "key", "PONG").getString("value"));

		// the exclusion goes to the device (exclude request, ready, conclude), then the client forgets it
		api.deleteDevice(g, 0);
		assertTrue(next(callback.calls, "call", "deleteDevices").getString("value").contains(g + ":5"));
		// After deletion the device is gone from the shared device map as well.
		assertNull(vertx.sharedData().getLocalMap("devicemanagement.hmip.devices").get(g));
		api.registerCallback("http://127.0.0.1:" + callbackPort + "/", "");
	}

	@Test
	void faultsForUnknownAddressesAndParamsets() {
		String h = include("300000000000000000000131", "131313").getID();
		String other = include("300000000000000000000132", "131314").getID();
		// An unknown address gives the device fault before any paramset is looked at.
		assertEquals(NotificationUtil.FAULT_UNKNOWN_DEVICE, assertThrows(RpcRemoteException.class, () -> api.getValue("UNKNOWN:1", "STATE", null)).getFaultCode());
		// Another device's channel given as paramset name is no link partner here, so the paramset
		// fault comes back, not the device fault.
		assertEquals(NotificationUtil.FAULT_UNKNOWN_PARAMSET,
				assertThrows(RpcRemoteException.class, () -> api.getParameterSet(h + ":2", other + ":1", null)).getFaultCode());
		// MASTER on the bare device address, without a channel, is refused with the paramset fault
		// too.
		assertEquals(NotificationUtil.FAULT_UNKNOWN_PARAMSET,
				assertThrows(RpcRemoteException.class, () -> api.putParameterSet(h, "MASTER", new RpcStruct())).getFaultCode());
	}

	@Test
	void serviceParamsetMergesItsPartsAndIsMadeOfTheServiceParameters() throws Exception {
		HashMap<String, ConfigurationParameter> parameters = new HashMap<>();
		parameters.put("SERVICE_VALUE", new ConfigurationParameter("SERVICE_VALUE", LogicalType.INTEGER, PhysicalType.INTEGER,
				new IOOperations(IOOperations.READ), null, 1, 0, 0, 1, 0, 0, 0, 255));
		String s = include("300000000000000000000141", "141414", 288, "T", new ConfigurationDescription(parameters)).getID();
		// finally resets serviceAnswers so later asks go on to the device again.
		try {
			// parts ended by the ACK of a last frame without data
			serviceAnswers = List.of("RESPONSE_SERVICE_DATA", "RESPONSE_ACK");
			// On the device address with no mode the merged parts come back as plain values.
			assertEquals(Map.of("SERVICE_VALUE", 1), api.getParameterSet(s, "SERVICE", null));
			// mode 1: the service parameters, each a value marked (un)defined
			serviceAnswers = List.of("RESPONSE_SERVICE_DATA_FINISHED");
			assertEquals(Map.of("SERVICE_VALUE", Map.of("UNDEFINED", false, "VALUE", 1)), api.getParameterSet(s + ":2", "SERVICE", 1));
		} finally {
			serviceAnswers = null;
		}
	}

	@Test
	void serviceMessagesAreTheSetServiceValuesOfTheMaintenanceChannels() {
		ShareableHMIPDevice device = include("300000000000000000000151", "151515");
		device.getChannel(0).setParameterValue("UNREACH", System.currentTimeMillis(), true);
		device.getChannel(0).setParameterValue("RSSI_DEVICE", System.currentTimeMillis(), -60);
		List<String> messages = new ArrayList<>();
		// Each message is an array of address, key and value, turned into a string like [ID:0,
		// UNREACH, true] for matching.
		for (Object[] message : api.getServiceMessages()) {
			messages.add(Arrays.asList(message).toString());
		}
		assertTrue(messages.contains("[" + device.getID() + ":0, UNREACH, true]"));
		assertFalse(messages.toString().contains("RSSI_DEVICE"));
	}

	/**
	 * The first frame to the device that the radio module stand-in is given to send once the
	 * command is sent.
	 */
	static IHomeMaticIPFrame sentFrame(ShareableHMIPDevice device, DeviceCommandDTO command) throws Exception {
		// Cleared first so frames from earlier commands aren't taken for this one.
		sent.clear();
		vertx.eventBus().send("backend.command.hmip", command.toJson());
		while (true) {
			// Frames to other destinations are skipped, and each wait lasts up to 10 s.
			byte[] frameData = sent.poll(10, TimeUnit.SECONDS);
			assertNotNull(frameData, "no frame to " + device.getAddress());
			IHomeMaticIPFrame frame = HomeMaticIPFrameFactory.parseFrameData(frameData);
			// The destination bytes are compared as hex with the device address, e.g. E70001.
			if (device.getAddress().equals(ByteArrayUtils.getHexString(frame.getHeader().getIpDestination()))) {
				return frame;
			}
		}
	}

	@Test
	void valueAndConfigurationAsksGoToTheDevice() throws Exception {
		ShareableHMIPDevice device = include("3000000000000000000000E7", "E70001");
		BlockingQueue<JsonObject> notifications = HMIPServerTest.listen(vertx, "backend.notification.hmip");
		assertEquals(HomeMaticIPFrameType.HMIP_APP_STATUS_REQUEST, sentFrame(device, new DeviceChannelCommandDTO(accessPoint.getID(),
				device.getID(), 2, "legacy", 700, BackendCommandType.DEVICE_VALUE_ASK)).getFrameType());
		assertEquals(700, HMIPServerTest.next(notifications, "RESPONSE_ACK").getInteger("request.id"));

		// after a self calibration the device's configuration is asked and taken as the current one
		IHomeMaticIPFrame request = sentFrame(device, new DeviceChannelCommandDTO(accessPoint.getID(), device.getID(), 0, "SELF_CALIBRATION",
				701, BackendCommandType.DEVICE_CONFIG_ASK));
		assertEquals(HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_CONFIGURATION_DATA_REQUEST, request.getFrameType());
		// a second start of the writer once the radio module has sent the request is a repeat: the
		// request still waits for its answer
		SendFrameCommand sentRequest = (SendFrameCommand) accessPoint.getTransactionManager().getCurrentTask();
		while (!sentRequest.isCoproSendSuccessful()) {
			Thread.sleep(10);
		}
		// Starts the writer again while the request waits; the 200 ms pause lets that run before
		// the answer arrives.
		HMIPAbstractWriterWorker.startNextTask(vertx, accessPoint.getID());
		Thread.sleep(200);
		// The answer reuses the request's sequence number so it matches the waiting transaction,
		// and names E70001 and the access point address.
		String header = String.format("39 00 %02X E70001 %s E70001 %s", request.getHeader().getSequenceNumber(), accessPoint.getAddress(),
				accessPoint.getAddress());
		// putFrame feeds the bytes to the server as a received frame; the spaces are removed
		// before the hex is turned into bytes.
		module.putFrame(ByteArrayUtils.getBytes((header + " 00 00 00000000000000 64").replace(" ", "")));
		// RESPONSE_CONFIG_DATA shows the answer was matched; the stored MASTER value updates
		// asynchronously, so the loop polls up to 50 × 50 ms = 2.5 s for DUTYCYCLE_LIMIT 100.
		HMIPServerTest.next(notifications, "RESPONSE_CONFIG_DATA");
		for (int i = 0; i < 50 && !Integer.valueOf(100).equals(api.getParameterSet(device.getID() + ":0", "MASTER", null).get("DUTYCYCLE_LIMIT")); i++) {
			Thread.sleep(50);
		}
		assertEquals(100, api.getParameterSet(device.getID() + ":0", "MASTER", null).get("DUTYCYCLE_LIMIT"));
	}
}
