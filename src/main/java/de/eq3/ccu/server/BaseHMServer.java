/*
 * Provides the startup steps for the HM server as protected methods, which a subclass calls in its
 * initialize(). The steps share the static serverConfiguration and the protected fields.
 * initializeVertxManager sets vertx, which the later steps need.
 * initializeBasicVirtualDevicesBidCoS creates the dispatcher and group and virtual-device
 * components, which measurement, HTTP server and group setup then use. So serverConfiguration must
 * be set first, and calling steps out of order hands null to later constructors.
 * initializeHttpServer routes /bidcos and /groups to event bus addresses served by
 * RpcMessageHandler instances.
 */
package de.eq3.ccu.server;

import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.management.VertxManager;
import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.ccu.eshbridge.HmESHBridge;
import de.eq3.ccu.groupdevice.service.BidCosDeviceEventHandler;
import de.eq3.ccu.groupdevice.service.BidCosGroupDefinitionProvider;
import de.eq3.ccu.groupdevice.service.BidCosGroupMemberProvider;
import de.eq3.ccu.groupdevice.service.GroupDeviceDispatcher;
import de.eq3.ccu.groupdevice.service.GroupDeviceHandler;
import de.eq3.ccu.server.internal.BasicAPIHttpVertxHandler;
import de.eq3.ccu.server.internal.HMServerConfiguration;
import de.eq3.ccu.server.internal.HMServerRouteMatcher;
import de.eq3.ccu.server.internal.RpcMessageHandler;
import de.eq3.ccu.server.internal.measurement.BidCosMeasurementListener;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.rega.VirtualDeviceHandlerRega;
import de.eq3.lib.datalogging.rrd.RrdDatalogging;
import de.eq3.lib.groupadministration.GroupAdministrationService;
import de.eq3.lib.groupadministration.persistance.GroupConfigurationPersistenceFileSystem;
import de.eq3.lib.measurement.MeasurementService;
import de.eq3.lib.util.Eq3Logger;
import de.eq3.lib.util.PropertyHolder;
import de.eq3.lib.util.dynamics.GenericFactory;
import de.eq3.lib.webui.WebUiConfiguration;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.VertxOptions;
import io.vertx.core.http.HttpServer;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.osgi.framework.BundleContext;
import org.osgi.service.component.ComponentContext;

/**
 * Base class of the HMServer
 */
public abstract class BaseHMServer {
	/**
	 * Static, so it is shared by all instances. It is set by setConfig or by a subclass before any
	 * step runs, because every step reads it.
	 */
	protected static HMServerConfiguration serverConfiguration;
	/**
	 * Stays null until initializeVertxManager assigns it.
	 */
	protected Vertx vertx = null;
	
	/**
	 * These components are assigned in initializeBasicVirtualDevicesBidCoS. Later steps and
	 * subclasses read them.
	 */
	protected BidCosRpcDispatcher dispatcher;
	protected BidCosGroupDefinitionProvider groupDefinitionProvider;
	protected VirtualDeviceHolder virtualDeviceHolder;
	protected VirtualDeviceHandlerRega virtualDeviceHandlerRega;
	protected GroupAdministrationService groupAdministrationService;
	protected GroupDeviceDispatcher groupDeviceDispatcher;
	protected GroupDeviceHandler groupDeviceHandler;
	protected BidCosGroupMemberProvider groupMemberProvider;

	protected static Eq3Logger log = new Eq3Logger(BaseHMServer.class);
	
	/**
	 * Initializes ServiceProperties only when nothing has done so yet. An earlier
	 * ServiceProperties.init(path) call, as in HMServer.main, is therefore kept.
	 */
	public BaseHMServer() {
        // Init ServiceProperties
        if(!ServiceProperties.isInitialized()) {
            ServiceProperties.init();
        }
	}
	
	/**
	 * Builds the configuration from the given file, or with the factory defaults when the path is
	 * null. It then publishes regaIp, which needs the configuration to exist first.
	 */
	public static void setConfig(String configFilePath) {
		if (configFilePath != null) {
			serverConfiguration = (HMServerConfiguration) GenericFactory.createInstance(new Serializable[]{HMServerConfiguration.class, configFilePath});
		}
		else {
			serverConfiguration = GenericFactory.createInstance(HMServerConfiguration.class);
		}

		PropertyHolder.getInstance().setProperty("regaIp", serverConfiguration.getRegaIp());
	}
	
	/**
	 * Initialize server
	 */
	protected abstract void initialize();
	
	/**
	 * Initialize Vertx
	 * @return the created vertx manager
	 */
	protected VertxManager initializeVertxManager() {
		VertxOptions options = new VertxOptions();
		// The Vert.x defaults are logged before being overridden, so the logs show both.
		log.info("Default MaxEventLoopExecuteTime: "+options.getMaxEventLoopExecuteTime());
		log.info("Default BlockedThreadCheckInterval: "+options.getBlockedThreadCheckInterval());
		log.info("Default MaxWorkerExecuteTime: " + options.getMaxWorkerExecuteTime());
		log.info("Default EventLoopPoolSize: " + options.getEventLoopPoolSize());		
		// Vert.x reads this value in nanoseconds, so a worker may run 200 seconds before it is
		// reported as blocked.
		options.setMaxWorkerExecuteTime(200000000000L);
		// A fixed six event-loop threads, whatever the CPU count.
		options.setEventLoopPoolSize(6);
		
		VertxManager vertxManager = new VertxManager(options);
				
		// Later steps pass this instance on, for example to VirtualDeviceHandlerRega and the HTTP
		// server.
		vertx = vertxManager.getVertxInstance(); 

		return vertxManager;
	}
	
	/**
	 * Init Worker
	 * @param vertxManager
	 */
	protected void stageBaseWorker(VertxManager vertxManager) {
		// Each worker is staged by class name, with one instance on the thread pool. HMServer
		// deploys the staged workers afterwards with performDeployments.
		vertxManager.stage("de.eq3.ccu.virtualdevice.service.internal.rega.BackendWorker", 1, VertxManager.THREADPOOL);
		vertxManager.stage("de.eq3.ccu.server.internal.GroupRequestWorker", 1, VertxManager.THREADPOOL);
		vertxManager.stage("de.eq3.ccu.server.internal.DiagramRequestWorker", 1, VertxManager.THREADPOOL);
		vertxManager.stage("de.eq3.ccu.server.internal.StorageRequestWorker", 1, VertxManager.THREADPOOL);
		vertxManager.stage("de.eq3.ccu.server.internal.DeviceFirmwareRequestWorker", 1, VertxManager.THREADPOOL);
		vertxManager.stage("de.eq3.ccu.server.internal.EnergyPriceRequestWorker", 1, VertxManager.THREADPOOL);
		vertxManager.stage("de.eq3.ccu.server.internal.CouplingRequestWorker", 1, VertxManager.THREADPOOL);
		vertxManager.stage("de.eq3.ccu.virtualdevice.service.internal.rega.vertx.RegaClientWorker", 1, VertxManager.THREADPOOL);

		// Group Persistence
		JsonObject groupConfigurationPersistenceWorker = new JsonObject();
		groupConfigurationPersistenceWorker.put("groupStorageFilePath", serverConfiguration.getGroupStorageFilePath());
		// Unlike the workers above, this one receives a JSON config carrying its group storage
		// file path.
		vertxManager.stage(GroupConfigurationPersistenceFileSystem.class.getName(), 1, groupConfigurationPersistenceWorker, VertxManager.THREADPOOL);
	}
	
	/**
	 * Init Virtual devices for BidCoS
	 */
	protected void initializeBasicVirtualDevicesBidCoS() {
		log.info("Read Configuration");
		// Sets the template path before any component that may render pages is created.
		WebUiConfiguration.getInstance().setTemplatePath(serverConfiguration.getPageTemplatePath());

		log.info("Create Bidcos Dispatcher");
		// The BidCoS interfaces list is read with the ISO-8859-1 charset. The same charset is
		// given to RpcMessageHandler later.
		dispatcher = new BidCosRpcDispatcher(serverConfiguration.getInterfacesListPath(), "ISO-8859-1");
		
		log.info("InitBidCosCache");
		// The cache is filled right after construction, before any component below receives the
		// dispatcher.
		dispatcher.initBidCosCache();

		log.info("Create groupDefinitionProvider");
		groupDefinitionProvider = new BidCosGroupDefinitionProvider(serverConfiguration.getGroupDefinitionFilePath());
		
		log.info("Create VirtualDeviceHolder");
		virtualDeviceHolder = new VirtualDeviceHolder();
		
		log.info("Create VirtualDeviceHandlerRega");
		// Receives vertx, so initializeVertxManager must already have run.
		virtualDeviceHandlerRega = new VirtualDeviceHandlerRega(serverConfiguration, virtualDeviceHolder, vertx);
		
		log.info("Create GroupAdministrationService");
		// A singleton. It is only created here; HMServer calls init on it later, once the group
		// services exist.
		groupAdministrationService = GroupAdministrationService.getInstance();

		log.info("Create GroupDeviceDispatcher");
		groupDeviceDispatcher = new GroupDeviceDispatcher(dispatcher, groupAdministrationService);
		// The group dispatcher listens to events of the virtual device holder.
		virtualDeviceHolder.addEventListener(groupDeviceDispatcher);

		log.info("Create GroupDeviceHandler");
		groupDeviceHandler = new GroupDeviceHandler(dispatcher, virtualDeviceHandlerRega, groupDeviceDispatcher, virtualDeviceHolder);

		log.info("Create BidCosGroupMemberProvider");
		groupMemberProvider = new BidCosGroupMemberProvider(dispatcher);
		
		// start listen for bidCos Events
		BidCosDeviceEventHandler eventListenerForBidCosDevices = new BidCosDeviceEventHandler(groupAdministrationService, virtualDeviceHolder, groupDeviceHandler);
		// Starts listening on the dispatcher before it is registered with groupDeviceHandler. The
		// handler and the listener thus refer to each other.
		eventListenerForBidCosDevices.startListen(dispatcher);
		groupDeviceHandler.addBidCosEventListener(eventListenerForBidCosDevices);
	}
	
	/**
	 * Init all other virtual devices
	 */
	protected void initializeOtherVirtualDevices() {
		log.info("Init Virtual OS Device");

		BundleContext bundleContext = new BundleContext();
		// Both contexts are created fresh here and exist only to be passed to the bridge.
		ComponentContext componentContext = new ComponentContext(bundleContext);
		
		log.info("Init ESHLight Bridge");
		// Set before the bridge is obtained and initialized, so the bridge can read the userdata
		// path.
		System.setProperty("smarthome.userdata", serverConfiguration.getESHLightSmarthomeUserdata());
		HmESHBridge eshBridge = HmESHBridge.getInstance();
		// Needs virtualDeviceHolder and virtualDeviceHandlerRega, which
		// initializeBasicVirtualDevicesBidCoS creates.
		eshBridge.initialize(componentContext, virtualDeviceHolder, virtualDeviceHandlerRega);
	}

	protected void initializeMeasurement() {
		log.info("Create RrdDatalogging");
		RrdDatalogging measurementDataLogging = new RrdDatalogging(serverConfiguration.getMeasurementOptions().getFilePathDatabase());
		
		log.info("Create MeasurementService");
		MeasurementService measurementService = MeasurementService.getInstance();
		
		log.info("Init MeasurementService");
		// The service is initialized with the RRD logger and the paths to the diagram config and
		// template.
		measurementService.init(measurementDataLogging, serverConfiguration.getMeasurementOptions().getFilePathDiagramConfig(), serverConfiguration.getMeasurementOptions().getFilePathDiagramTemplate());
		
		// The listener is not stored. It uses dispatcher, so the BidCoS step must have run.
		new BidCosMeasurementListener(measurementService, dispatcher);
	}
	
	/**
	 * Init HTTP Server
	 * @throws IOException if the server cannot listen on its port
	 */
	protected void initializeHttpServer() throws IOException {
		log.info("Create HTTP Server");
		HMServerRouteMatcher rm = new HMServerRouteMatcher(vertx);

		// Each path is bound to an event bus address. The same addresses are served by the
		// RpcMessageHandler instances created at the end of this method.
		rm.getRouter().route("/bidcos").handler(new BasicAPIHttpVertxHandler(vertx, "rpc.api.bidcos"));
        rm.getRouter().route("/groups").handler(new BasicAPIHttpVertxHandler(vertx, "rpc.api.group"));
		
		// Any other request is answered with 404
		rm.getRouter().routeWithRegex(".*").handler(new Handler<RoutingContext>() {
            @Override
            public void handle(RoutingContext event) {
            	HttpServerRequest request = event.request();
				log.debug("Unknown or invalid request: " + request.uri());
				request.response().setStatusCode(404);
				request.response().end("404 - page no exist");          	
				// Closes the connection after the 404 body has been sent.
				request.response().close();
            }
        });

		HttpServer httpServer = vertx.createHttpServer();
		// The start waits until the port is bound, and fails if it cannot be.
		CompletableFuture<HttpServer> listening = new CompletableFuture<>();
		// Every request goes through the router. listen reports its result asynchronously to this
		// callback.
		httpServer.requestHandler(rm.getRouter()::accept).listen(serverConfiguration.getHmServerPort(), result -> {
			if (result.succeeded()) {
				listening.complete(result.result());
			} else {
				listening.completeExceptionally(result.cause());
			}
		});
		try {
			// Blocks the calling thread until the listen result arrives. A bind failure becomes an
			// IOException that keeps the cause.
			listening.get();
		} catch (InterruptedException | ExecutionException e) {
			throw new IOException("HTTP server cannot listen on port " + serverConfiguration.getHmServerPort(), e);
		}

		log.info("Create BidCos context and start handler");
		// Create Bus for device change
		new RpcMessageHandler(vertx, "ISO-8859-1", dispatcher, "rpc.api.bidcos");
		
		log.info("Create group context and start handler");
		// Create Bus for group request
		new RpcMessageHandler(vertx, "ISO-8859-1", virtualDeviceHandlerRega, "rpc.api.group");
	}

	/**
	 * Wait for BidCos Interfaces
	 */
	protected void waitForBidCosInterfaces() {
		try {
			// A fixed one-second pause.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// An interrupt ends the pause early and is only printed.
			e.printStackTrace();
		}
	}
}
