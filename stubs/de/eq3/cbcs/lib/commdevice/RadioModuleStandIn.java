/*
 * Stand-in for the radio module: the coprocessor that the server reaches on a serial line.
 * It runs in the same process, answers each command the adapter writes as the coprocessor would
 * (acknowledged, with data of the type the adapter reads), and delivers the protocol frames put
 * into it as frames received over the air. It stores nothing: values that would have been set
 * earlier (send attempts, security counter, link partners, keys) read as zero or empty.
 *
 * Each frame it is given to send (SEND_FRAME) is logged at INFO: its IP destination and its bytes
 * in hex, from the header's first byte.
 *
 * It also stands in for the field devices, in the plainest way, each answer coming after its
 * acknowledgement of the command: a frame to send whose header asks for an answer
 * gets an ACK answer from the frame's destination (an update command an update status ACK
 * answering its kind), an exclude request gets exclude ready from
 * its destination, a service request the report of its kind with no service data (device info
 * request: device info report, statistics request: statistics report), and a routing table request the routing table of a device without routes (all
 * with the frame's sequence number, source and destination swapped); the
 * inclusion accept (SEND_INCLUSION_ACCEPT) gets the inclusion confirmation from the new device
 * address to the default IP. It decides nothing else: no NAK, no other answer.
 *
 * Settings (ServiceProperties):
 *   RadioModule.StandIn.SGTIN               its SGTIN, hex; the default IP is its last three bytes
 *   RadioModule.StandIn.ApplicationVersion  coprocessor application version, major.minor.patch
 *   RadioModule.StandIn.BootloaderVersion   coprocessor bootloader version, major.minor.patch
 *   RadioModule.StandIn.Identify            the identify string
 *   RadioModule.StandIn.FrameFolder         folder polled for frames to receive, one per file in hex;
 *                                           each file is deleted once delivered (unset: no folder)
 */
package de.eq3.cbcs.lib.commdevice;

import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.Bootloader;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.CommonSubsystem;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.HMIPStack;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.LowLevelMacCommand;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.LowLevelMacResponseType;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.TRXAdapter;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameFactory;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.protocol.hmip.application.AnswerType;
import de.eq3.cbcs.protocol.hmip.application.ServiceFrame;
import de.eq3.cbcs.protocol.hmip.application.ServiceType;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrame;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrameAnswerStatusType;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;
import de.eq3.cbcs.util.core.ServiceProperties;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

public class RadioModuleStandIn implements ICommDevice {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(RadioModuleStandIn.class);

	/**
	 * Frames the module sends on its own carry the adapter's "default" access point ID.
	 */
	private static final String ACCESS_POINT_ID = "default";

	private static final byte ACK = LowLevelMacResponseType.ACK.getValue();

	private final List<IDataFrameReceivedListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * One thread delivers everything the module sends, in order, as a serial line would.
	 */
	private final ScheduledExecutorService line = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "radio-module-stand-in");
		thread.setDaemon(true);
		return thread;
	});

	private final byte[] sgtin = ByteArrayUtils.getBytes(ServiceProperties.get("RadioModule.StandIn.SGTIN", "300000000000000000000001"));
	private final byte[] applicationVersion = version(ServiceProperties.get("RadioModule.StandIn.ApplicationVersion", "2.2.0"));
	private final byte[] bootloaderVersion = version(ServiceProperties.get("RadioModule.StandIn.BootloaderVersion", "1.0.0"));
	private final byte[] identify = ServiceProperties.get("RadioModule.StandIn.Identify", "RadioModuleStandIn").getBytes(StandardCharsets.US_ASCII);
	private final String frameFolder = ServiceProperties.get("RadioModule.StandIn.FrameFolder");

	private volatile boolean opened;
	private ScheduledFuture<?> folderPoll;

	@Override
	public void addDataFrameReceivedListener(IDataFrameReceivedListener listener) {
		listeners.add(listener);
	}

	@Override
	public boolean isOpened() {
		return opened;
	}

	@Override
	public synchronized void open() throws IOException {
		opened = true;
		if (!frameFolder.isEmpty()) {
			Path folder = Files.createDirectories(Paths.get(frameFolder));
			folderPoll = line.scheduleWithFixedDelay(() -> pollFrameFolder(folder), 0, 200, TimeUnit.MILLISECONDS);
		}
	}

	@Override
	public synchronized void close() {
		opened = false;
		if (folderPoll != null) {
			folderPoll.cancel(false);
		}
	}

	/**
	 * Answers a command on the subsystem it was sent to, echoing its sequence number and command
	 * byte, then for subsystem 2 lets the field devices answer. A subsystem the module does not
	 * have is answered with 0xFF.
	 */
	@Override
	public void sendFrame(String accessPointId, byte[] frame) {
		ByteBuffer request = ByteBuffer.wrap(frame);
		byte subsystem = request.get();
		ByteBuffer answer = ByteBuffer.allocate(64).put(subsystem);
		switch (subsystem) {
			case 7:
				answer.put(request.get()).put(LowLevelMacCommand.RESPONSE.getValue()).put(ACK);
				break;
			case 0:
			case 1:
			case 2:
			case (byte) 0xFE:
				byte sequenceNumber = request.get();
				byte command = request.get();
				answer.put(sequenceNumber).put(command).put(ACK);
				putData(subsystem, command, answer);
				break;
			default:
				answer.clear();
				answer.put((byte) 0xFF);
		}
		deliver(accessPointId, Arrays.copyOf(answer.array(), answer.position()));
		if (subsystem == 2) {
			answerAsFieldDevices(frame[2], request);
		}
	}

	/**
	 * Delivers the given protocol frame as one the module received over the air.
	 */
	public void putFrame(byte[] protocolFrame) {
		ByteBuffer event = ByteBuffer.allocate(3 + protocolFrame.length);
		event.put((byte) 2).put((byte) 0).put(HMIPStack.FRAME_RECEIVED).put(protocolFrame);
		deliver(ACCESS_POINT_ID, event.array());
	}

	private void putData(byte subsystem, byte command, ByteBuffer answer) {
		switch (subsystem) {
			case (byte) 0xFE:
				if (command == CommonSubsystem.GET_SGTIN) {
					answer.put(sgtin);
				} else if (command == CommonSubsystem.IDENTIFY) {
					answer.put(identify);
				}
				break;
			case 0:
				if (command == Bootloader.GET_VERSION) {
					answer.put(bootloaderVersion);
				}
				break;
			case 1:
				if (command == TRXAdapter.GET_VERSION) {
					answer.put(applicationVersion).put(bootloaderVersion);
				} else if (command == TRXAdapter.GET_DUTY_CYCLE || command == TRXAdapter.GET_MCU_TYPE) {
					// nothing is sent over the air, so no duty cycle is used
					answer.put((byte) 0);
				}
				break;
			default:
				switch (command) {
					case HMIPStack.GET_DEFAULT_IP:
						answer.put(sgtin, sgtin.length - 3, 3);
						break;
					case HMIPStack.GET_INCLUSION_METADATA:
						// five empty fields: the module holds no keys to compute them with
						answer.put(new byte[5]);
						break;
					case HMIPStack.GET_DEFAULT_SEND_ATTEMPTS:
					case HMIPStack.GET_DEFAULT_CSMACA_ATTEMPTS:
						answer.put((byte) 0);
						break;
					case HMIPStack.GET_SECURITY_COUNTER:
						answer.putInt(0);
						break;
					default:
						break;
				}
		}
	}

	/**
	 * The request is positioned after its command byte. SEND_FRAME carries the burst mode, then
	 * the frame; SEND_INCLUSION_ACCEPT the address it goes to, four length-prefixed fields (SGTIN,
	 * nonce, one-time key, local key), then the new device address.
	 */
	private void answerAsFieldDevices(byte command, ByteBuffer request) {
		if (command == HMIPStack.SEND_FRAME) {
			request.get();
			byte[] frameData = new byte[request.remaining()];
			request.get(frameData);
			IHomeMaticIPFrame frame;
			try {
				frame = HomeMaticIPFrameFactory.parseFrameData(frameData);
			} catch (InvalidParameterLengthException e) {
				logger.warn("Frame {} to send not answered: {}", ByteArrayUtils.getHexString(frameData), e.getMessage());
				return;
			}
			logger.info("Frame to {}: {}", ByteArrayUtils.getHexString(frame.getHeader().getIpDestination()),
					ByteArrayUtils.getHexString(frameData));
			if (frame.getHeader().isAnswerRequested() && frame instanceof OTAUFrame) {
				putFrame(HomeMaticIPFrameFactory.createOtauUpdateStatus(frame.getHeader(), ((OTAUFrame) frame).getOTAUFrameType(),
						OTAUFrameAnswerStatusType.ACK).toByteArray());
			} else if (frame.getHeader().isAnswerRequested()) {
				putFrame(HomeMaticIPFrameFactory.createAnswer(frame.getHeader(), AnswerType.ACK).toByteArray());
			}
			if (frame.getFrameType() == HomeMaticIPFrameType.HMIP_NM_DEVICE_EXCLUDE_REQUEST) {
				putFrame(HomeMaticIPFrameFactory.createDeviceExcludeReady(frame.getHeader()).toByteArray());
			}
			if (frame instanceof ServiceFrame) {
				for (ServiceType report : ServiceType.values()) {
					if (((ServiceFrame) frame).getServiceType().isAcknowledgment(report)) {
						putFrame(HomeMaticIPFrameFactory.createServiceReport(frame.getHeader(), report).toByteArray());
					}
				}
			}
			if (frame.getFrameType() == HomeMaticIPFrameType.HMIP_RM_ROUTING_TABLE_REQUEST) {
				putFrame(HomeMaticIPFrameFactory.createRoutingTable(frame.getHeader(), Collections.emptyList()).toByteArray());
			}
		} else if (command == HMIPStack.SEND_INCLUSION_ACCEPT) {
			request.position(request.position() + 3);
			for (int field = 0; field < 4; field++) {
				request.position(request.position() + 1 + (request.get(request.position()) & 0xFF));
			}
			byte[] newDeviceAddress = new byte[3];
			request.get(newDeviceAddress);
			byte[] defaultIp = Arrays.copyOfRange(sgtin, sgtin.length - 3, sgtin.length);
			putFrame(HomeMaticIPFrameFactory.createDeviceInclusionConfirmation(newDeviceAddress, defaultIp).toByteArray());
		}
	}

	private void deliver(String accessPointId, byte[] payload) {
		line.execute(() -> {
			for (IDataFrameReceivedListener listener : listeners) {
				listener.frameReceived(this, new DataFrameReceivedEventArgs(ByteBuffer.wrap(payload), accessPointId));
			}
		});
	}

	private void pollFrameFolder(Path folder) {
		try (Stream<Path> files = Files.list(folder)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
				String hex = new String(Files.readAllBytes(file), StandardCharsets.US_ASCII).replaceAll("\\s", "");
				Files.delete(file);
				putFrame(ByteArrayUtils.getBytes(hex));
			}
		} catch (IOException e) {
			logger.warn("Reading frames from {} failed: {}", folder, e.toString());
		}
	}

	private static byte[] version(String version) {
		String[] parts = version.split("\\.");
		return new byte[] {(byte) Integer.parseInt(parts[0]), (byte) Integer.parseInt(parts[1]), (byte) Integer.parseInt(parts[2])};
	}
}
