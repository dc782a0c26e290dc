package de.eq3.cbcs.server.core.otau.handler;

import de.eq3.cbcs.devicedescription.DeviceType;
import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.Transaction;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameFactory;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrame;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrameAnswerStatusType;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.devicemanagement.TransactionTaskFactory;
import de.eq3.cbcs.server.core.otau.util.FirmwareImage;
import de.eq3.cbcs.server.core.vertx.dto.StartWorkerDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.notification.OTAUGenericDeviceFrameDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.response.OTAUBaseHandlerResponseDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.response.OTAUDeviceAbortedHandlerResponse;
import de.eq3.cbcs.server.core.vertx.dto.otau.response.OTAUHandlerResponseCode;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointNotificationDTO;

import io.vertx.core.Vertx;
import io.vertx.core.eventbus.MessageConsumer;
import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the update handlers share. A handler delivers its firmware image to its devices on one
 * access point in update frames, in transactions under caller "OTAU_HANDLER_&lt;id&gt;" that it
 * queues all at its start, so that the transactions go on from frame to frame without it; the
 * update status a device answers the last frame of a transaction with is its result. By default
 * one transaction: INIT, then the image in DATA frames of DATA_FRAME_SIZE bytes, each answered by
 * the device. It follows what the subsystem forwards to "HANDLER_NOTIFICATION_OTAU_HANDLER_&lt;id&gt;"
 * (the update status answers) and "BACKEND_NOTIFICATION_OTAU_HANDLER_&lt;id&gt;" (how its
 * transactions ended), and reports on "firmware.update.handler.response": TASK_STARTED, or
 * TASK_CONTINUED for an interrupted task, which starts over with INIT; TASK_FINISHED when each
 * device's result is an ACK; DEVICE_ABORTED for a device whose result is not while others go on,
 * TASK_ABORTED when it was the last one, a transaction failed or the subsystem aborted the task;
 * TASK_SUSPENDED when a device was unreachable or the duty cycle used up. Transactions still queued
 * when the task ends run to their end. A handler is no verticle: it runs on the context of the
 * subsystem that starts it.
 */
public abstract class AbstractUpdateHandler {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(AbstractUpdateHandler.class);

	/**
	 * Image bytes per DATA frame.
	 */
	protected static final int DATA_FRAME_SIZE = 64;

	/**
	 * Shared by all handlers; IDs start at 1 and name each handler's event bus addresses, so each
	 * handler gets its own.
	 */
	private static final AtomicInteger HANDLER_IDS = new AtomicInteger();

	private final Vertx vertx;
	private final ShareableHMIPAccessPoint accessPoint;
	private final FirmwareImage firmwareImage;
	private final DeviceType deviceType;
	private final byte updateId;
	private final String handlerId = String.valueOf(HANDLER_IDS.incrementAndGet());
	/**
	 * Keeps the order given, so the default task serves the first device; a repeated ID keeps its
	 * first position and the later device.
	 */
	private final Map<String, HMIPDevice> devices = new LinkedHashMap<>();
	private final List<MessageConsumer<JsonObject>> consumers = new ArrayList<>();

	/**
	 * The devices whose result is still awaited, by the request ID of the transaction carrying it.
	 */
	private final Map<Integer, HMIPDevice> results = new HashMap<>();
	/**
	 * Starts at 0; the first transaction gets request ID 1.
	 */
	private int requestId;
	/**
	 * Once set, notifications are ignored and end does nothing.
	 */
	private boolean ended;

	protected AbstractUpdateHandler(Vertx vertx, ShareableHMIPAccessPoint accessPoint, FirmwareImage firmwareImage,
			DeviceType deviceType, byte updateId, Collection<HMIPDevice> devices) {
		this.vertx = vertx;
		this.accessPoint = accessPoint;
		this.firmwareImage = firmwareImage;
		this.deviceType = deviceType;
		this.updateId = updateId;
		for (HMIPDevice device : devices) {
			this.devices.put(device.getID(), device);
		}
	}

	public String getHandlerId() {
		return handlerId;
	}

	/**
	 * The devices the task still serves.
	 */
	public Set<String> getDeviceIDs() {
		// A read-only view: devices dropped later vanish from it too.
		return Collections.unmodifiableSet(devices.keySet());
	}

	public ShareableHMIPAccessPoint getAccessPoint() {
		return accessPoint;
	}

	public byte getUpdateId() {
		return updateId;
	}

	public FirmwareImage getFirmwareImage() {
		return firmwareImage;
	}

	/**
	 * Starts the task, afresh or (fresh false) continuing an interrupted one.
	 */
	public void start(boolean fresh) {
		String callerId = "OTAU_HANDLER_" + handlerId;
		// Both consumers are registered before the response and the queueing, so no notification
		// of the first transaction goes unheard.
		consumers.add(vertx.eventBus().<JsonObject>consumer("HANDLER_NOTIFICATION_" + callerId, message -> updateStatus(message.body())));
		consumers.add(vertx.eventBus().<JsonObject>consumer("BACKEND_NOTIFICATION_" + callerId, message -> transactionEnded(message.body())));
		respond(new OTAUBaseHandlerResponseDTO(handlerId,
				fresh ? OTAUHandlerResponseCode.TASK_STARTED : OTAUHandlerResponseCode.TASK_CONTINUED));
		queueTransactions();
	}

	/**
	 * Ends the task with TASK_ABORTED.
	 */
	public void abort() {
		end(OTAUHandlerResponseCode.TASK_ABORTED);
	}

	/**
	 * Queues the transactions of the task: by default INIT and the DATA frames to the one device.
	 */
	protected void queueTransactions() {
		// Needs at least one device: with none, next throws NoSuchElementException.
		HMIPDevice device = devices.values().iterator().next();
		List<OTAUFrame> frames = new ArrayList<>();
		frames.add(initFrame(device));
		// A 130-byte image gives offsets 0, 64 and 128: three DATA frames, the last of 2 bytes. An
		// empty image gives INIT alone, whose answer is then the result.
		for (int offset = 0; offset < firmwareImage.getData().length; offset += DATA_FRAME_SIZE) {
			frames.add(dataFrame(ByteArrayUtils.getBytes(device.getAddress()), true, offset, device.getListenerMode()));
		}
		queue(frames, device);
	}

	/**
	 * Queues a transaction of the frames to the handler's devices; the update status answering the
	 * last frame is the result of the device given (null: of none).
	 */
	protected void queue(List<OTAUFrame> frames, HMIPDevice resultOf) {
		// Incremented before use, so each transaction of this handler has its own ID.
		requestId++;
		if (resultOf != null) {
			// Registered before the transaction is queued, so its answer finds the device.
			results.put(requestId, resultOf);
		}
		Transaction transaction = TransactionTaskFactory.createNewOTAUTransaction(frames, "OTAU_HANDLER_" + handlerId, requestId,
				new ArrayList<IDevice>(devices.values()));
		if (accessPoint.getTransactionManager().addTransaction(transaction)) {
			vertx.eventBus().send("rf.out.hmip", new StartWorkerDTO(accessPoint.getID()).toJson());
		}
	}

	protected OTAUFrame initFrame(HMIPDevice device) {
		int version = firmwareImage.getVersion().getVersionAsInt();
		// Each frame takes its own application sequence number when built. Version 0x010203 goes
		// as 1, 2, 3.
		return HomeMaticIPFrameFactory.createOtauInitCommand(new byte[3], ByteArrayUtils.getBytes(device.getAddress()), true,
				accessPoint.getApplicationSequenceNumber(), deviceType.getManufacturerCode(), deviceType.getId(), (version >> 16) & 0xFF,
				(version >> 8) & 0xFF, version & 0xFF, firmwareImage.getData().length, updateId, device.getListenerMode());
	}

	protected OTAUFrame dataFrame(byte[] destination, boolean answerRequested, int offset, ListenerMode listenerMode) {
		byte[] data = firmwareImage.getData();
		return HomeMaticIPFrameFactory.createOtauDataCommand(new byte[3], destination, answerRequested,
				accessPoint.getApplicationSequenceNumber(), updateId, offset,
				Arrays.copyOfRange(data, offset, Math.min(offset + DATA_FRAME_SIZE, data.length)), listenerMode);
	}

	/**
	 * A device's result: anything but an ACK drops the device, and ends the task when it was the
	 * last one; with each result in the task is finished.
	 */
	private void updateStatus(JsonObject body) {
		OTAUGenericDeviceFrameDTO notification = new OTAUGenericDeviceFrameDTO();
		notification.init(body);
		// Only request IDs with an awaited result count; answers to other frames find no device.
		HMIPDevice device = results.get(notification.getRequestId());
		// Request IDs restart at 1 in every handler, so the caller ID tells handlers apart.
		if (ended || device == null || !("OTAU_HANDLER_" + handlerId).equals(notification.getCallerId())) {
			return;
		}
		OTAUFrame answer;
		try {
			answer = (OTAUFrame) HomeMaticIPFrameFactory.parseFrameData(notification.getFrameData());
		} catch (InvalidParameterLengthException e) {
			logger.warn("AP {}: OTAU handler {} cannot read the answer of device {}: {}", accessPoint.getID(), handlerId,
					device.getID(), e.getMessage());
			// An unreadable answer leaves the result awaited.
			return;
		}
		// Removed before acting, so a second answer with the same request ID is ignored.
		results.remove(notification.getRequestId());
		if (answer.getAnswer().getStatusType() != OTAUFrameAnswerStatusType.ACK) {
			logger.info("AP {}: OTAU handler {}: device {} answered {}", accessPoint.getID(), handlerId, device.getID(),
					answer.getAnswer().getStatusType());
			// The last device is not dropped: the task aborts instead, with no DEVICE_ABORTED.
			if (devices.size() == 1) {
				end(OTAUHandlerResponseCode.TASK_ABORTED);
				return;
			}
			devices.remove(device.getID());
			respond(new OTAUDeviceAbortedHandlerResponse(handlerId, device.getID()));
		}
		// Reached also after a device was dropped; once no result is awaited the task is finished.
		if (results.isEmpty()) {
			end(OTAUHandlerResponseCode.TASK_FINISHED);
		}
	}

	/**
	 * How one of the handler's transactions ended: sent, or failed, which ends the task.
	 */
	private void transactionEnded(JsonObject body) {
		AccessPointNotificationDTO notification = new AccessPointNotificationDTO();
		notification.init(body);
		if (ended || !("OTAU_HANDLER_" + handlerId).equals(notification.getCallerId())) {
			return;
		}
		switch (notification.getNotificationType()) {
			case RESPONSE_ACK:
				// The transaction was sent; its result comes through updateStatus.
				break;
			case UNREACH:
			case DUTY_CYCLE:
				end(OTAUHandlerResponseCode.TASK_SUSPENDED);
				break;
			// Any other notification type ends the task.
			default:
				end(OTAUHandlerResponseCode.TASK_ABORTED);
		}
	}

	private void end(OTAUHandlerResponseCode code) {
		if (ended) {
			return;
		}
		ended = true;
		// Unregistered before the response, so nothing is handled after the end was reported.
		consumers.forEach(MessageConsumer::unregister);
		logger.debug("AP {}: OTAU handler {} ends with {}", accessPoint.getID(), handlerId, code);
		respond(new OTAUBaseHandlerResponseDTO(handlerId, code));
	}

	private void respond(OTAUBaseHandlerResponseDTO response) {
		// Published, so every listener on the address gets it.
		vertx.eventBus().publish("firmware.update.handler.response", response.toJson());
	}
}
