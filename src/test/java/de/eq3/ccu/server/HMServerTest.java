/*
 * Checks the shared server's HTTP side: after start it has written its hmserver.started marker,
 * and paths it does not serve get a 404 with a fixed body. A second server on the same port fails
 * to start. XML-RPC calls are answered on both /groups and /bidcos, and an unknown method returns
 * a fault.
 */
package de.eq3.ccu.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.xmlrpc.XmlRpcException;
import org.junit.jupiter.api.Test;

class HMServerTest {
	@Test
	void startCompletesWritesMarkerAndAnswersOtherPathsWith404() throws Exception {
		assertTrue(Files.exists(TestServer.FOLDER.resolve("hmserver.started")));
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + TestServer.PORT + "/other").openConnection();
		assertEquals(404, connection.getResponseCode());
		try (InputStream body = connection.getErrorStream()) {
			assertEquals("404 - page no exist", new String(body.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	void aPortInUseFailsTheStart() {
		// With an empty initialize, only the Vert.x manager and HTTP server steps below run for
		// this server.
		BaseHMServer second = new BaseHMServer() {
			@Override
			protected void initialize() {
			}
		};
		// the port is the one the test server listens on
		assertTrue(TestServer.SERVER != null);
		// Touching TestServer.SERVER above has run TestServer's static block, so its server
		// already holds the configured port that this one also reads.
		second.initializeVertxManager();
		try {
			// initializeHttpServer must throw IOException, since the port is taken. The finally
			// block closes this server's own Vert.x instance even if no exception comes.
			assertThrows(IOException.class, second::initializeHttpServer);
		} finally {
			second.vertx.close();
		}
	}

	@Test
	void xmlRpcCallsAreAnsweredOnBothPaths() throws Exception {
		Object[] devices = (Object[]) TestServer.client("/groups").execute("listDevices", new Object[0]);
		assertEquals(8, devices.length);
		// The fault message comes back as the exception's message, text for text.
		XmlRpcException fault = assertThrows(XmlRpcException.class, () -> TestServer.client("/bidcos").execute("noSuchMethod", new Object[0]));
		assertEquals("Unknown method: noSuchMethod", fault.getMessage());
	}
}
