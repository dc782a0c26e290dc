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
 * into a temporary folder.
 */
final class TestServer {
	static final Path FOLDER;
	static final int PORT;
	static final HMServer SERVER;

	static {
		try {
			FOLDER = Files.createTempDirectory("hmserver");
			try (ServerSocket socket = new ServerSocket(0)) {
				PORT = socket.getLocalPort();
			}
			for (String file : new String[] { "groupdefinitions.json", "diagrams.json", "diagram.template", "smarthome/things.json" }) {
				Files.createDirectories(FOLDER.resolve(file).getParent());
				Files.copy(Paths.get("run", file), FOLDER.resolve(file));
			}
			String config = Files.readString(Paths.get("run/hmserver.conf")).replace("run/", FOLDER + "/").replace("8701", String.valueOf(PORT));
			Files.writeString(FOLDER.resolve("interfaces.properties"), "");
			// a dimmer besides the two shipped lights
			Files.writeString(FOLDER.resolve("smarthome/things.json"), Files.readString(FOLDER.resolve("smarthome/things.json")).replaceFirst("]\\s*$",
					",{\"UID\": \"hue:0100:bridge1:dimmer1\", \"bridgeUID\": \"hue:bridge:bridge1\", \"thingTypeUID\": \"hue:0100\"}]"));
			Files.writeString(FOLDER.resolve("hmserver.conf"), config);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		BaseHMServer.setConfig(FOLDER.resolve("hmserver.conf").toString());
		SERVER = new HMServer();
	}

	private TestServer() {
	}

	/**
	 * Runs the call and returns what was logged meanwhile.
	 */
	static String logOf(Callable<?> call) throws Exception {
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
		config.setServerURL(new URL("http://127.0.0.1:" + PORT + path));
		config.setEncoding("ISO-8859-1");
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);
		return client;
	}
}
