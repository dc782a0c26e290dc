/*
 * Sets up all shared test state once per JVM, when a test first touches any of this class's
 * fields. The static block does it in order: temp folder and free ports, copied run files,
 * rewritten configuration, a running InterfaceStandIn, written interface and group files, and
 * finally the HMServer with its stderr output captured as START_LOG. The other test classes read
 * the server's port, folder and log from here and call it through client.
 */
package de.eq3.ccu.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * Starts one HMServer for all tests, on a free port, with the shipped run folder's files copied
 * into a temporary folder, an interface stand-in as its interface "HmIP-RF" and two stored groups:
 * a switch group of the stand-in's channels and one of a type the definitions do not hold.
 */
final class TestServer {
	static final Path FOLDER;
	static final int PORT;
	static final HMServer SERVER;
	static final InterfaceStandIn INTERFACE;
	static final String INTERFACE_URL;
	static final String START_LOG;

	static {
		try {
			FOLDER = Files.createTempDirectory("hmserver");
			// Port 0 lets the system pick a free port. The socket is closed at once so the server
			// can bind it later.
			try (ServerSocket socket = new ServerSocket(0)) {
				PORT = socket.getLocalPort();
			}
			for (String file : new String[] { "groupdefinitions.json", "diagrams.json", "diagram.template", "smarthome/things.json" }) {
				Files.createDirectories(FOLDER.resolve(file).getParent());
				Files.copy(Paths.get("run", file), FOLDER.resolve(file));
			}
			// Points the server at PORT in place of 8701, and at the temp folder for every "run/"
			// path. For example, "run/groups.json" becomes FOLDER + "/groups.json".
			String config = Files.readString(Paths.get("run/hmserver.conf")).replace("8701", String.valueOf(PORT)).replace("run/", FOLDER + "/");
			int interfacePort;
			try (ServerSocket socket = new ServerSocket(0)) {
				interfacePort = socket.getLocalPort();
			}
			INTERFACE_URL = "http://127.0.0.1:" + interfacePort + "/";
			// Started before the server, so the init call the server makes on start reaches a
			// listening interface.
			INTERFACE = new InterfaceStandIn(interfacePort);
			Files.writeString(FOLDER.resolve("interfaces.properties"), "HmIP-RF=" + INTERFACE_URL);
			String device = InterfaceStandIn.DEVICE;
			Files.writeString(FOLDER.resolve("groups.json"), "[{\"id\": \"INT0000001\", \"family\": \"BidCoS\", \"type\": \"SWITCH\", \"members\": [\"" + device
					+ ":2\", \"" + device + ":3\", \"" + device + ":1\", \"UNKNOWN:1\"]},"
					+ " {\"id\": \"INT0000002\", \"family\": \"BidCoS\", \"type\": \"DIMMER\", \"members\": [\"" + device + ":2\"]}]");
			// a dimmer besides the two shipped lights
			Files.writeString(FOLDER.resolve("smarthome/things.json"), Files.readString(FOLDER.resolve("smarthome/things.json")).replaceFirst("]\\s*$",
					",{\"UID\": \"hue:0100:bridge1:dimmer1\", \"bridgeUID\": \"hue:bridge:bridge1\", \"thingTypeUID\": \"hue:0100\"}]"));
			Files.writeString(FOLDER.resolve("hmserver.conf"), config);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Must come before new HMServer, which reads this configuration.
		BaseHMServer.setConfig(FOLDER.resolve("hmserver.conf").toString());
		// A one-element array lets the lambda hand the server out, while START_LOG keeps the log.
		HMServer[] server = new HMServer[1];
		try {
			START_LOG = logOf(() -> server[0] = new HMServer());
		} catch (Exception e) {
			// The static block turns this into an ExceptionInInitializerError for the first test
			// that touches the class.
			throw new IllegalStateException(e);
		}
		SERVER = server[0];
	}

	private TestServer() {
	}

	/**
	 * Runs the call and returns what was logged meanwhile.
	 */
	static String logOf(Callable<?> call) throws Exception {
		// stderr is restored in finally, even if the call throws. In that case the exception
		// propagates and the captured text is discarded.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			call.call();
		} finally {
			System.setErr(err);
		}
		return log.toString();
	}

	static XmlRpcClient client(String path) throws IOException {
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		// ISO-8859-1 is also the encoding the server side of InterfaceStandIn uses for XML-RPC.
		config.setServerURL(new URL("http://127.0.0.1:" + PORT + path));
		config.setEncoding("ISO-8859-1");
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);
		return client;
	}
}
