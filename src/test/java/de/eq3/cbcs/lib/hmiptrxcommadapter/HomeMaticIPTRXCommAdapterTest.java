/*
 * Drives HomeMaticIPTRXCommAdapter over RadioModuleStandIn and checks the responses and events it
 * delivers to its listeners. The module's SGTIN, versions and identify string come from a
 * ServiceProperties file written once before all tests. Each test builds a fresh module and
 * adapter, whose response listener feeds the responses queue and whose frame and identify
 * listeners both feed events, and closes the adapter afterwards. The helpers next and ack wait at
 * most five seconds, and ack checks an ACK for a given transaction id on the access point default.
 * The tests cover the Java types of response data, unknown subsystems, unmatched answers,
 * held-back answers and renamed access points.
 */
package de.eq3.cbcs.lib.hmiptrxcommadapter;

import static org.junit.jupiter.api.Assertions.*;

import de.eq3.cbcs.lib.commdevice.RadioModuleStandIn;
import de.eq3.cbcs.lib.communicationadapter.BurstMode;
import de.eq3.cbcs.lib.communicationadapter.LowLevelMacOption;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.LowLevelMacDataRate;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.TRXAdapter;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.firmwareupdate.FirmwareUpdateFrame;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.firmwareupdate.UpdateFrameType;
import de.eq3.cbcs.util.core.ServiceProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Drives the real adapter against the radio module stand-in.
 */
@Timeout(20)
class HomeMaticIPTRXCommAdapterTest {
	/**
	 * Configured as the module's SGTIN and expected back unchanged as the SGTIN response string.
	 */
	private static final String SGTIN = "3000AABBCCDDEEFF00112233";

	private RadioModuleStandIn module;
	private HomeMaticIPTRXCommAdapter adapter;
	private final BlockingQueue<HMIPTRXCommAdapterResponse> responses = new LinkedBlockingQueue<>();
	/**
	 * Frame and identify events both land here as {sender, payload}; tests tell them apart by the
	 * payload.
	 */
	private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

	@BeforeAll
	static void settings() throws Exception {
		Path file = Files.createTempFile("standin", ".properties");
		Files.writeString(file, "RadioModule.StandIn.SGTIN=" + SGTIN + "\nRadioModule.StandIn.ApplicationVersion=2.8.6\n"
				+ "RadioModule.StandIn.BootloaderVersion=1.4.0\nRadioModule.StandIn.Identify=ID-1\n");
		// ServiceProperties is process-wide, so it is set once for the class, before any module is
		// created in start.
		ServiceProperties.init(file.toString());
	}

	@BeforeEach
	void start() throws Exception {
		module = new RadioModuleStandIn();
		adapter = new HomeMaticIPTRXCommAdapter(module);
		adapter.addResponseListener(responses::add);
		adapter.addProtocolFrameReceivedListener((sender, frame) -> events.add(new Object[] {sender, frame}));
		adapter.addIdentifyReceivedListener((sender, identify) -> events.add(new Object[] {sender, identify}));
	}

	@AfterEach
	void stop() throws Exception {
		adapter.close();
	}

	private HMIPTRXCommAdapterResponse next() throws InterruptedException {
		// Fails with no response after five seconds instead of passing null on.
		HMIPTRXCommAdapterResponse response = responses.poll(5, TimeUnit.SECONDS);
		assertNotNull(response, "no response");
		return response;
	}

	/**
	 * Returns the response data so each test can check its Java type; the access point must be
	 * default here.
	 */
	private Object ack(int transactionId) throws InterruptedException {
		HMIPTRXCommAdapterResponse response = next();
		assertEquals(HMIPTRXResponseType.ACK, response.getResponseType());
		assertTrue(response.isCommandSuccess());
		assertEquals(transactionId, response.getTransactionId());
		assertEquals("default", response.getAccessPointId());
		return response.getResponseData();
	}

	@Test
	void versionsComeAsStringArrayAndApplicationVersionAlone() throws Exception {
		adapter.getVersions("default", 1);
		// Both versions come as a String[] in the order application, bootloader; the single
		// requests return the same strings alone.
		assertArrayEquals(new String[] {"2.8.6", "1.4.0"}, (String[]) ack(1));
		adapter.getApplicationVersion("default", 2);
		assertEquals("2.8.6", ack(2));
		adapter.getBootloaderVersion("default", 3);
		assertEquals("1.4.0", ack(3));
	}

	@Test
	void sgtinComesAsHexString() throws Exception {
		adapter.getSGTIN(4);
		assertEquals(SGTIN, ack(4));
	}

	@Test
	void dataComesInTheTypesTheServerReads() throws Exception {
		adapter.getDutyCycle("default", 5);
		assertEquals(Float.valueOf(0), ack(5));
		adapter.getDefaultIP("default", 6);
		// The expected default IP 0x112233 equals the last three bytes of SGTIN.
		assertEquals(Integer.valueOf(0x112233), ack(6));
		// Zero-filled arrays of 12, 8 and 16 bytes are enough to get an InclusionData result.
		adapter.getInclusionData(new byte[12], new byte[8], new byte[16], "default", 7);
		assertInstanceOf(InclusionData.class, ack(7));
		adapter.getIdentify("default", 8);
		assertEquals("ID-1", ack(8));
		// The identify string arrives twice: as the ACK data, and as an event to the identify
		// listener with sender default.
		assertArrayEquals(new Object[] {"default", "ID-1"}, events.poll(5, TimeUnit.SECONDS));
	}

	@Test
	void sentProtocolFrameIsAcknowledged() throws Exception {
		adapter.sendProtocolFrame(new byte[] {1, 2, 3}, BurstMode.TRIPLE_BURST, "default", 9);
		// A sent frame is acknowledged without response data.
		assertNull(ack(9));
	}

	@Test
	void framePutIntoTheModuleReachesProtocolFrameListener() throws Exception {
		// A frame coming from the module side reaches the protocol frame listener, labelled with
		// the access point default.
		module.putFrame(new byte[] {0x11, 0x22, 0x33});
		Object[] event = events.poll(5, TimeUnit.SECONDS);
		assertEquals("default", event[0]);
		assertArrayEquals(new byte[] {0x11, 0x22, 0x33}, (byte[]) event[1]);
	}

	@Test
	void wiredTransceiveAndDataRateAreAcknowledged() throws Exception {
		FirmwareUpdateFrame frame = new FirmwareUpdateFrame((byte) 1, EnumSet.of(UpdateFrameType.FIRST_FRAME), new byte[] {1, 2, 3});
		adapter.writeWiredFirmwareUpdateFrame(EnumSet.of(LowLevelMacOption.CCA_DISABLED), frame, "default", 10);
		assertNull(ack(10));
		adapter.setDataRate(EnumSet.noneOf(LowLevelMacOption.class), LowLevelMacDataRate.HIGH, "default", 11);
		assertNull(ack(11));
	}

	@Test
	void unknownSubsystemGivesTheAdaptersOwnErrorResponse() throws Exception {
		// The duty cycle request makes 12 the latest transaction, which the error response below
		// carries.
		adapter.getDutyCycle("default", 12);
		ack(12);
		// The first byte names a subsystem the adapter does not handle; the adapter answers with
		// its own failed response carrying no data.
		module.sendFrame("default", new byte[] {5, 1, 1});
		HMIPTRXCommAdapterResponse response = next();
		assertEquals(HMIPTRXResponseType.SUBSYSTEM_NOT_SUPPORTED, response.getResponseType());
		assertFalse(response.isCommandSuccess());
		assertEquals(12, response.getTransactionId());
		assertNull(response.getResponseData());
	}

	@Test
	void applicationVersionRequestSwallowsNoOtherResponse() throws Exception {
		// A request for an unknown access point throws, yet the following requests still get their
		// own answers, so the failed request left nothing waiting to take them.
		assertThrows(Exception.class, () -> adapter.getApplicationVersion("unknown", 13));
		adapter.getDutyCycle("default", 14);
		assertEquals(Float.valueOf(0), ack(14));
		adapter.getVersions("default", 15);
		assertEquals(2, ((String[]) ack(15)).length);

		// another access point's answer without version data that comes while the version is
		// asked passes unchanged: the radio module's line is held after the answer to 16 until
		// both are asked
		adapter.addAccessPointId("AP-2");
		CountDownLatch held = new CountDownLatch(1);
		// Blocking inside the module's listener holds back frames until the latch opens, so the
		// answers to 17 and 18 are both pending at once.
		module.addDataFrameReceivedListener((sender, frame) -> assertDoesNotThrow(() -> held.await()));
		adapter.getSGTIN(16);
		assertEquals(SGTIN, ack(16));
		adapter.getDutyCycle("AP-2", 17);
		adapter.getApplicationVersion("default", 18);
		held.countDown();
		// The AP-2 answer comes first with its data unchanged, then the version answer for 18.
		HMIPTRXCommAdapterResponse dutyCycle = next();
		assertEquals("AP-2", dutyCycle.getAccessPointId());
		assertEquals(Float.valueOf(0), dutyCycle.getResponseData());
		assertEquals("2.8.6", ack(18));
	}

	@Test
	void answersNotMatchingThePendingCommandAreDropped() throws Exception {
		adapter.getDutyCycle("default", 16);
		ack(16);
		// a stale sequence number on the pending subsystem, then the right one on another subsystem
		module.sendFrame("default", new byte[] {1, 9, TRXAdapter.GET_DUTY_CYCLE});
		module.sendFrame("default", new byte[] {7, 0, 6});
		assertNull(responses.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	void renamedAccessPointLabelsResponsesAndFramesAndUnknownOnesAreRefused() throws Exception {
		// Renaming returns the module, which is now known under AP-1; responses and frames are
		// then labelled AP-1.
		assertSame(module, adapter.setAccessPointIdToDefaultCommunicationData("AP-1"));
		adapter.getSGTIN("AP-1", 17);
		HMIPTRXCommAdapterResponse response = next();
		assertEquals("AP-1", response.getAccessPointId());
		assertEquals(SGTIN, response.getResponseData());
		module.putFrame(new byte[] {0x44});
		assertEquals("AP-1", events.poll(5, TimeUnit.SECONDS)[0]);
		// A command for an access point the adapter does not know fails with exactly this message,
		// and a frame the module sends under AP-2 gives no response.
		Exception e = assertThrows(Exception.class, () -> adapter.getDutyCycle("AP-2", 18));
		assertEquals("unknown Access Point ID", e.getMessage());
		module.sendFrame("AP-2", new byte[] {1, 1, TRXAdapter.GET_DUTY_CYCLE});
		assertNull(responses.poll(500, TimeUnit.MILLISECONDS));
	}
}
