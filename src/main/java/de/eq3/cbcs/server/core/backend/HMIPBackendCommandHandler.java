/*
 * Takes device commands from the event bus and finds their access point and device in the shared
 * maps. Each command is then either answered at once from channel values and stored records, or
 * turned into frames from HomeMaticIPFrameFactory. Those frames become SendFrameCommand tasks in a
 * Transaction added to the access point's transaction manager, and the radio writer is woken over
 * "rf.out.hmip" when addTransaction returns true. Every answer is published on
 * "backend.notification.hmip", which this verticle also consumes: an acknowledgement under a
 * stored caller and request ID runs the saving action kept for that key in onAcknowledge. Storage
 * itself goes through the inherited FilePersistency methods.
 */
package de.eq3.cbcs.server.core.backend;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_NOTIFICATION_TYPE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_REQUEST_ID;

import de.eq3.cbcs.devicedescription.ConfigurationDescription;
import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.IOOperations;
import de.eq3.cbcs.devicedescription.StateDescription;
import de.eq3.cbcs.devicedescription.StateParameter;
import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;
import de.eq3.cbcs.devicemanagement.IChannel;
import de.eq3.cbcs.devicemanagement.IParameterValue;
import de.eq3.cbcs.devicemanagement.LinkPartner;
import de.eq3.cbcs.devicemanagement.LinkState;
import de.eq3.cbcs.devicemanagement.Transaction;
import de.eq3.cbcs.devicemanagement.TransactionPriority;
import de.eq3.cbcs.hmipcommand.SendFrameCommand;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameFactory;
import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.protocol.hmip.application.ServiceType;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPDevice;
import de.eq3.cbcs.server.core.devicemanagement.TransactionTaskFactory;
import de.eq3.cbcs.server.core.persistence.FilePersistency;
import de.eq3.cbcs.server.core.persistence.PersistentDevice;
import de.eq3.cbcs.server.core.vertx.dto.StartWorkerDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.command.OTAUCommandType;
import de.eq3.cbcs.server.core.vertx.dto.otau.command.OTAUGenericDeviceCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceCommandType;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceDeviceCommandDTO;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;
import de.eq3.cbcs.vertx.eventbus.dto.command.BackendCommandType;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceChannelCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceChannelValuesCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceChannelValuesDeviantAddressCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceExclusionCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.LinkCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.LinkValuesCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelValuesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceNotificationDTO;

import io.vertx.core.json.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The persistence verticle that also takes the commands of "backend.command.hmip", so that reads
 * and writes of the stored configuration go through the one verticle that keeps the device files.
 * Values are read from the channels and configurations from the stored records, and answered
 * here. What goes to a device becomes a transaction of frames on its access point, answered
 * under the command's caller and request ID when it ends; a configuration written that way
 * waits as pending until its transaction is acknowledged. Deploy it as a worker.
 */
public class HMIPBackendCommandHandler extends FilePersistency {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(HMIPBackendCommandHandler.class);

	/** What to do when the transaction of "caller:request ID" is acknowledged. */
	private final Map<String, Runnable> onAcknowledge = new HashMap<>();

	@Override
	public void start() throws Exception {
		// FilePersistency's own start runs first, before the consumers can deliver commands that
		// call its methods.
		super.start();
		vertx.eventBus().<JsonObject>consumer("backend.command.hmip", message -> handleBackendCommand(message.body()));
		// This consumer also receives the verticle's own published answers, since publish reaches
		// every consumer of the address.
		vertx.eventBus().<JsonObject>consumer("backend.notification.hmip", message -> {
			JsonObject notification = message.body();
			// the configuration a device reports after its self calibration is its current one
			if ("SELF_CALIBRATION".equals(notification.getString(JSON_ELEMENT_HMIP_CALLER_ID))
					&& BackendNotificationType.RESPONSE_CONFIG_DATA.name().equals(notification.getString(JSON_ELEMENT_HMIP_NOTIFICATION_TYPE))) {
				DeviceChannelValuesNotificationDTO data = new DeviceChannelValuesNotificationDTO(notification);
				saveDeviceConfiguration(device(data.getDeviceId()), data.getChannelIndex(), data.getValues());
				// Returning here keeps a self calibration report from touching onAcknowledge.
				return;
			}
			// The entry is removed for any notification under its key, so a NAK or any other
			// answer drops the action without running it; only RESPONSE_ACK runs it.
			Runnable acknowledged = onAcknowledge.remove(notification.getString(JSON_ELEMENT_HMIP_CALLER_ID) + ":"
					+ notification.getInteger(JSON_ELEMENT_HMIP_REQUEST_ID));
			if (acknowledged != null && BackendNotificationType.RESPONSE_ACK.name().equals(notification.getString(JSON_ELEMENT_HMIP_NOTIFICATION_TYPE))) {
				acknowledged.run();
			}
		});
	}

	private void handleBackendCommand(JsonObject json) {
		// Read first only for the fields every command has; each case then reads the same JSON
		// again as its own DTO.
		DeviceCommandDTO command = new DeviceCommandDTO(json);
		ShareableHMIPAccessPoint accessPoint = (ShareableHMIPAccessPoint) vertx.sharedData()
				.getLocalMap("devicemanagement.hmip.accesspoints").get(command.getAccessPointId());
		ShareableHMIPDevice device = device(command.getDeviceId());
		// An unknown access point or device is answered UNKNOWN_DEVICE, and nothing else happens.
		if (accessPoint == null || device == null) {
			answer(command, BackendNotificationType.UNKNOWN_DEVICE);
			return;
		}
		try {
			// A command type with no case here gets no answer at all.
			switch (command.getCommandType()) {
				case DEVICE_VALUE_GET: {
					DeviceChannelCommandDTO channelCommand = new DeviceChannelCommandDTO(json);
					// Value reads are answered from the channel under the RESPONSE_CONFIG_DATA
					// type, like configuration reads.
					answer(channelCommand, channelCommand.getChannelIndex(), getChannelValues(device.getChannel(channelCommand.getChannelIndex())));
					break;
				}
				case DEVICE_CONFIG_GET: {
					DeviceChannelCommandDTO channelCommand = new DeviceChannelCommandDTO(json);
					answer(channelCommand, channelCommand.getChannelIndex(),
							handleGetDeviceConfigurationCommand(device, channelCommand.getChannelIndex()).getMap());
					break;
				}
				case LINK_CONFIG_GET: {
					LinkCommandDTO linkCommand = new LinkCommandDTO(json);
					answer(linkCommand, linkCommand.getChannelIndex(), handleGetDeviceLinkConfigurationCommand(linkCommand.getChannelIndex(),
							loadSpecificDevice(device), partner(device, linkCommand)).getMap());
					break;
				}
				case DEVICE_VALUE_SET:
				case DEVICE_VALUE_SET_DEVIANT_ADDRESS:
					// Both types are read as the deviant-address DTO; a command without a deviant
					// address goes to the device itself and is answered.
					setValues(new DeviceChannelValuesDeviantAddressCommandDTO(json), accessPoint, device);
					break;
				case DEVICE_CONFIG_SET: {
					DeviceChannelValuesCommandDTO configCommand = new DeviceChannelValuesCommandDTO(json);
					int channelIndex = configCommand.getChannelIndex();
					// The pending values are saved before the configuration is read back for the
					// write, so that the read can hold them along with the channel's other values;
					// each list is sent whole, and a parameter missing from the read would go out
					// as its default.
					savePendingDeviceConfiguration(device, channelIndex, configCommand.getValues(), true);
					writeConfiguration(configCommand, accessPoint, device, channelIndex, null,
							device.getChannel(channelIndex).getChannelDescription().getChannelTypeDescription().getConfigurationDescription(),
							handleGetDeviceConfigurationCommand(device, channelIndex));
					// Registered after the write is queued; when the transaction is acknowledged,
					// only the values this command wrote are saved as current.
					onAcknowledge.put(key(configCommand), () -> saveDeviceConfiguration(device, channelIndex, configCommand.getValues()));
					break;
				}
				case LINK_CONFIG_SET: {
					LinkValuesCommandDTO linkCommand = new LinkValuesCommandDTO(json);
					int channelIndex = linkCommand.getChannelIndex();
					LinkPartner partner = partner(device, linkCommand);
					// Same order as for a channel configuration; a fresh record is loaded for the
					// read and again on acknowledgement, instead of reusing this one.
					handleSaveDeviceLinkPendingConfigurationCommand(device, channelIndex, loadSpecificDevice(device), partner,
							linkCommand.getValues(), true);
					writeConfiguration(linkCommand, accessPoint, device, channelIndex, partner,
							device.getChannel(channelIndex).getChannelDescription().getChannelTypeDescription().getLinkConfigurationDescription(),
							handleGetDeviceLinkConfigurationCommand(channelIndex, loadSpecificDevice(device), partner));
					onAcknowledge.put(key(linkCommand), () -> handleSaveDeviceLinkConfigurationCommand(device, channelIndex,
							loadSpecificDevice(device), partner, linkCommand.getValues()));
					break;
				}
				case DEVICE_CONFIG_RESTORE:
					restoreConfiguration(command, accessPoint, device);
					break;
				case DEVICE_SERVICE_ASK:
					startTransaction(command, accessPoint, device, HomeMaticIPFrameFactory.createServiceRequest(address(accessPoint.getAddress()),
							address(device.getAddress()), false, accessPoint.getApplicationSequenceNumber(), ServiceType.REQUEST_DEVICE_INFO));
					break;
				case LINK_CREATE:
				case LINK_REMOVE:
					changeLink(new LinkCommandDTO(json), accessPoint, device);
					break;
				case DEVICE_VALUE_ASK:
					startTransaction(command, accessPoint, device, HomeMaticIPFrameFactory.createStatusRequest(address(accessPoint.getAddress()),
							address(device.getAddress()), false, accessPoint.getApplicationSequenceNumber(),
							new DeviceChannelCommandDTO(json).getChannelIndex()));
					break;
				case ROUTING_TABLE_ASK:
					startTransaction(command, accessPoint, device, HomeMaticIPFrameFactory.createRoutingTableRequest(
							address(accessPoint.getAddress()), address(device.getAddress()), accessPoint.getApplicationSequenceNumber()));
					break;
				case DEVICE_EXCLUDE:
					exclude(new DeviceExclusionCommandDTO(json), accessPoint, device);
					break;
				case DEVICE_LISTENER_MODE_UPDATE:
					// a device listening permanently now can take its pending configuration at once
					if (device.isReachable() && device.isDeviceConfigPending()) {
						restoreConfiguration(command, accessPoint, device);
					}
					// A device that is not reachable or has nothing pending gets no frame and no
					// answer.
					break;
				case DEVICE_DO_UPDATE:
					// the update subsystem answers under the command's caller and request ID
					vertx.eventBus().send("firmware.update.subsystem.command", new OTAUGenericDeviceCommandDTO(command.getCallerId(),
							command.getRequestId(), OTAUCommandType.FIRMWARE_UPDATE_COMMAND_START_UPDATE, accessPoint.getID(), device.getID()).toJson());
					break;
				case DEVICE_CONFIG_ASK: {
					// every list of the channel's configuration
					int channelIndex = new DeviceChannelCommandDTO(json).getChannelIndex();
					// A TreeSet drops repeated list numbers and sorts them, e.g. parameters on
					// lists 1, 0 and 1 give a request for list 0, then one for list 1.
					Set<Integer> lists = new TreeSet<>();
					for (ConfigurationParameter parameter : device.getChannel(channelIndex).getChannelDescription().getChannelTypeDescription()
							.getConfigurationDescription().getParameters()) {
						lists.add(parameter.getListNumber());
					}
					List<IHomeMaticIPFrame> frames = new ArrayList<>();
					for (int list : lists) {
						frames.add(HomeMaticIPFrameFactory.createConfigurationDataRequest(address(accessPoint.getAddress()),
								address(device.getAddress()), false, accessPoint.getApplicationSequenceNumber(), channelIndex, list));
					}
					// All requests go into one transaction.
					startTransaction(command, accessPoint, device, frames.toArray(new IHomeMaticIPFrame[0]));
					break;
				}
			}
		} catch (ConversionException | InvalidParameterLengthException | RuntimeException e) {
			// Any conversion, length or runtime failure ends in RESPONSE_NAK, including one inside
			// a case that has already saved pending values; nothing saved before the failure is
			// undone.
			logger.warn("AP {}: {} for device {} failed: {}", accessPoint.getID(), command.getCommandType(), device.getID(), e.toString());
			answer(command, BackendNotificationType.RESPONSE_NAK);
		}
	}

	/**
	 * The known values of the channel's state parameters.
	 */
	private static Map<String, Object> getChannelValues(IChannel channel) {
		// Parameters without a value are left out, and a channel without a state description gives
		// an empty map.
		Map<String, Object> values = new HashMap<>();
		StateDescription state = channel.getChannelDescription().getChannelTypeDescription().getStateDescription();
		if (state != null) {
			for (StateParameter parameter : state.getParameters()) {
				IParameterValue value = channel.getParameterValue(parameter.getName());
				if (value != null) {
					values.put(parameter.getName(), value.getValue());
				}
			}
		}
		return values;
	}

	/**
	 * One direct execution command to the device, or without an answer to the deviant address,
	 * for each code among the written keys: the code, then each writable state parameter of the
	 * channel with that code in data index order, in the bytes of its type converter, with the
	 * written value or else its default.
	 */
	private void setValues(DeviceChannelValuesDeviantAddressCommandDTO command, ShareableHMIPAccessPoint accessPoint,
			ShareableHMIPDevice device) throws ConversionException {
		Map<String, Object> values = command.getValues();
		IChannel channel = device.getChannel(command.getChannelIndex());
		// Each written key adds its parameter's direct execution code; the TreeSet keeps one of
		// each, ordered as signed bytes, e.g. codes 0x10 and 0x90 go out 0x90 first.
		Set<Byte> codes = new TreeSet<>();
		for (String key : values.keySet()) {
			StateParameter parameter = channel.getStateParameter(key);
			if (parameter == null || !isWritable(parameter)) {
				// One unknown or read-only key stops the whole command: the codes are cleared and
				// no frame is sent.
				codes.clear();
				break;
			}
			codes.add(parameter.getDirectExecutionCode());
		}
		// Also reached when the command gives no values at all.
		if (codes.isEmpty()) {
			logger.info("AP {}: no frame sets {} of device {}", accessPoint.getID(), values.keySet(), device.getID());
			answer(command, BackendNotificationType.RESPONSE_NAK);
			return;
		}
		List<StateParameter> parameters = new ArrayList<>(channel.getChannelDescription().getChannelTypeDescription().getStateDescription()
				.getParameters());
		// Sorting by data index fixes the order of the values inside each frame.
		parameters.sort(Comparator.comparingInt(StateParameter::getDataIndex));
		// Without a deviant address the frame goes to the device and is answered; with one, it
		// goes to that address with answered set to false, still in the device's listener mode.
		boolean answered = command.getDeviantAddress() == null;
		String destination = answered ? device.getAddress() : command.getDeviantAddress();
		ArrayList<Object> tasks = new ArrayList<>();
		for (byte code : codes) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			data.write(code);
			for (StateParameter parameter : parameters) {
				if (parameter.getDirectExecutionCode() == code && isWritable(parameter)) {
					// Every writable parameter of the code goes in, written or not: e.g. with A
					// and B sharing code c and only A written, the data is c, then A's written
					// bytes, then B's default bytes.
					data.writeBytes(parameter.getTypeConverter().convertLogicalToPhysical(
							values.getOrDefault(parameter.getName(), parameter.getDefaultValue())));
				}
			}
			tasks.add(new SendFrameCommand(HomeMaticIPFrameFactory.createDirectExecutionCommand(address(accessPoint.getAddress()),
					address(destination), false, accessPoint.getApplicationSequenceNumber(), answered, command.getChannelIndex(), data.toByteArray()),
					device.getListenerMode(), answered));
		}
		// All frames, one per code, go into one transaction.
		startTransaction(command, accessPoint, device, tasks);
	}

	private static boolean isWritable(StateParameter parameter) {
		// A parameter is writable when its IO operations have the WRITE bit set, whatever its
		// other bits.
		return (parameter.getIoOperations().getValue() & IOOperations.WRITE) != 0;
	}

	/**
	 * Sends the configuration of every channel, pending values included, to the device again; once
	 * the device has acknowledged it, it is the current one.
	 */
	private void restoreConfiguration(DeviceCommandDTO command, ShareableHMIPAccessPoint accessPoint, ShareableHMIPDevice device)
			throws ConversionException, InvalidParameterLengthException {
		List<IHomeMaticIPFrame> frames = new ArrayList<>();
		List<JsonObject> written = new ArrayList<>();
		// Channel indexes run from 0 up to the channel count, so written.get(channelIndex) is the
		// configuration read for that same channel.
		for (int channelIndex = 0; channelIndex < device.getChannelList().size(); channelIndex++) {
			written.add(handleGetDeviceConfigurationCommand(device, channelIndex));
			frames.addAll(configurationFrames(accessPoint, device, channelIndex, null, device.getChannel(channelIndex).getChannelDescription()
					.getChannelTypeDescription().getConfigurationDescription(), written.get(channelIndex)));
		}
		// The writes for all channels go into one transaction.
		startTransaction(command, accessPoint, device, frames.toArray(new IHomeMaticIPFrame[0]));
		// Saves what was read here, not what is stored when the acknowledgement arrives.
		onAcknowledge.put(key(command), () -> {
			for (int channelIndex = 0; channelIndex < written.size(); channelIndex++) {
				saveDeviceConfiguration(device, channelIndex, written.get(channelIndex).getMap());
			}
		});
	}

	private void writeConfiguration(DeviceCommandDTO command, ShareableHMIPAccessPoint accessPoint, ShareableHMIPDevice device,
			int channelIndex, LinkPartner partner, ConfigurationDescription description, JsonObject values)
			throws ConversionException, InvalidParameterLengthException {
		// With a null description no frame is built, and the transaction has no tasks.
		startTransaction(command, accessPoint, device,
				configurationFrames(accessPoint, device, channelIndex, partner, description, values).toArray(new IHomeMaticIPFrame[0]));
	}

	/**
	 * One configuration write per list of the description: every parameter of the list, with its
	 * value or else its default, converted and put at its bits in the list bytes. With a link
	 * partner, the lists are the link's configuration.
	 */
	private static List<IHomeMaticIPFrame> configurationFrames(ShareableHMIPAccessPoint accessPoint, ShareableHMIPDevice device,
			int channelIndex, LinkPartner partner, ConfigurationDescription description, JsonObject values) throws ConversionException, InvalidParameterLengthException {
		// A TreeMap, so the writes go out in ascending list number order.
		Map<Integer, byte[]> lists = new TreeMap<>();
		if (description != null) {
			for (ConfigurationParameter parameter : description.getParameters()) {
				// end is one past the last byte the field touches.
				int end = parameter.getIndexByte() + fieldLength(parameter);
				// A list grows, zero-filled, to the highest end among its parameters; bytes no
				// parameter covers stay 0.
				byte[] list = lists.getOrDefault(parameter.getListNumber(), new byte[0]);
				if (list.length < end) {
					list = Arrays.copyOf(list, end);
				}
				// A value the command lacks is filled with the parameter's default, so every
				// parameter of the list is written.
				Object value = values.containsKey(parameter.getName()) ? values.getValue(parameter.getName()) : parameter.getDefaultValue();
				byte[] physical = parameter.getTypeConverter().convertLogicalToPhysical(value);
				// The physical bytes are read as one number, kept as unsigned 32 bits and shifted
				// up to the field's bit offset.
				long raw = (ByteArrayUtils.readInt(physical, 0, physical.length) & 0xFFFFFFFFL) << parameter.getIndexBit();
				// Bytes are filled from the field's last byte backwards, 8 bits at a time, and
				// ORed in so other parameters' bits in the same bytes stay; e.g. indexBit 6, 4
				// bits and value 0xF give raw 0x3C0, so the last byte gets 0xC0 and the first gets
				// 0x03.
				for (int i = end - 1; i >= parameter.getIndexByte(); i--, raw >>>= 8) {
					list[i] |= (byte) raw;
				}
				// Arrays.copyOf may have made a new array, so the list is put back.
				lists.put(parameter.getListNumber(), list);
			}
		}
		List<IHomeMaticIPFrame> frames = new ArrayList<>();
		for (Map.Entry<Integer, byte[]> list : lists.entrySet()) {
			byte[] source = address(accessPoint.getAddress());
			byte[] destination = address(device.getAddress());
			// With a partner, the write also names the partner's address and channel and carries
			// the link's list.
			frames.add(partner == null
					? HomeMaticIPFrameFactory.createConfigurationWrite(source, destination, false, accessPoint.getApplicationSequenceNumber(),
							channelIndex, list.getKey(), list.getValue())
					: HomeMaticIPFrameFactory.createLinkConfigurationWrite(source, destination, false,
							accessPoint.getApplicationSequenceNumber(), channelIndex, address(partner.getAddress()), partner.getChannelIndex(),
							list.getKey(), list.getValue()));
		}
		return frames;
	}

	/**
	 * The bytes a parameter's bits span, from its index byte.
	 */
	private static int fieldLength(ConfigurationParameter parameter) {
		// The bits from the start of the index byte to the end of the field, rounded up to whole
		// bytes: e.g. indexBit 4 with 3 bits gives (4+0+3+7)/8 = 1, and 2 whole bytes from bit 0
		// give (0+16+0+7)/8 = 2.
		return (parameter.getIndexBit() + parameter.getLengthByte() * 8 + parameter.getLengthBit() + 7) / 8;
	}

	/**
	 * Adds or removes the link at both ends (only at the device's channel for a link to the
	 * central) and tells each reachable end by a frame, each such end answering; the other ends
	 * keep the change pending. When no end is reachable, the answer is TRANSMISSION_PENDING.
	 */
	private void changeLink(LinkCommandDTO command, ShareableHMIPAccessPoint accessPoint, ShareableHMIPDevice device) {
		boolean add = command.getCommandType() == BackendCommandType.LINK_CREATE;
		// A link to the central uses the access point's address for the partner and has no second
		// end to change.
		boolean central = "CENTRAL_DEVICE".equals(command.getPartnerDeviceId());
		ShareableHMIPDevice partnerDevice = central ? null : device(command.getPartnerDeviceId());
		// An unknown partner device is answered UNKNOWN_DEVICE before either end is changed.
		if (!central && partnerDevice == null) {
			answer(command, BackendNotificationType.UNKNOWN_DEVICE);
			return;
		}
		String partnerAddress = central ? accessPoint.getAddress() : partnerDevice.getAddress();
		// Each reachable end starts its own transaction under the same caller and request ID, so a
		// link between two reachable devices can be answered twice.
		boolean sent = changeLinkEnd(command, accessPoint, device, command.getChannelIndex(),
				new LinkPartner(command.getPartnerDeviceId(), command.getPartnerChannelIndex(), partnerAddress), add);
		if (!central) {
			// The |= still calls the partner's end when the first end was sent, so both ends are
			// always stored.
			sent |= changeLinkEnd(command, accessPoint, partnerDevice, command.getPartnerChannelIndex(),
					new LinkPartner(device.getID(), command.getChannelIndex(), device.getAddress()), add);
		}
		// An answer is published here only when no transaction was started; otherwise the
		// transactions answer.
		if (!sent) {
			answer(command, BackendNotificationType.TRANSMISSION_PENDING);
		}
	}

	/**
	 * @return whether a frame went to the device
	 */
	private boolean changeLinkEnd(LinkCommandDTO command, ShareableHMIPAccessPoint accessPoint, ShareableHMIPDevice device,
			int channelIndex, LinkPartner partner, boolean add) {
		IChannel channel = device.getChannel(channelIndex);
		PersistentDevice record = loadSpecificDevice(device);
		if (add) {
			// A reachable device is told now, so its link counts as established; otherwise the
			// link waits as TO_BE_ADDED.
			partner.setState(device.isReachable() ? LinkState.ESTABLISHED : LinkState.TO_BE_ADDED);
			// Any equal entry is removed first, so the channel ends up with the entry carrying the
			// new state.
			channel.getLinkPartners().remove(partner);
			channel.addLinkPartner(partner);
			// The pending flag is updated after the channel's list changes and before the device
			// goes into the record that is stored.
			device.updateLinkConfigPending();
			record.setDevice(device);
			handleAddDeviceLinkCommand(device, channelIndex, record, partner);
		} else {
			channel.getLinkPartners().remove(partner);
			// An unreachable device keeps the link in its list, marked TO_BE_REMOVED.
			if (!device.isReachable()) {
				partner.setState(LinkState.TO_BE_REMOVED);
				channel.addLinkPartner(partner);
			}
			device.updateLinkConfigPending();
			record.setDevice(device);
			handleRemoveDeviceLinkCommand(channelIndex, record, partner);
		}
		// The change is stored either way; only a reachable device gets a frame now.
		if (!device.isReachable()) {
			return false;
		}
		byte[] source = address(accessPoint.getAddress());
		byte[] destination = address(device.getAddress());
		// One sequence number for the single frame of this end.
		byte sequenceNumber = accessPoint.getApplicationSequenceNumber();
		startTransaction(command, accessPoint, device, add
				? HomeMaticIPFrameFactory.createAddLinkPartner(source, destination, false, sequenceNumber, channelIndex,
						address(partner.getAddress()), partner.getChannelIndex())
				: HomeMaticIPFrameFactory.createRemoveLinkPartner(source, destination, false, sequenceNumber, channelIndex,
						address(partner.getAddress()), partner.getChannelIndex()));
		return true;
	}

	/**
	 * With the send request: exclude request, and once the device is ready, exclude conclude, which
	 * drops it. Without: the device is dropped at once.
	 */
	private void exclude(DeviceExclusionCommandDTO command, ShareableHMIPAccessPoint accessPoint, ShareableHMIPDevice device) {
		if (!command.isSendRequest()) {
			// The device is removed from the access point's map by address, from the shared map by
			// ID, and from storage by a delete command.
			accessPoint.getDeviceMap().remove(device.getAddress());
			vertx.sharedData().getLocalMap("devicemanagement.hmip.devices").remove(device.getID());
			vertx.eventBus().send("persistence.hmip",
					new PersistenceDeviceCommandDTO(PersistenceCommandType.PERSISTENCE_COMMAND_DELETE_DEVICE, device.getID()).toJson());
			// Published as an event (caller "event", request -1); the caller then gets
			// RESPONSE_ACK.
			vertx.eventBus().publish("backend.notification.hmip",
					new DeviceNotificationDTO(accessPoint.getID(), device.getID(), "event", -1, BackendNotificationType.DEVICE_EXCLUDED).toJson());
			answer(command, BackendNotificationType.RESPONSE_ACK);
			return;
		}
		// The exclusion transaction comes ready-made from TransactionTaskFactory; queue adds the
		// request ID to it.
		queue(command, accessPoint, TransactionTaskFactory.createExclusionTransaction(device, address(accessPoint.getAddress()),
				accessPoint.getApplicationSequenceNumber(), command.getCallerId()));
	}

	private void startTransaction(DeviceCommandDTO command, ShareableHMIPAccessPoint accessPoint, ShareableHMIPDevice device,
			IHomeMaticIPFrame... frames) {
		ArrayList<Object> tasks = new ArrayList<>();
		for (IHomeMaticIPFrame frame : frames) {
			// Every frame is answered and sent in the device's listener mode.
			tasks.add(new SendFrameCommand(frame, device.getListenerMode(), true));
		}
		startTransaction(command, accessPoint, device, tasks);
	}

	/**
	 * Queues the tasks as a transaction to the device under the command's caller and request ID,
	 * and wakes the writer if the access point was idle.
	 */
	private void startTransaction(DeviceCommandDTO command, ShareableHMIPAccessPoint accessPoint, ShareableHMIPDevice device,
			ArrayList<Object> tasks) {
		// Always NORMAL priority, tagged with the one device it is for.
		Transaction transaction = new Transaction(tasks, TransactionPriority.NORMAL, command.getCallerId());
		transaction.setDevices(List.of(device));
		queue(command, accessPoint, transaction);
	}

	private void queue(DeviceCommandDTO command, ShareableHMIPAccessPoint accessPoint, Transaction transaction) {
		// The request ID is set here for both kinds of transaction, so its answer can be matched
		// to the onAcknowledge key.
		transaction.setRequestID(command.getRequestId());
		if (accessPoint.getTransactionManager().addTransaction(transaction)) {
			vertx.eventBus().send("rf.out.hmip", new StartWorkerDTO(accessPoint.getID()).toJson());
		}
	}

	private ShareableHMIPDevice device(String deviceId) {
		// Null when no device has the ID.
		return vertx.sharedData().<String, ShareableHMIPDevice>getLocalMap("devicemanagement.hmip.devices").get(deviceId);
	}

	private static LinkPartner partner(ShareableHMIPDevice device, LinkCommandDTO command) {
		return device.getChannel(command.getChannelIndex()).getLinkPartner(command.getPartnerDeviceId(), command.getPartnerChannelIndex());
	}

	private static byte[] address(String hex) {
		// Hex string to bytes, e.g. the address "012AB3" gives the three bytes 0x01, 0x2A and
		// 0xB3.
		return ByteArrayUtils.getBytes(hex);
	}

	private static String key(DeviceCommandDTO command) {
		// Same form as the key the notification consumer builds, e.g. caller "ui" and request 7
		// give "ui:7".
		return command.getCallerId() + ":" + command.getRequestId();
	}

	private void answer(DeviceCommandDTO command, BackendNotificationType type) {
		// Published, not sent, so every consumer of the address gets it, this verticle's own
		// consumer included.
		vertx.eventBus().publish("backend.notification.hmip", new DeviceNotificationDTO(command.getAccessPointId(), command.getDeviceId(),
				command.getCallerId(), command.getRequestId(), type).toJson());
	}

	private void answer(DeviceCommandDTO command, int channelIndex, Map<String, Object> values) {
		// Used for both value reads and configuration reads; the type is always
		// RESPONSE_CONFIG_DATA.
		vertx.eventBus().publish("backend.notification.hmip", new DeviceChannelValuesNotificationDTO(command.getAccessPointId(),
				command.getDeviceId(), channelIndex, command.getCallerId(), command.getRequestId(),
				BackendNotificationType.RESPONSE_CONFIG_DATA, values).toJson());
	}
}
