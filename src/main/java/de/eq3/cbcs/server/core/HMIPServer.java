/*
 * Starts the HMIP program on a radio module: it reads the settings, loads the device types into a
 * shared map, asks the radio module for its SGTIN, versions and address, and puts the resulting
 * access point into the shared map "devicemanagement.hmip.accesspoints" under its SGTIN. It then
 * stages and deploys the verticles. Only after that does it connect the adapter's answers and
 * received frames to Vert.x and open the legacy XML-RPC API. The start-up questions to the radio
 * module go through a queue that a temporary listener fills, and each answer is checked against
 * its transaction number. A radio module question that is not answered or a settings file that
 * cannot be read throws out of the constructor, while a port the API cannot bind is only logged.
 */
package de.eq3.cbcs.server.core;

import de.eq3.cbcs.devicedescription.DeviceType;
import de.eq3.cbcs.devicedescription.IDeviceDescription;
import de.eq3.cbcs.devicedescription.channelspecification.ChannelTypeReader;
import de.eq3.cbcs.devicedescription.devicespecification.DeviceDescriptionReader;
import de.eq3.cbcs.keyserver.KeyServerStandIn;
import de.eq3.cbcs.legacy.bidcos.rpc.LegacyServiceHandler;
import de.eq3.cbcs.legacy.bidcos.rpc.internal.DeviceUtil;
import de.eq3.cbcs.lib.commdevice.ICommDevice;
import de.eq3.cbcs.lib.commdevice.RadioModuleStandIn;
import de.eq3.cbcs.lib.hmiptrxcommadapter.HMIPTRXCommAdapterResponse;
import de.eq3.cbcs.lib.hmiptrxcommadapter.HomeMaticIPTRXCommAdapter;
import de.eq3.cbcs.lib.hmiptrxcommadapter.IResponseListener;
import de.eq3.cbcs.server.core.backend.BlindLevelCorrection;
import de.eq3.cbcs.server.core.backend.HMIPBackendCommandHandler;
import de.eq3.cbcs.server.core.backend.LegacyInterfaceRegistry;
import de.eq3.cbcs.server.core.backend.LegacyResponseRouter;
import de.eq3.cbcs.server.core.devicedescriptions.DeviceTypeMapKey;
import de.eq3.cbcs.server.core.devicedescriptions.ShareableDeviceTypeList;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.internal.HMIPAdapterResponseListener;
import de.eq3.cbcs.server.core.internal.HMIPFrameReceiver;
import de.eq3.cbcs.server.core.otau.DeviceBackgroundUpdateSubsystem;
import de.eq3.cbcs.server.core.otau.FirmwareLoader;
import de.eq3.cbcs.server.core.vertx.HMIPRadioWriterWorker;
import de.eq3.cbcs.server.core.vertx.HMIPTransactionSubsystem;
import de.eq3.cbcs.server.core.vertx.dto.fwloader.FirmwareLoaderBaseCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.fwloader.FirmwareLoaderCommandType;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.management.VertxManager;
import de.eq3.ccu.server.internal.BasicAPIHttpVertxHandler;
import de.eq3.ccu.server.internal.RpcMessageHandler;

import io.vertx.core.Vertx;
import io.vertx.core.VertxOptions;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;
import io.vertx.ext.web.Router;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The HMIP program: the access point on the radio module with its transactions, the frames it
 * receives and the devices it keeps.
 */
public class HMIPServer {

	private static IEQ3Logger log = EQ3LoggerFactory.getLogger(HMIPServer.class);

	/**
	 * Owns the Vertx instance that getVertx returns; the verticles are staged on it and deployed
	 * together by performDeployments.
	 */
	private final VertxManager vertxManager = new VertxManager(new VertxOptions());

	/**
	 * Filled only while createAccessPoint's listener is registered; every adapter answer lands
	 * here in arrival order, and answer() takes them one at a time.
	 */
	private final BlockingQueue<HMIPTRXCommAdapterResponse> startAnswers = new LinkedBlockingQueue<>();

	/**
	 * Main method
	 * @param args the config file
	 */
	public static void main(String[] args) throws Exception {
		// With an argument, its first entry is the settings file; otherwise ServiceProperties uses
		// its default.
		if (args != null && args.length > 0) {
			ServiceProperties.init(args[0]);
		} else {
			ServiceProperties.init();
		}
		log.info("Creating instance of HMIPServer... ");
		// The constructor does the whole start-up; the instance is not kept.
		new HMIPServer(new RadioModuleStandIn());
	}

	/**
	 * Starts the program on the given radio module.
	 */
	public HMIPServer(ICommDevice radioModule) throws Exception {
		// The Vertx instance must exist first, since the device types and the access point are put
		// into its shared data.
		Vertx vertx = getVertx();
		// The device type map is filled before any verticle is staged or deployed.
		loadDeviceTypes(vertx);

		HomeMaticIPTRXCommAdapter adapter = new HomeMaticIPTRXCommAdapter(radioModule);
		// Blocks for up to 5 seconds per question to the radio module and throws IOException when
		// one goes unanswered.
		ShareableHMIPAccessPoint accessPoint = createAccessPoint(adapter);
		// Keyed by the SGTIN; the backend command handler looks up the access point of each
		// command by this ID in the same map.
		vertx.sharedData().getLocalMap("devicemanagement.hmip.accesspoints").put(accessPoint.getID(), accessPoint);
		// Both versions are 0x00MMmmpp numbers printed as six hex digits, e.g. 1.4.2 is logged as
		// 010402.
		log.info("Access point {}: address {}, coprocessor application version {}, bootloader version {}", accessPoint.getID(),
				accessPoint.getAddress(), String.format("%06X", accessPoint.getVersionInformation().getCoprocessorApplicationVersion()),
				String.format("%06X", accessPoint.getVersionInformation().getCoprocessorBootloaderVersion()));

		// the persistence verticle that also takes the backend commands
		vertxManager.stage(HMIPBackendCommandHandler.class.getName(), 1,
				new JsonObject().put("persistenceFolder", ServiceProperties.get("Persistence.Folder", "run/hmip/devices")), VertxManager.THREADPOOL);
		// Transaction.ResponseTimeout defaults to 13000 and must parse as a long, or the
		// constructor throws.
		vertxManager.stage(HMIPRadioWriterWorker.class.getName(), 1,
				new JsonObject().put("responseTimeout", Long.parseLong(ServiceProperties.get("Transaction.ResponseTimeout", "13000"))),
				VertxManager.THREADPOOL);
		vertxManager.stage(HMIPTransactionSubsystem.class.getName(), 1, VertxManager.THREADPOOL);
		vertxManager.stage(LegacyResponseRouter.class.getName(), 1, VertxManager.THREADPOOL);
		vertxManager.stage(LegacyInterfaceRegistry.class.getName(), 1, VertxManager.THREADPOOL);
		vertxManager.stage(BlindLevelCorrection.class.getName(), 1, VertxManager.THREADPOOL);
		vertxManager.stage(KeyServerStandIn.class.getName(), 1, VertxManager.THREADPOOL);
		// one instance: the background update keeps its handlers and queue in its fields
		vertxManager.stage(DeviceBackgroundUpdateSubsystem.class.getName(), 1, backgroundUpdateConfig(), false);
		// FirmwareUpdate.Folder has no default here.
		vertxManager.stage(FirmwareLoader.class.getName(), 1,
				new JsonObject().put("firmwareFolder", ServiceProperties.get("FirmwareUpdate.Folder")), VertxManager.THREADPOOL);
		// Deploys everything staged above in one step; the adapter's listeners are attached only
		// after this.
		vertxManager.performDeployments();

		// One listener object takes both the command answers and the identify messages.
		HMIPAdapterResponseListener responseListener = new HMIPAdapterResponseListener(vertx);
		adapter.addResponseListener(responseListener);
		adapter.addIdentifyReceivedListener(responseListener);
		adapter.addProtocolFrameReceivedListener(new HMIPFrameReceiver(vertx));
		serveLegacyApi(vertx);
		// the images are loaded once at the start, so that the devices are checked from the beginning
		vertx.eventBus().send("firmware.update.loader.command",
				new FirmwareLoaderBaseCommandDTO(FirmwareLoaderCommandType.FIRMWARE_UPDATE_COMMAND_LOAD_ALL).toJson());
		log.info("Starting HMIPServer done");
	}

	/**
	 * Serves the legacy XML-RPC API on the port of the URL that the interfaces list
	 * (Legacy.InterfacesList) names for Legacy.InterfaceId, with DeviceUtil set up from the
	 * Legacy.* settings. A port that cannot be bound is logged.
	 */
	private static void serveLegacyApi(Vertx vertx) throws IOException {
		DeviceUtil.setAddressPrefix(ServiceProperties.get("Legacy.AddressPrefix", ""));
		DeviceUtil.setReplaceEnumValueWithOrdinal(ServiceProperties.getBool("Legacy.ReplaceEnumValueWithOrdinal", false));
		Properties legacyParameters = new Properties();
		// An empty Legacy.ParametersFile means no file is read, and DeviceUtil gets an empty set
		// of parameters.
		if (!ServiceProperties.get("Legacy.ParametersFile").isEmpty()) {
			try (InputStream in = new FileInputStream(ServiceProperties.get("Legacy.ParametersFile"))) {
				legacyParameters.load(in);
			}
		}
		DeviceUtil.setLegacyParameters(legacyParameters);

		Properties interfaces = new Properties();
		// The interfaces list is required: a missing file throws FileNotFoundException out of the
		// constructor.
		try (InputStream in = new FileInputStream(ServiceProperties.get("Legacy.InterfacesList", "run/interfaces.properties"))) {
			interfaces.load(in);
		}
		// The entry for the interface ID must exist; its value is trimmed and parsed as a URL, and
		// only its port is kept, which is -1 when the URL names none.
		int port = new URL(interfaces.getProperty(ServiceProperties.get("Legacy.InterfaceId", "HmIP-RF")).trim()).getPort();
		// Legacy.ResponseTimeout defaults to 30 and must parse as a long.
		LegacyServiceHandler handler = new LegacyServiceHandler(vertx, Long.parseLong(ServiceProperties.get("Legacy.ResponseTimeout", "30")),
				ServiceProperties.get("Legacy.LocalReplacementURL", "127.0.0.1"));
		// The RPC handler and the HTTP handler below are joined by the same address, rpc.api.hmip;
		// the RPC handler is given ISO-8859-1 as its charset.
		new RpcMessageHandler(vertx, "ISO-8859-1", handler, "rpc.api.hmip");
		Router router = Router.router(vertx);
		router.route().handler(new BasicAPIHttpVertxHandler(vertx, "rpc.api.hmip"));
		// Binding is asynchronous: the method returns before the result is known, and a failure is
		// only logged, so start-up goes on without the API.
		vertx.createHttpServer().requestHandler(router::accept).listen(port, result -> {
			if (result.succeeded()) {
				log.info("Legacy XML-RPC API on port {}", port);
			} else {
				log.error("Legacy XML-RPC API cannot listen on port {}: {}", port, result.cause().toString());
			}
		});
	}

	/**
	 * The background update settings (FirmwareUpdate.BG.OTAU.*) the config has, typed as the
	 * subsystem reads them; a missing one takes the subsystem's default.
	 */
	private static JsonObject backgroundUpdateConfig() {
		JsonObject config = new JsonObject();
		String multicast = ServiceProperties.get("FirmwareUpdate.BG.OTAU.Multicast.Enabled");
		if (!multicast.isEmpty()) {
			// Boolean.valueOf gives true only for "true" in any letter case; any other text, e.g.
			// "yes", gives false.
			config.put("FirmwareUpdate.BG.OTAU.Multicast.Enabled", Boolean.valueOf(multicast.trim()));
		}
		for (String key : new String[] {"FirmwareUpdate.BG.OTAU.handlers.max.permanent", "FirmwareUpdate.BG.OTAU.handlers.max.event",
				"FirmwareUpdate.BG.OTAU.handlers.event.register.threshold", "FirmwareUpdate.BG.OTAU.handlers.multicast.check.interval"}) {
			if (!ServiceProperties.get(key).isEmpty()) {
				// A value that is not a whole number throws NumberFormatException, which stops
				// start-up; surrounding spaces are trimmed first, so " 4 " gives 4.
				config.put(key, Integer.valueOf(ServiceProperties.get(key).trim()));
			}
		}
		return config;
	}

	public Vertx getVertx() {
		return vertxManager.getVertxInstance();
	}

	/**
	 * Reads the channel types, then the device descriptions, into "devicemanagement.hmip.devicetypes".
	 */
	private static void loadDeviceTypes(Vertx vertx) {
		new ChannelTypeReader().loadChannelTypeDefinitions();
		LocalMap<DeviceTypeMapKey, ShareableDeviceTypeList> deviceTypes = vertx.sharedData().getLocalMap("devicemanagement.hmip.devicetypes");
		for (IDeviceDescription description : new DeviceDescriptionReader().loadDeviceDescriptions()) {
			for (DeviceType deviceType : description.getDeviceTypeList()) {
				DeviceTypeMapKey key = new DeviceTypeMapKey(deviceType.getManufacturerCode(), deviceType.getId());
				// Several device types can share a manufacturer code and ID; they collect in one
				// list under that key.
				deviceTypes.putIfAbsent(key, new ShareableDeviceTypeList());
				deviceTypes.get(key).add(deviceType);
			}
		}
		// The count is of keys, so device types that share a key count once.
		log.info("Loaded {} device types", deviceTypes.size());
	}

	/**
	 * Asks the radio module for its SGTIN, which becomes the access point's ID, and for its
	 * versions and address.
	 */
	private ShareableHMIPAccessPoint createAccessPoint(HomeMaticIPTRXCommAdapter adapter) throws Exception {
		// Every answer the adapter gives while this listener is registered goes into startAnswers,
		// so the three questions must be answered in order.
		IResponseListener startListener = startAnswers::add;
		adapter.addResponseListener(startListener);
		// The numbers 1, 2 and 3 are the transaction IDs that answer() checks each reply against.
		adapter.getSGTIN(1);
		String sgtin = (String) answer(1);
		// The SGTIN is needed before the next two questions, which both name it.
		adapter.setAccessPointIdToDefaultCommunicationData(sgtin);
		adapter.getVersions(sgtin, 2);
		String[] versions = (String[]) answer(2);
		adapter.getDefaultIP(sgtin, 3);
		// The address arrives as an int and is stored as six hex digits, e.g. 0x12AB3 becomes
		// "012AB3".
		int address = (Integer) answer(3);
		// Removed so that later answers no longer pile up in the queue.
		adapter.removeResponseListener(startListener);

		ShareableHMIPAccessPoint accessPoint = new ShareableHMIPAccessPoint(sgtin, adapter);
		accessPoint.setAddress(String.format("%06X", address));
		// versions[0] is the application version and versions[1] the bootloader version, each in
		// the form "major.minor.patch".
		accessPoint.getVersionInformation().setCoprocessorApplicationVersion(getVersion(versions[0]));
		accessPoint.getVersionInformation().setCoprocessorBootloaderVersion(getVersion(versions[1]));
		return accessPoint;
	}

	private Object answer(int transactionId) throws Exception {
		// Waits at most 5 seconds; a timeout, a failed command and an answer to another
		// transaction all end start-up with the same IOException.
		HMIPTRXCommAdapterResponse response = startAnswers.poll(5, TimeUnit.SECONDS);
		if (response == null || !response.isCommandSuccess() || response.getTransactionId() != transactionId) {
			throw new IOException("The radio module did not answer request " + transactionId);
		}
		return response.getResponseData();
	}

	/**
	 * "major.minor.patch" as 0x00MMmmpp.
	 */
	private static int getVersion(String version) {
		String[] parts = version.split("\\.");
		// For example, "1.4.2" gives (1<<16)|(4<<8)|2 = 0x010402; fewer than three parts throws,
		// and any parts after the third are ignored.
		return (Integer.parseInt(parts[0]) << 16) | (Integer.parseInt(parts[1]) << 8) | Integer.parseInt(parts[2]);
	}
}
