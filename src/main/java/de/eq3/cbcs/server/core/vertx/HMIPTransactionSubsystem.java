package de.eq3.cbcs.server.core.vertx;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ADDRESS;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_CHANNEL_INDEX;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_LINK_LIST;

import de.eq3.cbcs.devicedescription.ConfigurationDescription;
import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;
import de.eq3.cbcs.devicemanagement.HMIPDeviceFirmwareUpdateState;
import de.eq3.cbcs.devicemanagement.IChannel;
import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.InclusionState;
import de.eq3.cbcs.devicemanagement.LinkPartner;
import de.eq3.cbcs.devicemanagement.LinkState;
import de.eq3.cbcs.devicemanagement.Transaction;
import de.eq3.cbcs.devicemanagement.TransactionPriority;
import de.eq3.cbcs.hmipcommand.SendFrameCommand;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameFactory;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.application.configuration.ConfigurationFrame;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.devicemanagement.TransactionTaskFactory;
import de.eq3.cbcs.server.core.vertx.dto.otau.notification.OTAUTransactionPendingDoUpdateDeviceEventDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.notification.OTAUTransactionPendingUpdateDeviceEventDTO;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceCommandType;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceDeviceCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.ts.TransactionSubsystemBaseCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.ts.TransactionSubsystemDynamicResponseCommandDTO;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;
import de.eq3.cbcs.vertx.eventbus.dto.command.BackendCommandType;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceChannelCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelValuesNotificationDTO;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.eventbus.Message;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The transaction subsystem on "transaction.subsystem". It turns the configuration data and link
 * partner lists devices answer with into the notification of the caller waiting for them, and
 * sends what is pending for a device that has just shown it is awake: its exclusion, its
 * configuration (through the backend command handler's DEVICE_CONFIG_RESTORE), the link partners
 * to add or remove, and the update events the firmware update subsystem listens for. Deploy it as
 * a worker, one instance.
 */
public class HMIPTransactionSubsystem extends AbstractVerticle {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(HMIPTransactionSubsystem.class);

	/**
	 * The caller ID of the link transactions started here.
	 */
	static final String CALLER_ID = "transaction.subsystem";

	/**
	 * incrementAndGet hands out request IDs from 1 upward. -1 never occurs, and handleResponse
	 * reads -1 as no request.
	 */
	private final AtomicInteger lastRequestID = new AtomicInteger();

	/**
	 * What to do when the link transaction of a request ID is acknowledged.
	 */
	private final Map<Integer, Runnable> onAcknowledge = new ConcurrentHashMap<>();

	@Override
	public void start() {
		vertx.eventBus().<JsonObject>consumer("transaction.subsystem", this::handleCommand);
		// handleResponse publishes its notifications on this address too. handleNotification
		// ignores everything except those carrying CALLER_ID.
		vertx.eventBus().<JsonObject>consumer("backend.notification.hmip", this::handleNotification);
	}

	private void handleCommand(Message<JsonObject> message) {
		TransactionSubsystemBaseCommandDTO command = new TransactionSubsystemBaseCommandDTO(message.body());
		ShareableHMIPAccessPoint accessPoint = (ShareableHMIPAccessPoint) vertx.sharedData()
				.getLocalMap("devicemanagement.hmip.accesspoints").get(command.getAccessPointId());
		IDevice device = (IDevice) vertx.sharedData().getLocalMap("devicemanagement.hmip.devices").get(command.getDeviceId());
		// The access point and the device must both be registered in the shared local maps.
		// Otherwise the command is only logged.
		if (accessPoint == null || device == null) {
			logger.warn("AP {}: {} for unknown device {}", command.getAccessPointId(), command.getCommandType(), command.getDeviceId());
			return;
		}
		// Command types other than these two are ignored.
		switch (command.getCommandType()) {
			case DYNAMIC_TRANSACTION_COMMAND_RESPONSE:
				handleResponse(accessPoint, device, new TransactionSubsystemDynamicResponseCommandDTO(message.body()));
				break;
			case PENDING_DATA_COMMAND_START:
				sendPendingData(accessPoint, device);
				break;
		}
	}

	/**
	 * Configuration data becomes RESPONSE_CONFIG_DATA with the values of the channel's parameters
	 * in the list, a link partner list RESPONSE_LINK_PARTNER_LIST with the partners (address and
	 * channel) under "list.link". A response no request waits for is only logged.
	 */
	private void handleResponse(ShareableHMIPAccessPoint accessPoint, IDevice device, TransactionSubsystemDynamicResponseCommandDTO response) {
		if (response.getRequestId() == -1) {
			logger.debug("AP {}: device {} answered no request of ours", accessPoint.getID(), device.getID());
			return;
		}
		try {
			// A frame that is not a ConfigurationFrame throws ClassCastException, which the catch
			// below logs, and no notification is sent.
			ConfigurationFrame frame = (ConfigurationFrame) HomeMaticIPFrameFactory.parseFrameData(response.getFrameData());
			byte[] data = frame.getData();
			Map<String, Object> values = new HashMap<>();
			BackendNotificationType type;
			// Every configuration frame type other than configuration data is read as a link
			// partner list.
			if (frame.getFrameType() == HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_RESPONSE_CONFIGURATION_DATA) {
				type = BackendNotificationType.RESPONSE_CONFIG_DATA;
				IChannel channel = device.getChannel(frame.getChannelNumber());
				ConfigurationDescription description = channel == null ? null
						: channel.getChannelDescription().getChannelTypeDescription().getConfigurationDescription();
				// The first byte is the list number, read unsigned (0 to 255); the remaining bytes
				// are the list itself. For example, data 01 AA BB is list 1 with contents AA BB.
				// Empty data gives no values, but the notification is still sent.
				if (description != null && data.length > 0) {
					readList(description, data[0] & 0xFF, ByteArrayUtils.readBytes(data, 1, data.length - 1), values);
				}
			} else {
				type = BackendNotificationType.RESPONSE_LINK_PARTNER_LIST;
				JsonArray partners = new JsonArray();
				// Each partner takes 4 bytes: a 3-byte address, then a channel byte. A trailing
				// group shorter than 4 bytes is dropped, so 9 bytes give 2 partners.
				for (int i = 0; i + 4 <= data.length; i += 4) {
					partners.add(new JsonObject().put(JSON_ELEMENT_DEVICE_ADDRESS, ByteArrayUtils.getHexString(ByteArrayUtils.readBytes(data, i, 3)))
							.put(JSON_ELEMENT_DEVICE_CHANNEL_INDEX, data[i + 3] & 0xFF));
				}
				values.put(JSON_ELEMENT_LINK_LIST, partners);
			}
			vertx.eventBus().publish("backend.notification.hmip", new DeviceChannelValuesNotificationDTO(accessPoint.getID(), device.getID(),
					frame.getChannelNumber(), response.getCallerId(), response.getRequestId(), type, values).toJson());
		} catch (InvalidParameterLengthException | RuntimeException e) {
			logger.warn("AP {}: response of device {} not read: {}", accessPoint.getID(), device.getID(), e.toString());
		}
	}

	/**
	 * The values of the list's parameters, each read from its bits; a parameter past the end of the
	 * list or not convertible is left out.
	 */
	private static void readList(ConfigurationDescription description, int listNumber, byte[] list, Map<String, Object> values) {
		for (ConfigurationParameter parameter : description.getParameters()) {
			if (parameter.getListNumber() != listNumber) {
				continue;
			}
			// The bits from indexBit are rounded up to whole bytes. For indexBit 6, lengthByte 0
			// and lengthBit 4: (6 + 0 + 4 + 7) / 8 = 2 bytes. For indexBit 0 and lengthByte 1: 15
			// / 8 = 1 byte.
			int length = (parameter.getIndexBit() + parameter.getLengthByte() * 8 + parameter.getLengthBit() + 7) / 8;
			try {
				byte[] physical = parameter.shiftPhysicalToLogical(ByteArrayUtils.readBytes(list, parameter.getIndexByte(), length));
				values.put(parameter.getName(), parameter.getTypeConverter().convertPhysicalToLogical(physical));
			} catch (InvalidParameterLengthException | ConversionException e) {
				logger.debug("Configuration parameter {} not read: {}", parameter.getName(), e.getMessage());
			}
		}
	}

	/**
	 * Nothing is sent while a transaction of the device is queued or running: what is pending is
	 * then already on its way, and the next frame of the device asks again.
	 */
	private void sendPendingData(ShareableHMIPAccessPoint accessPoint, IDevice device) {
		if (!accessPoint.getTransactionManager().getTransactionsWithDevice(device).isEmpty()) {
			return;
		}
		// A device waiting for exclusion gets only its exclusion. The return keeps configuration,
		// links and updates from being sent to it.
		if (device.getInclusionState() == InclusionState.TO_BE_EXCLUDED) {
			startTransaction(accessPoint, TransactionTaskFactory.createExclusionTransaction(device,
					ByteArrayUtils.getBytes(accessPoint.getAddress()), accessPoint.getApplicationSequenceNumber(), "event"));
			return;
		}
		if (device.isDeviceConfigPending()) {
			// The configuration goes through the backend command handler, so its end is not
			// tracked by onAcknowledge.
			vertx.eventBus().send("backend.command.hmip", new DeviceChannelCommandDTO(accessPoint.getID(), device.getID(), -1, "event", -1,
					BackendCommandType.DEVICE_CONFIG_RESTORE).toJson());
		}
		if (device.isLinkConfigPending()) {
			sendPendingLinks(accessPoint, device);
		}
		// This and the DO_UPDATE_PENDING event below are checked independently and can both be
		// published in one call.
		if (device.isFirmwareUpdatePending()) {
			vertx.eventBus().publish("firmware.update.notification",
					new OTAUTransactionPendingUpdateDeviceEventDTO(accessPoint.getID(), device.getID()).toJson());
		}
		if (device.getUpdateState() == HMIPDeviceFirmwareUpdateState.DO_UPDATE_PENDING) {
			vertx.eventBus().publish("firmware.update.notification",
					new OTAUTransactionPendingDoUpdateDeviceEventDTO(accessPoint.getID(), device.getID()).toJson());
		}
	}

	/**
	 * One transaction adding and removing the pending link partners; once the device acknowledged
	 * it, added partners are established (or wait for their configuration), removed ones are gone,
	 * and the device is saved.
	 */
	private void sendPendingLinks(ShareableHMIPAccessPoint accessPoint, IDevice device) {
		byte[] source = ByteArrayUtils.getBytes(accessPoint.getAddress());
		byte[] destination = ByteArrayUtils.getBytes(device.getAddress());
		ArrayList<Object> tasks = new ArrayList<>();
		List<Runnable> updates = new ArrayList<>();
		for (int channelIndex = 0; channelIndex < device.getChannelList().size(); channelIndex++) {
			IChannel channel = device.getChannel(channelIndex);
			for (LinkPartner partner : channel.getLinkPartners()) {
				byte[] partnerAddress = ByteArrayUtils.getBytes(partner.getAddress());
				switch (partner.getState()) {
					case TO_BE_ADDED:
					case TO_BE_ADDED_AND_CONFIGURED:
						tasks.add(new SendFrameCommand(HomeMaticIPFrameFactory.createAddLinkPartner(source, destination, false,
								accessPoint.getApplicationSequenceNumber(), channelIndex, partnerAddress, partner.getChannelIndex()),
								device.getListenerMode(), true));
						// The target state is chosen now, while the partner still has its pending
						// state. TO_BE_ADDED becomes ESTABLISHED, and TO_BE_ADDED_AND_CONFIGURED
						// becomes TO_BE_CONFIGURED.
						LinkState added = partner.getState() == LinkState.TO_BE_ADDED ? LinkState.ESTABLISHED : LinkState.TO_BE_CONFIGURED;
						// The state changes only once the device acknowledges. After a failure the
						// partner stays pending and is sent again when the device is next awake.
						updates.add(() -> partner.setState(added));
						break;
					case TO_BE_REMOVED:
						tasks.add(new SendFrameCommand(HomeMaticIPFrameFactory.createRemoveLinkPartner(source, destination, false,
								accessPoint.getApplicationSequenceNumber(), channelIndex, partnerAddress, partner.getChannelIndex()),
								device.getListenerMode(), true));
						// The partner is removed from the channel only on acknowledgement as well.
						updates.add(() -> channel.getLinkPartners().remove(partner));
						break;
					// Partners in any other state send nothing.
					default:
						break;
				}
			}
		}
		// When no partner is pending, no transaction and no callback are created, and the
		// link-pending flag is left as it is.
		if (tasks.isEmpty()) {
			return;
		}
		Transaction transaction = new Transaction(tasks, TransactionPriority.AS_SOON_AS_POSSIBLE, CALLER_ID);
		// The request ID is the key that handleNotification uses to find the callback.
		transaction.setRequestID(lastRequestID.incrementAndGet());
		// This lists the device on the transaction, which the check by device in sendPendingData
		// sees, so pending data is not sent twice while the transaction is open.
		transaction.setDevices(new ArrayList<>(Collections.singletonList(device)));
		// The callback is registered before the transaction starts, so an early end still finds
		// it.
		onAcknowledge.put(transaction.getRequestID(), () -> {
			updates.forEach(Runnable::run);
			// The link-pending flag is recomputed only after all partner states have changed.
			device.updateLinkConfigPending();
			vertx.eventBus().send("persistence.hmip",
					new PersistenceDeviceCommandDTO(PersistenceCommandType.PERSISTENCE_COMMAND_SAVE_DEVICE, device.getID()).toJson());
		});
		startTransaction(accessPoint, transaction);
	}

	/**
	 * The end of a link transaction started here: the changes apply on RESPONSE_ACK, any other end
	 * leaves them pending.
	 */
	private void handleNotification(Message<JsonObject> message) {
		if (!CALLER_ID.equals(message.body().getString(JSON_ELEMENT_HMIP_CALLER_ID))) {
			return;
		}
		AccessPointNotificationDTO notification = new AccessPointNotificationDTO(message.body());
		// After removal, a later notification with the same request ID finds nothing and runs
		// nothing.
		Runnable update = onAcknowledge.remove(notification.getRequestId());
		if (update != null && notification.getNotificationType() == BackendNotificationType.RESPONSE_ACK) {
			update.run();
		}
	}

	private void startTransaction(ShareableHMIPAccessPoint accessPoint, Transaction transaction) {
		// The worker is only woken when the transaction manager took the transaction.
		if (accessPoint.getTransactionManager().addTransaction(transaction)) {
			HMIPAbstractWriterWorker.startNextTask(vertx, accessPoint.getID());
		}
	}
}
