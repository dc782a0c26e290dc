/*
 * Serves as the runnable HM server. main loads ServiceProperties and the configuration, from a
 * path argument or defaults, then constructs HMServer. The constructor runs initialize(), which
 * stages and deploys workers and then calls the base steps in dependency order. Last comes the
 * BidCoS client registration, and a marker file is created once startup completes. An
 * IllegalArgumentException, IOException or VertxDeploymentException stops startup, prints the
 * trace and closes Vert.x, so the marker file is never created.
 */
package de.eq3.ccu.server;

import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.management.VertxDeploymentException;
import de.eq3.cbcs.vertx.management.VertxManager;
import de.eq3.ccu.groupdevice.service.BidCoSGroupService;
import de.eq3.ccu.server.internal.HMServerConfiguration;
import de.eq3.lib.groupadministration.GroupPersistanceProviderFileSystem;
import de.eq3.lib.groupadministration.IGroupService;
import de.eq3.lib.util.PropertyHolder;
import de.eq3.lib.util.dynamics.GenericFactory;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * HMServer class
 */
public class HMServer extends BaseHMServer {
	
	/**
	 * HMServer constructor
	 */
	public HMServer() {
		// The full startup runs inside the constructor, so construction returns only after startup
		// has finished or failed.
		initialize();
	}
	
	/**
	 * Main method
	 * @param args
	 */
	public static void main(String[] args) {
		// The first argument serves as the config path for both ServiceProperties and
		// HMServerConfiguration.
		if (args != null && args.length > 0) {
            try {
                ServiceProperties.init(args[0]);
            } catch(IOException ioException) {
                // A failure reading the properties is only printed. The server configuration is
                // still loaded from the same path.
                ioException.printStackTrace();
            }
			serverConfiguration = (HMServerConfiguration) GenericFactory.createInstance(new Serializable[]{HMServerConfiguration.class, args[0]});
		}
		else {
            // Init ServiceProperties
            ServiceProperties.init();
			serverConfiguration = GenericFactory.createInstance(HMServerConfiguration.class);
		}
		// Repeats what setConfig does, once the configuration exists.
		PropertyHolder.getInstance().setProperty("regaIp", serverConfiguration.getRegaIp());
		log.info("Creating instance of HMServer... ");
		new HMServer();
	}
	
	/**
	 * Initialize server
	 */
	@Override
	protected void initialize() {
		// initialize vertxManager
		VertxManager vertxManager = initializeVertxManager();

		// Init worker
		stageBaseWorker(vertxManager);
		
		try {
			// Deploys the workers staged above. A failure throws VertxDeploymentException and ends
			// startup.
			vertxManager.performDeployments();

			log.info("Starting HMServer at "+serverConfiguration.getHmServerUrl());

			initializeBasicVirtualDevicesBidCoS();

			log.info("Init groupAdministrationService");
			Map<String, IGroupService> groupServices = new HashMap<String, IGroupService>();
			// The only group service registered is keyed "BidCoS". It needs the components that
			// initializeBasicVirtualDevicesBidCoS just created.
			groupServices.put("BidCoS", new BidCoSGroupService(groupDefinitionProvider, groupMemberProvider, groupDeviceHandler));
			groupAdministrationService.init(new GroupPersistanceProviderFileSystem(serverConfiguration.getGroupStorageFilePath()), groupServices);
			
			initializeOtherVirtualDevices();
			
			initializeMeasurement();

			initializeHttpServer();
			
			virtualDeviceHandlerRega.initFromHandlerFile();
			
			// Registers this server's /bidcos URL with the dispatcher, after the HTTP server has
			// started listening.
			dispatcher.registerClients("http://"+serverConfiguration.getHmServerUrl()+"/bidcos");

			waitForBidCosInterfaces();
			
			// create file to indicate that the server is running
			File file = new File(serverConfiguration.getStartedFilePath());
			// The result of createNewFile is ignored, so a file left over from before is reused.
			// deleteOnExit removes the file when the JVM exits normally.
			file.createNewFile();
			file.deleteOnExit();

			log.info("Starting HMServer done");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Each handled failure closes Vert.x. Other runtime exceptions propagate to the
			// caller.
			vertx.close();
		} catch (IOException e) {
			e.printStackTrace();
			vertx.close();
		} catch (VertxDeploymentException e) {
			e.printStackTrace();
			vertx.close();
		}
	}
}
