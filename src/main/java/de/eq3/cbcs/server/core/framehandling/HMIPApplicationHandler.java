/*
 * Turns received HomeMatic IP application-layer frames into device state changes, transaction
 * progress and event-bus messages. handleApplicationFrame is the only public method. It resolves
 * the sender by source address, completes inclusion on first secured contact, queues an
 * application ACK, drops duplicates through a static checker shared by all calls, then dispatches
 * by frame type to status, configuration, answer, service, time, firmware-update and command
 * handling. Decoded values are written into channel parameters and reported to the backend per
 * channel (atomic), as one collected transaction notification, or both, depending on two caller
 * flags. Transactions are matched by comparing the application sequence number of the access
 * point's current SendFrameCommand task with the received frame; a match can cancel the timeout
 * timer, finish the transaction, notify the backend and restart the worker on "rf.out.hmip".
 */
package de.eq3.cbcs.server.core.framehandling;

import de.eq3.cbcs.devicedescription.ChannelType;
import de.eq3.cbcs.devicedescription.ConfigurationDescription;
import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.HMIPDeviceDescription;
import de.eq3.cbcs.devicedescription.StateParameter;
import de.eq3.cbcs.devicedescription.channelspecification.stateparameter.StateParameterStatus;
import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;
import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;
import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.devicemanagement.HMIPDeviceFirmwareUpdateState;
import de.eq3.cbcs.devicemanagement.IAccessPoint;
import de.eq3.cbcs.devicemanagement.IChannel;
import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.IParameterValue;
import de.eq3.cbcs.devicemanagement.InclusionState;
import de.eq3.cbcs.devicemanagement.LinkPartner;
import de.eq3.cbcs.devicemanagement.Transaction;
import de.eq3.cbcs.devicemanagement.TransactionManager;
import de.eq3.cbcs.devicemanagement.TransactionPriority;
import de.eq3.cbcs.hmipcommand.SendFrameCommand;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameFactory;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.protocol.hmip.application.AnswerFrame;
import de.eq3.cbcs.protocol.hmip.application.AnswerType;
import de.eq3.cbcs.protocol.hmip.application.ApplicationHeader;
import de.eq3.cbcs.protocol.hmip.application.ConditionalSwitchCommandFrame;
import de.eq3.cbcs.protocol.hmip.application.DirectExecutionCommandFrame;
import de.eq3.cbcs.protocol.hmip.application.LevelCommandFrame;
import de.eq3.cbcs.protocol.hmip.application.ServiceFrame;
import de.eq3.cbcs.protocol.hmip.application.StatusData;
import de.eq3.cbcs.protocol.hmip.application.StatusDataType;
import de.eq3.cbcs.protocol.hmip.application.StatusFrame;
import de.eq3.cbcs.protocol.hmip.application.TimeInfoFrame;
import de.eq3.cbcs.protocol.hmip.application.TimeMasterRequestData;
import de.eq3.cbcs.protocol.hmip.application.UnconditionalSwitchCommandFrame;
import de.eq3.cbcs.protocol.hmip.application.configuration.ConfigurationFrame;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrame;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrameType;
import de.eq3.cbcs.protocol.hmip.mac.FrameContentType;
import de.eq3.cbcs.protocol.hmip.mac.IPAddressExtensionControl;
import de.eq3.cbcs.protocol.hmip.mac.MacSecurityControl;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.vertx.dto.StartWorkerDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.command.OTAUCommandType;
import de.eq3.cbcs.server.core.vertx.dto.otau.command.OTAUGenericDeviceCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.notification.OTAUOTAUFrameEventDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.notification.OTAUTransactionResponseMessageDTO;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceCommandType;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceDeviceCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.ts.ITransactionSubsystemCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.ts.TransactionSubsystemBaseCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.ts.TransactionSubsystemCommandType;
import de.eq3.cbcs.server.core.vertx.dto.ts.TransactionSubsystemDynamicResponseCommandDTO;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;
import de.eq3.cbcs.vertx.eventbus.dto.command.BackendCommandType;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceChannelCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointDevicesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.CentralDeviceCommandNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.CentralDeviceCommandType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelValuesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelsValuesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceUpdateStateNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceValuesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDescDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceTypeDTO;

import io.vertx.core.Vertx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class contains the application layer handling of HM/IP frames.
 */
public class HMIPApplicationHandler {
	/**
	 * Static logger shared by every call; several branches check isDebugEnabled or isTraceEnabled
	 * first so that message arguments are only built when the level is active.
	 */
	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(HMIPApplicationHandler.class);

	/**
	 * One instance serves every call and every access point, so its memory of recent frames spans
	 * all devices. handleApplicationFrame consults it only after the ACK is queued, so a repeated
	 * frame is still acknowledged but is not processed a second time.
	 */
	private static HMIPApplicationFrameDuplicationChecker duplicationChecker = new HMIPApplicationFrameDuplicationChecker();

	/**
	 * This method handles an application frame.
	 * 
	 * @param accessPoint
	 *            The HM/IP AP for which the processed frame was sent.
	 * @param frame
	 *            The frame which was recieved.
	 * @param rawFrameData
	 *            the raw frame data byte array
	 * @param timestamp
	 *            The timestamp in ms of the reception.
	 * @param vertx
	 *            The vertx instance for sending messages over the event bus.
	 * @param notifyUnchangedStatus
	 *            A flag indicating whether unchanged status values should be reported to the backend.
	 * @param rssiDevice
	 *            The rssi level of the sending device.
	 * @param notifyChannelStatusAtomic
	 *            Indicates whether the channel status should be sended atomic to the backend.
	 * @param notifyChannelStatusTransaction
	 *            Indicates whether the channel status should be sended all together as a transaction to the backend.
	 * @throws InvalidParameterLengthException
	 */
	public static void handleApplicationFrame(ShareableHMIPAccessPoint accessPoint, IHomeMaticIPFrame frame, byte[] rawFrameData, long timestamp, Vertx vertx, boolean notifyUnchangedStatus, Integer rssiDevice, boolean notifyChannelStatusAtomic, boolean notifyChannelStatusTransaction) throws InvalidParameterLengthException {
		// The device is looked up by the hex string of the frame's IP source, the same string form
		// that is compared with accessPoint.getAddress() below. A frame whose sender is not known
		// to this access point is only logged and gets no ACK, no dispatch and no state update.
		String address = ByteArrayUtils.getHexString(frame.getHeader().getIpSource());
		IDevice device = accessPoint.getDevice(address);
		// Stays -1, the no-request marker used throughout this class, unless a configuration or
		// firmware-update response is matched to a transaction in the switch below. The value is
		// then carried into the channel-0 notifications near the end of this call; status frames
		// always see -1 because their case assigns nothing.
		int requestID = -1;
		if (device == null) {
			// A frame sent by the access point itself is only traced. Any other unknown sender
			// gets a warning, except when the frame is a service frame.
			if (accessPoint.getAddress().equals(address)) {
				logger.trace("AP {}: Frame {} received from AccessPoint", accessPoint.getID(), frame.getFrameType().name());
			} else {
				// service frames from unknown addresses are not warned about
				if (frame.getFrameType() != HomeMaticIPFrameType.HMIP_APP_SERVICE) {
					logger.warn("AP {}: Frame {} received from Device with unknown address {}", accessPoint.getID(), frame.getFrameType().name(), address);
				}
			}
		} else {
			// From here on the header is read as an ApplicationHeader; a header of another class
			// would make this cast throw ClassCastException.
			ApplicationHeader header = (ApplicationHeader) frame.getHeader();

			// Taken from the header, but cleared below for a time request that carries request
			// data, because that request gets its own reply instead of a plain ACK.
			boolean isAnswerToSend = header.isApplicationResponseRequested();
			// The sequence number is masked with 0xFF so that a value above 127 prints as 0..255
			// instead of a negative byte.
			logger.trace("Handling frame with App sequence number: " + (header.getApplicationSequenceNumber() & 0xFF) + " and frame type: " + header.getFrameType() + " ...");
			logger.trace("(isPiggybackACK: " + header.isPiggybackACK() + ", isApplicationResponseRequested: " + header.isApplicationResponseRequested() + ")");

			// Read once, before this call adds any transaction. The same value goes into the ACK
			// frame and the time-response frame, and is checked at the end to decide whether the
			// device is asked for more data.
			boolean dataPending = device.isAnyTransmissionPending();

			// Handle new Device
			if (device.getInclusionState() != InclusionState.INCLUDED && device.getInclusionState() != InclusionState.TO_BE_EXCLUDED && header.getMacSecurityControl() != MacSecurityControl.MAC_SECURITY_DISABLED) {
				BackendNotificationType inclusionNotification = BackendNotificationType.DEVICE_INCLUDED;
				// A device in REINCLUDE_ACCEPTED or REINCLUDE_REQUESTED first goes through
				// HMIPNetworkManagementHandler.handleReinclude and is announced as
				// DEVICE_REINCLUDED; every other case is announced as DEVICE_INCLUDED.
				if (device.getInclusionState() == InclusionState.REINCLUDE_ACCEPTED || device.getInclusionState() == InclusionState.REINCLUDE_REQUESTED) {
					HMIPNetworkManagementHandler.handleReinclude(vertx, accessPoint, device);
					inclusionNotification = BackendNotificationType.DEVICE_REINCLUDED;
				}

				// The state is set before the DTOs are built, so the inclusion state carried in
				// the DeviceDTO below always reads INCLUDED.
				device.setInclusionState(InclusionState.INCLUDED);
				if (logger.isDebugEnabled()) {
					logger.debug("AP {}: Inclusion {}: Step 5 ApplicationFrame", accessPoint.getID(), device.getID());
				}
				// The device announcement nests a type DTO (label, id, manufacturer code,
				// updatable flag, description type) and a description DTO inside the DeviceDTO,
				// together with the firmware versions and the inclusion and update state names.
				DeviceTypeDTO deviceTypeDTO = new DeviceTypeDTO(device.getDeviceType().getLabel(), device.getDeviceType().getId(), device.getDeviceType().getManufacturerCode(), device.getDeviceType().isUpdatable(), device.getDeviceDescription().getType());
				HMIPDeviceDescription description = device.getDeviceDescription();
				DeviceDescDTO deviceDescDTO = new DeviceDescDTO(description.getId(), description.getType(), description.getDescription(), description.getVersion());
				DeviceDTO deviceDTO = new DeviceDTO(device.getID(), deviceTypeDTO, deviceDescDTO, device.getFirmwareVersion(), device.getAvailableFirmwareVersion(), device.getInclusionState().name(), device.getUpdateState().name());
				// Caller ID "event" and request ID -1 mark this as an unsolicited notification.
				// publish delivers it to every consumer of "backend.notification.hmip", and
				// startSaveDevice then persists the changed inclusion state.
				AccessPointDevicesNotificationDTO notification = new AccessPointDevicesNotificationDTO(accessPoint.getID(), "event", -1, inclusionNotification, deviceDTO);
				vertx.eventBus().publish("backend.notification.hmip", notification.toJson());

				// save device
				startSaveDevice(device, vertx);
			}

			// Only single-hop frames update the stored security counter, read as a 4-byte integer
			// from the header's MAC security number; frames with any other address extension leave
			// it unchanged.
			if (header.getIpAddressExtensionControl() == IPAddressExtensionControl.SINGLE_HOP) {
				// update security number of device
				device.setSecurityCounter(ByteArrayUtils.readInt(header.getMacSecurityNumber(), 0, 4));
			}

			// answer to time request is given here instead of later in code
			if (frame.getFrameType().equals(HomeMaticIPFrameType.HMIP_APP_TIME_INFO)) {
				TimeInfoFrame timeInfoFrame = (TimeInfoFrame) frame;
				// A time request with request data is answered by the current-time frame built in
				// the HMIP_APP_TIME_INFO case below, so the generic ACK is suppressed. A time
				// request without data still gets the plain ACK.
				if (timeInfoFrame.getTimeInfoType() == TimeInfoFrame.REQUEST && timeInfoFrame.getRequestData() != null) {
					isAnswerToSend = false;
				}
			}

			// ACK application
			if (isAnswerToSend) {
				// The ACK echoes the received application sequence number so the device can pair
				// it with its frame. It is sent as a permanent-listener frame, at
				// AS_SOON_AS_POSSIBLE priority, under caller ID "event". The new byte[3] passed
				// first is an all-zero three-byte array.
				AnswerFrame responseFrame = HomeMaticIPFrameFactory.createAnswer(new byte[3], header.getIpSource(), dataPending, header.getApplicationSequenceNumber(), false, AnswerType.ACK);
				ArrayList<Object> tasks = new ArrayList<Object>();
				tasks.add(new SendFrameCommand(responseFrame, ListenerMode.PERMANENT_LISTENER, false));
				Transaction appACKTransaction = new Transaction(tasks, TransactionPriority.AS_SOON_AS_POSSIBLE, "event");

				// The worker on "rf.out.hmip" is kicked only when addTransaction returns true;
				// otherwise nothing further is triggered from here.
				if (accessPoint.getTransactionManager().addTransaction(appACKTransaction)) {
					startNextTask(accessPoint, vertx);
				}
			}

			// check data duplication
			if (duplicationChecker.isFrameDuplicated(device, header, frame, timestamp)) {
				logger.debug("AP {}: Device {} HM /IP Frame duplicated: {} {}", accessPoint.getID(), device.getID(), header.getApplicationSequenceNumber() & 0xFF, frame.getFrameType());
				return;
			} else {
				// handle frame
				switch (frame.getFrameType()) {
					// Both configuration responses go the same way: the response is first matched
					// against the waiting request, then the raw frame bytes are forwarded to the
					// transaction subsystem, which decodes them.
					case HMIP_APP_CONFIGURATION_RESPONSE_CONFIGURATION_DATA :
					case HMIP_APP_CONFIGURATION_RESPONSE_LINK_PARTNER_LIST : {
						ConfigurationFrame configFrame = (ConfigurationFrame) frame;
						// The caller ID is read before checkTransactionWaitingForFrame runs,
						// because that call may finish the current transaction. The returned
						// request ID is -1 when the response matched no waiting request, and the
						// raw bytes are forwarded in either case.
						String callerID = accessPoint.getTransactionManager().getCurrentTransactionCallerID();
						requestID = checkTransactionWaitingForFrame(accessPoint, configFrame, vertx);

						// Send answer to the event bus
						TransactionSubsystemDynamicResponseCommandDTO commandDTO = new TransactionSubsystemDynamicResponseCommandDTO(accessPoint.getID(), device.getID(), TransactionSubsystemCommandType.DYNAMIC_TRANSACTION_COMMAND_RESPONSE, callerID, requestID, configFrame.getChannelNumber(), rawFrameData);
						// send delivers to one consumer of "transaction.subsystem", unlike
						// publish, which the notifications use to reach every consumer.
						vertx.eventBus().send("transaction.subsystem", commandDTO.toJson());
						break;
					}
					// Answer frames carry no values to store; they only advance or end the
					// transaction they answer.
					case HMIP_APP_ANSWER : {
						AnswerFrame answerFrame = (AnswerFrame) frame;
						checkTransactionWaitingForFrame(accessPoint, answerFrame, vertx);
						break;
					}
					// requestID is still -1 here, because only the configuration and
					// firmware-update cases assign it.
					case HMIP_APP_STATUS : {
						StatusFrame statusFrame = (StatusFrame) frame;
						handleStatusFrame(accessPoint, timestamp, device, requestID, statusFrame, vertx, notifyUnchangedStatus, rssiDevice, notifyChannelStatusAtomic, notifyChannelStatusTransaction);
						break;
					}
					case HMIP_APP_DIRECT_EXECUTION_COMMAND : {
						// A direct execution command is reported as a central device command only
						// when it is addressed to the access point itself, or to a peered address
						// for which isCentralLinkTarget finds a central-device link on the sending
						// channel.
						String deTargetAddress = ByteArrayUtils.getHexString(frame.getHeader().getIpDestination());
						if (deTargetAddress.equals(accessPoint.getAddress()) || isCentralLinkTarget(frame, deTargetAddress, device)) {
							handleCentralDeviceCommand(vertx, accessPoint, device, frame);
						}
						break;
					}
					case HMIP_APP_UNCONDITIONAL_SWITCH_COMMAND :
					case HMIP_APP_CONDITIONAL_SWITCH_COMMAND :
					// Switch and level commands first refresh channel 0's LOW_BAT, UNREACH and
					// RSSI_DEVICE from the command frame. After that they may be forwarded as
					// central device commands under the same addressing rule as direct execution
					// commands.
					case HMIP_APP_LEVEL_COMMAND : {
						// handle status update from command frame
						handleStatusFromCommandFrame(accessPoint, frame, timestamp, vertx, notifyUnchangedStatus, device, requestID, rssiDevice, notifyChannelStatusAtomic, notifyChannelStatusTransaction);
						String targetAddress = ByteArrayUtils.getHexString(frame.getHeader().getIpDestination());
						if (targetAddress.equals(accessPoint.getAddress()) || isCentralLinkTarget(frame, targetAddress, device)) {
							handleCentralDeviceCommand(vertx, accessPoint, device, frame);
						}
						break;
					}
					// Service frames are matched against a waiting service request and decoded
					// inside handleServiceFrame; requestID is -1 here and is replaced there when
					// the frame answers a request.
					case HMIP_APP_SERVICE : {
						ServiceFrame serviceFrame = (ServiceFrame) frame;
						handleServiceFrame(accessPoint, timestamp, device, requestID, serviceFrame, vertx);
						break;
					}
					case HMIP_APP_TIME_INFO : {
						TimeInfoFrame timeInfoFrame = (TimeInfoFrame) frame;

						// The reply carries the local time from the request data and uses the
						// access point's own application sequence number, not the one received.
						// Unlike the ACK above, it is sent with the device's listener mode instead
						// of the fixed PERMANENT_LISTENER.
						if (timeInfoFrame.getTimeInfoType() == TimeInfoFrame.REQUEST && timeInfoFrame.getRequestData() != null) {
							TimeMasterRequestData requestData = timeInfoFrame.getRequestData();
							TimeInfoFrame responseTimeInfoFrame = HomeMaticIPFrameFactory.createCurrentTimeFrame(new byte[3], header.getIpSource(), dataPending, accessPoint.getApplicationSequenceNumber(), requestData.getCurrentLocalTime());
							ArrayList<Object> tasks = new ArrayList<Object>();
							tasks.add(new SendFrameCommand(responseTimeInfoFrame, device.getListenerMode(), false));
							Transaction appACKTransaction = new Transaction(tasks, TransactionPriority.AS_SOON_AS_POSSIBLE, "event");

							// Like the ACK, the reply is queued as its own AS_SOON_AS_POSSIBLE
							// transaction, and the worker is kicked only if addTransaction returns
							// true.
							if (accessPoint.getTransactionManager().addTransaction(appACKTransaction)) {
								startNextTask(accessPoint, vertx);
							}
						} else if (timeInfoFrame.getTimeInfoType() == TimeInfoFrame.REQUEST && timeInfoFrame.getRequestData() == null) {
							logger.debug("No TimeZone information is given in the request");
						}
						break;
					}
					case HMIP_APP_OTAU_UPDATE_STATUS : {
						OTAUFrame otauFrame = (OTAUFrame) frame;
						// A firmware-update status that answers the current transaction is handled
						// inside checkTransactionWaitingForFrame. Only frames for which that call
						// yields no request ID (-1) are published raw to
						// "firmware.update.notification" as events.
						requestID = checkTransactionWaitingForFrame(accessPoint, otauFrame, rawFrameData, device, vertx);

						// inform anybody about the frame
						if (requestID == -1) {
							OTAUOTAUFrameEventDTO response = new OTAUOTAUFrameEventDTO(accessPoint.getID(), device.getID(), "event", requestID, rawFrameData);
							vertx.eventBus().publish("firmware.update.notification", response.toJson());
						}

						break;
					}
					// Other frame types are not dispatched but still reach the channel-0 update
					// and the pending-data check below.
					default : {
						// unknown frame
					}
				}
			}

			// Status and command frames update channel 0 inside their own handlers. Every other
			// processed frame is treated here as contact with the device: the cyclic-info
			// timestamp is refreshed, UNREACH is stored as false and RSSI_DEVICE as the reception
			// RSSI.
			if (frame.getFrameType() != HomeMaticIPFrameType.HMIP_APP_STATUS && frame.getFrameType() != HomeMaticIPFrameType.HMIP_APP_UNCONDITIONAL_SWITCH_COMMAND && frame.getFrameType() != HomeMaticIPFrameType.HMIP_APP_CONDITIONAL_SWITCH_COMMAND && frame.getFrameType() != HomeMaticIPFrameType.HMIP_APP_LEVEL_COMMAND) {
				// handle status values for a non status frame
				device.setLastCyclicInfoTelegramTimestamp(timestamp);
				// When the device has no channel 0, nothing is stored or reported, but the
				// timestamp above has already been set.
				int channelIndex = 0;
				IChannel channel0 = device.getChannel(channelIndex);
				if (channel0 != null) {
					HashMap<String, Object> changesStatusValues = new HashMap<String, Object>();
					StateParameter stateParameter = channel0.getStateParameter("UNREACH");
					if (stateParameter != null) {
						IParameterValue value = channel0.getParameterValue("UNREACH");
						channel0.setParameterValue("UNREACH", timestamp, Boolean.FALSE);
						// A value is reported when notifyUnchangedStatus is set, when nothing was
						// stored before, or when it differs; the new value is stored in every
						// case. Example: stored UNREACH true, frame arrives, so false is stored
						// and reported; a second frame stores false again and reports nothing.
						if (notifyUnchangedStatus || value == null || !value.getValue().equals(false)) {
							changesStatusValues.put("UNREACH", Boolean.FALSE);
						}
					}
					stateParameter = channel0.getStateParameter("RSSI_DEVICE");
					if (stateParameter != null) {
						IParameterValue value = channel0.getParameterValue("RSSI_DEVICE");
						channel0.setParameterValue("RSSI_DEVICE", timestamp, rssiDevice);
						if (notifyUnchangedStatus || value == null || !value.getValue().equals(rssiDevice)) {
							changesStatusValues.put("RSSI_DEVICE", rssiDevice);
						}
					}
					// The same map goes out as an atomic per-channel notification and as a
					// transaction notification, each controlled by its own flag. With both flags
					// set the backend receives two messages; with neither set the values are
					// stored but not reported.
					if (changesStatusValues.size() > 0 && notifyChannelStatusAtomic) {
						DeviceChannelValuesNotificationDTO notification = new DeviceChannelValuesNotificationDTO(accessPoint.getID(), device.getID(), channelIndex, "event", requestID, BackendNotificationType.RECEIVED_STATUS_DATA, changesStatusValues);
						vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
					}
					if (changesStatusValues.size() > 0 && notifyChannelStatusTransaction) {
						DeviceChannelsValuesNotificationDTO notification = new DeviceChannelsValuesNotificationDTO(accessPoint.getID(), device.getID(), channelIndex, "event", requestID, BackendNotificationType.RECEIVED_STATUS_DATA_TRANSACTION, changesStatusValues);
						vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
					}
				}
			}

			// Answer and configuration-response frames never trigger this follow-up. For other
			// frames, a device that signalled pending data gets a PENDING_DATA_COMMAND_START sent
			// to the transaction subsystem, but only if the frame requested an application
			// response or the device counts as reachable.
			if (dataPending && (frame.getFrameType() != HomeMaticIPFrameType.HMIP_APP_ANSWER && frame.getFrameType() != HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_RESPONSE_CONFIGURATION_DATA && frame.getFrameType() != HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_RESPONSE_LINK_PARTNER_LIST)) {
				// The device reports other data pending - if application response is requested (Answer) or the device is reachable
				if (((ApplicationHeader) frame.getHeader()).isApplicationResponseRequested() || device.isReachable()) {
					// ask device for more data
					ITransactionSubsystemCommandDTO commandDTO = new TransactionSubsystemBaseCommandDTO(accessPoint.getID(), device.getID(), TransactionSubsystemCommandType.PENDING_DATA_COMMAND_START);
					vertx.eventBus().send("transaction.subsystem", commandDTO.toJson());
				}
			}
		}
	}

	/**
	 * Returns true only when the destination hex string starts with "F" or "E" (a peered address,
	 * per the comment) and the addressed channel of the sender has at least one link partner
	 * flagged as a central-device link. Direct execution frames supply the channel number through
	 * DirectExecutionCommandFrame; frames of the other types are read through
	 * UnconditionalSwitchCommandFrame. A missing channel, a channel without such a partner, or any
	 * other address prefix gives false.
	 */
	private static boolean isCentralLinkTarget(IHomeMaticIPFrame frame, String targetAddress, IDevice device) {
		//PEERED Address
		if (targetAddress.startsWith("F") || targetAddress.startsWith("E")) {
			int channelIndex = 0;
			if (frame.getFrameType() == HomeMaticIPFrameType.HMIP_APP_DIRECT_EXECUTION_COMMAND) {
				channelIndex = ((DirectExecutionCommandFrame) frame).getChannelNumber();
			} else {
				channelIndex = ((UnconditionalSwitchCommandFrame) frame).getChannelNumber();
			}
			IChannel channel = device.getChannel(channelIndex);
			if (channel != null) {
				for (LinkPartner linkPartner : channel.getLinkPartners()) {
					if (linkPartner.isCentralDeviceLink()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Matches an answer to the current SendFrameCommand task, but only when that task sent an
	 * application-layer frame with the same application sequence number. ACK types count as
	 * success and the listed NAK types as failure; an answer type missing from the switch also
	 * counts as failure, since successful starts false. Anything that does not match leaves the
	 * transaction waiting untouched.
	 */
	private static void checkTransactionWaitingForFrame(ShareableHMIPAccessPoint accessPoint, AnswerFrame answerFrame, Vertx vertx) {
		TransactionManager transactionManager = accessPoint.getTransactionManager();
		Object lastTask = transactionManager.getCurrentTask();
		if (lastTask instanceof SendFrameCommand) {
			SendFrameCommand sendFrameTask = (SendFrameCommand) lastTask;
			if (sendFrameTask.getFrame().getHeader().getFrameContentType() == FrameContentType.HM_IP_APPLICATION) {
				ApplicationHeader requestHeader = (ApplicationHeader) sendFrameTask.getFrame().getHeader();
				ApplicationHeader responseHeader = (ApplicationHeader) answerFrame.getHeader();

				if (requestHeader.getApplicationSequenceNumber() == responseHeader.getApplicationSequenceNumber()) {
					boolean successful = false;
					switch (answerFrame.getAnswerType()) {
						case ACK :
						case ACK_DEPRECATED_WITH_STATUS_INFO :
							successful = true;
							break;
						case NAK :
						case NAK_BUSY :
						case NAK_INVALID_CHANNEL :
						case NAK_OUT_OF_MEMORY :
						case NAK_PEER_UNKNOWN :
						case NAK_OPERATION_NOT_ALLOWED :
							successful = false;
							break;
					}

					// finishTask stays true unless the current task is a SendFrameCommand whose
					// isCoproSendSuccessful is still false. In that case the answer result is only
					// stored on the command through setApplicationReceived, and the transaction is
					// neither finished nor advanced here.
					boolean finishTask = true;
					Object currentTask = transactionManager.getCurrentTask();
					if (currentTask instanceof SendFrameCommand) {
						SendFrameCommand sendFrameCommand = (SendFrameCommand) currentTask;
						if (!sendFrameCommand.isCoproSendSuccessful()) {
							// still to send
							logger.trace("AP: {} isCoproSendSuccessful==false, wait for copro communication; transactionID: {}", accessPoint.getID(), transactionManager.getCurrentTransactionID());
							finishTask = false;
							sendFrameCommand.setApplicationReceived(successful);
						}
					}
					if (finishTask) {
						// The timeout timer is cancelled first, so it cannot fire for a
						// transaction whose answer has already been handled.
						vertx.cancelTimer(transactionManager.getTimerID());
						if (successful) {
							// After an ACK the transaction ends only when taskFinishedSuccessfully
							// returns true. The caller ID is read before finishTransaction, and
							// the backend then gets RESPONSE_ACK with the returned request ID.
							// When it returns false nothing is reported, and the next task is
							// started below.
							if (transactionManager.taskFinishedSuccessfully()) {
								String callerID = transactionManager.getCurrentTransactionCallerID();
								int requestID = transactionManager.finishTransaction();
								transactionEnded(vertx, accessPoint, callerID, requestID, BackendNotificationType.RESPONSE_ACK);
							}
						} else {
							if (logger.isDebugEnabled()) {
								logger.debug("AP: {} checkTransactionWaitingForFrame1 abort transaction: AnswerType: {}", accessPoint.getID(), answerFrame.getAnswerType());
							}
							// A NAK ends the transaction at once with RESPONSE_NAK, whatever tasks
							// it still holds.
							String callerID = transactionManager.getCurrentTransactionCallerID();
							int requestID = transactionManager.finishTransaction();
							transactionEnded(vertx, accessPoint, callerID, requestID, BackendNotificationType.RESPONSE_NAK);
						}
						// Whenever the transaction manager still holds work, the worker on
						// "rf.out.hmip" is told to continue.
						if (!transactionManager.isIdle()) {
							startNextTask(accessPoint, vertx);
						}
					}
				}
			}
		}
	}

	/**
	 * Used by handleStatusFrame. Returns true only when the status frame carries the piggyback ACK
	 * flag and its application sequence number equals that of the application frame sent by the
	 * current SendFrameCommand. Unlike the answer variant, it changes no transaction state; the
	 * caller finishes the transaction.
	 */
	private static boolean checkTransactionWaitingForFrame(ShareableHMIPAccessPoint accessPoint, StatusFrame statusFrame, Vertx vertx) {
		TransactionManager transactionManager = accessPoint.getTransactionManager();
		Object lastTask = transactionManager.getCurrentTask();
		if (lastTask != null && lastTask instanceof SendFrameCommand && statusFrame.isPiggybackAppACK()) {
			SendFrameCommand sendFrameTask = (SendFrameCommand) lastTask;
			if (sendFrameTask.getFrame().getHeader().getFrameContentType() == FrameContentType.HM_IP_APPLICATION) {
				ApplicationHeader requestHeader = (ApplicationHeader) sendFrameTask.getFrame().getHeader();
				ApplicationHeader responseHeader = (ApplicationHeader) statusFrame.getHeader();

				if (requestHeader.getApplicationSequenceNumber() == responseHeader.getApplicationSequenceNumber()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Pairs each configuration response only with its own request kind: configuration data answers
	 * a configuration-data request, and a link-partner list answers a link-partner-list request;
	 * the sequence numbers must also be equal. Returns -1 when nothing matched.
	 */
	private static int checkTransactionWaitingForFrame(ShareableHMIPAccessPoint accessPoint, ConfigurationFrame configFrame, Vertx vertx) {
		int requestID = -1;
		TransactionManager transactionManager = accessPoint.getTransactionManager();
		Object lastTask = transactionManager.getCurrentTask();
		if (lastTask instanceof SendFrameCommand) {
			SendFrameCommand sendFrameTask = (SendFrameCommand) lastTask;
			if (sendFrameTask.getFrame().getHeader().getFrameContentType() == FrameContentType.HM_IP_APPLICATION
					&& (sendFrameTask.getFrame().getFrameType() == HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_CONFIGURATION_DATA_REQUEST && configFrame.getFrameType() == HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_RESPONSE_CONFIGURATION_DATA || (sendFrameTask.getFrame().getFrameType() == HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_REQUEST_LINK_PARTNER_LIST && configFrame.getFrameType() == HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_RESPONSE_LINK_PARTNER_LIST))) {
				ApplicationHeader requestHeader = (ApplicationHeader) sendFrameTask.getFrame().getHeader();
				ApplicationHeader responseHeader = (ApplicationHeader) configFrame.getHeader();
				if (requestHeader.getApplicationSequenceNumber() == responseHeader.getApplicationSequenceNumber()) {
					// The timer is cancelled only when this response completes the task and the
					// transaction is finished. Otherwise the current request ID is returned and
					// the transaction keeps running with its timer.
					if (transactionManager.taskFinishedSuccessfully()) {
						vertx.cancelTimer(transactionManager.getTimerID());
						requestID = transactionManager.finishTransaction();
					} else {
						requestID = transactionManager.getCurrentTransactionRequestID();
					}
					// Runs after either outcome of a match, so a transaction that still has tasks
					// continues without waiting for its timer.
					if (!transactionManager.isIdle()) {
						startNextTask(accessPoint, vertx);
					}
				}
			}
		}
		return requestID;
	}

	/**
	 * Matches a firmware-update status frame against an application frame sent by the current task
	 * with the same sequence number. When the task completes, an answer to UPDATE_DO changes the
	 * device's update state and notifies the backend; an answer to any other OTAU request is
	 * forwarded raw to "firmware.update.notification" with the caller and request IDs. Returns the
	 * request ID, or -1 when nothing matched.
	 */
	private static int checkTransactionWaitingForFrame(ShareableHMIPAccessPoint accessPoint, OTAUFrame otauFrame, byte[] rawFrameData, IDevice device, Vertx vertx) throws InvalidParameterLengthException {
		int requestID = -1;
		TransactionManager transactionManager = accessPoint.getTransactionManager();
		Object lastTask = transactionManager.getCurrentTask();
		if (lastTask instanceof SendFrameCommand) {
			SendFrameCommand sendFrameTask = (SendFrameCommand) lastTask;
			if (sendFrameTask.getFrame().getHeader().getFrameContentType() == FrameContentType.HM_IP_APPLICATION && otauFrame.getFrameType() == HomeMaticIPFrameType.HMIP_APP_OTAU_UPDATE_STATUS) {
				ApplicationHeader requestHeader = (ApplicationHeader) sendFrameTask.getFrame().getHeader();
				ApplicationHeader responseHeader = (ApplicationHeader) otauFrame.getHeader();
				if (requestHeader.getApplicationSequenceNumber() == responseHeader.getApplicationSequenceNumber()) {
					// The caller ID is taken before finishTransaction, so it belongs to the
					// transaction this frame answers.
					String callerID = transactionManager.getCurrentTransactionCallerID();
					if (transactionManager.taskFinishedSuccessfully()) {
						vertx.cancelTimer(transactionManager.getTimerID());
						requestID = transactionManager.finishTransaction();
						// Send the "single device do" dto or the notification dto
						if (otauFrame.getAnswer().getAnswerToFrameType() == OTAUFrameType.UPDATE_DO) {
							BackendNotificationType notificationType;
							switch (otauFrame.getAnswer().getStatusType()) {
								// ACK: the device moves to PERFORMING_UPDATE, the new state is
								// published as DEVICE_UPDATE_STATE_CHANGED, and the device is
								// persisted; the backend then gets RESPONSE_ACK.
								case ACK :
									notificationType = BackendNotificationType.RESPONSE_ACK;
									// Post a state change to the device
									((HMIPDevice) device).setUpdateState(HMIPDeviceFirmwareUpdateState.PERFORMING_UPDATE);
									// Post a device state change
									vertx.eventBus().publish("backend.notification.hmip", new DeviceUpdateStateNotificationDTO(accessPoint.getID(), device.getID(), "event", -1, BackendNotificationType.DEVICE_UPDATE_STATE_CHANGED, device.getUpdateState().name()).toJson());
									// save device to db
									startSaveDevice(device, vertx);
									break;
								// NAK and NAK_BAD_SIGNATURE reset the device to UP_TO_DATE,
								// publish and persist that state, and ask the firmware-update
								// subsystem to check this single device. With no break they fall
								// into default, so notificationType ends up RESPONSE_NAK. Any
								// other status type also yields RESPONSE_NAK, without touching the
								// update state.
								case NAK :
								case NAK_BAD_SIGNATURE :
									logger.debug("AP {}: Device {} does not accept UPDATE DO, reset firmwareupdate state", accessPoint.getID(), device.getID());
									// Post a state change to the device
									((HMIPDevice) device).setUpdateState(HMIPDeviceFirmwareUpdateState.UP_TO_DATE);
									// Post a device state change
									vertx.eventBus().publish("backend.notification.hmip", new DeviceUpdateStateNotificationDTO(accessPoint.getID(), device.getID(), "event", -1, BackendNotificationType.DEVICE_UPDATE_STATE_CHANGED, device.getUpdateState().name()).toJson());
									// save device to db
									startSaveDevice(device, vertx);
									// The check command carries the caller and request IDs of the
									// transaction just finished.
									OTAUGenericDeviceCommandDTO command = new OTAUGenericDeviceCommandDTO(callerID, requestID, OTAUCommandType.FIRMWARE_UPDATE_COMMAND_CHECK_SINGLE_DEVICE, accessPoint.getID(), device.getID());
									vertx.eventBus().send("firmware.update.subsystem.command", command.toJson());
								default :
									notificationType = BackendNotificationType.RESPONSE_NAK;
									break;
							}
							// Send the common response to the backend
							AccessPointNotificationDTO notification = new AccessPointNotificationDTO(accessPoint.getID(), callerID, requestID, notificationType);
							vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
						} else {
							// Answers to OTAU requests other than UPDATE_DO are not interpreted
							// here; their raw bytes go to "firmware.update.notification".
							OTAUTransactionResponseMessageDTO response = new OTAUTransactionResponseMessageDTO(accessPoint.getID(), device.getID(), callerID, requestID, rawFrameData);
							vertx.eventBus().publish("firmware.update.notification", response.toJson());
						}
					} else {
						// The task is not yet complete, so the current request ID is returned and
						// the frame is neither interpreted nor forwarded here. The caller does not
						// publish it either, because the ID is not -1.
						requestID = transactionManager.getCurrentTransactionRequestID();
					}
					if (!transactionManager.isIdle()) {
						startNextTask(accessPoint, vertx);
					}
				}
			}
		}
		return requestID;
	}

	/**
	 * Applies one status frame to the device in three steps. Channel 0 first takes UNREACH=false
	 * and LOW_BAT, DUTY_CYCLE, RSSI_PEER and RSSI_DEVICE from the frame and the reception. A
	 * piggyback ACK may then complete the current transaction. Finally each StatusData entry is
	 * decoded by type into named channel parameters through tryConvertParameter and
	 * tryNotifyParameter. Per-channel changes are flushed whenever the channel changes, and
	 * transaction changes are collected across all channels and published once at the end.
	 */
	private static void handleStatusFrame(ShareableHMIPAccessPoint accessPoint, long timestamp, IDevice device, int requestID, StatusFrame statusFrame, Vertx vertx, boolean notifyUnchangedStatus, Integer rssiDevice, boolean notifyChannelStatusAtomic, boolean notifyChannelStatusTransaction) {
		// Collects changed values of every channel in this frame, keyed by channel index. It is
		// published only once, at the end, and only when atomic notification is off.
		DeviceChannelsValuesNotificationDTO nonAtomicNotification = new DeviceChannelsValuesNotificationDTO(accessPoint.getID(), device.getID(), "event", requestID, BackendNotificationType.RECEIVED_STATUS_DATA_TRANSACTION);
		// Holds the changes of one channel at a time and is cleared at each flush. Entries are
		// added only when notifyChannelStatusAtomic is set, because the helper methods and the
		// channel-0 block put values here only under that flag.
		HashMap<String, Object> changesStatusValues = new HashMap<String, Object>();

		// Declared as a byte, so group cases that add offsets keep it in byte range through a
		// cast. It is also the value each entry's channel index is compared with to detect a
		// channel switch.
		byte channelIndex = 0;
		// start value of the channel used to add status values (change during processing within the loop)

		device.setLastCyclicInfoTelegramTimestamp(timestamp);
		// When the device has no channel 0, no header values are stored, but the StatusData
		// entries are still decoded below.
		IChannel channel0 = device.getChannel(channelIndex);
		if (channel0 != null) {
			StateParameter stateParameter = channel0.getStateParameter("UNREACH");
			if (stateParameter != null) {
				IParameterValue value = channel0.getParameterValue("UNREACH");
				channel0.setParameterValue("UNREACH", timestamp, Boolean.FALSE);
				// Once UNREACH changes, or is reported anyway, the local notifyUnchangedStatus
				// becomes true. Every later parameter of this frame, on every channel, is then
				// reported even if unchanged. Example: a device stored as UNREACH=true has its
				// next status frame reported in full.
				if (notifyUnchangedStatus || value == null || !value.getValue().equals(false)) {
					notifyUnchangedStatus = true;
					// notify to the backend as atomic change
					if (notifyChannelStatusAtomic) {
						changesStatusValues.put("UNREACH", Boolean.FALSE);
					}
					if (notifyChannelStatusTransaction) {
						nonAtomicNotification.putDeviceParameter(channelIndex, "UNREACH", Boolean.FALSE);
					}
				}
			}
			stateParameter = channel0.getStateParameter("LOW_BAT");
			if (stateParameter != null) {
				IParameterValue value = channel0.getParameterValue("LOW_BAT");
				// LOW_BAT and DUTY_CYCLE are taken from flags of the status frame itself, not from
				// a StatusData entry, so every status frame refreshes them.
				channel0.setParameterValue("LOW_BAT", timestamp, statusFrame.isLowBat());
				if (notifyUnchangedStatus || value == null || !value.getValue().equals(statusFrame.isLowBat())) {
					// notify to the backend
					if (notifyChannelStatusAtomic) {
						changesStatusValues.put("LOW_BAT", statusFrame.isLowBat());
					}
					if (notifyChannelStatusTransaction) {
						nonAtomicNotification.putDeviceParameter(channelIndex, "LOW_BAT", statusFrame.isLowBat());
					}
				}
			}
			stateParameter = channel0.getStateParameter("DUTY_CYCLE");
			if (stateParameter != null) {
				IParameterValue value = channel0.getParameterValue("DUTY_CYCLE");
				channel0.setParameterValue("DUTY_CYCLE", timestamp, statusFrame.isDutyCycle());
				if (notifyUnchangedStatus || value == null || !value.getValue().equals(statusFrame.isDutyCycle())) {
					// notify to the backend
					if (notifyChannelStatusAtomic) {
						changesStatusValues.put("DUTY_CYCLE", statusFrame.isDutyCycle());
					}
					if (notifyChannelStatusTransaction) {
						nonAtomicNotification.putDeviceParameter(channelIndex, "DUTY_CYCLE", statusFrame.isDutyCycle());
					}
				}
			}

			stateParameter = channel0.getStateParameter("RSSI_PEER");
			// RSSI_PEER is skipped when the raw value masked to a byte is 0x80; otherwise the
			// stored value is the raw value negated. Example: 65 is stored as -65.
			if (stateParameter != null && (statusFrame.getRssiValue() & 0xFF) != 0x80) {
				int rssiAsInt = statusFrame.getRssiValue() * -1;
				IParameterValue value = channel0.getParameterValue("RSSI_PEER");
				channel0.setParameterValue("RSSI_PEER", timestamp, rssiAsInt);
				if (notifyUnchangedStatus || value == null || !value.getValue().equals(rssiAsInt)) {
					// notify to the backend
					if (notifyChannelStatusAtomic) {
						changesStatusValues.put("RSSI_PEER", rssiAsInt);
					}
					if (notifyChannelStatusTransaction) {
						nonAtomicNotification.putDeviceParameter(channelIndex, "RSSI_PEER", rssiAsInt);
					}
				}
			}
			stateParameter = channel0.getStateParameter("RSSI_DEVICE");
			if (stateParameter != null) {
				IParameterValue value = channel0.getParameterValue("RSSI_DEVICE");
				// RSSI_DEVICE comes from the caller's reception measurement, not from the frame
				// content, and may be null when the caller passes none.
				channel0.setParameterValue("RSSI_DEVICE", timestamp, rssiDevice);
				if (notifyUnchangedStatus || value == null || !value.getValue().equals(rssiDevice)) {
					// notify to the backend
					if (notifyChannelStatusAtomic) {
						changesStatusValues.put("RSSI_DEVICE", rssiDevice);
					}
					if (notifyChannelStatusTransaction) {
						nonAtomicNotification.putDeviceParameter(channelIndex, "RSSI_DEVICE", rssiDevice);
					}
				}
			}
		}

		// The transaction is checked only after channel 0 is updated. A piggybacked ACK ends it
		// the same way an ACK answer does; while isCoproSendSuccessful is still false, the success
		// is only recorded on the command.
		if (checkTransactionWaitingForFrame(accessPoint, statusFrame, vertx)) {
			// piggyback-Ack
			// send-Task is Waiting for StatusFrame as Ack
			// => Finish Transaction and start next Task
			TransactionManager transactionManager = accessPoint.getTransactionManager();
			boolean finishTask = true;
			Object currentTask = transactionManager.getCurrentTask();
			if (currentTask instanceof SendFrameCommand) {
				SendFrameCommand sendFrameCommand = (SendFrameCommand) currentTask;
				if (!sendFrameCommand.isCoproSendSuccessful()) {
					// still to send
					logger.trace("AP: {} isCoproSendSuccessful==false, wait for copro communication; transactionID: {}", accessPoint.getID(), transactionManager.getCurrentTransactionID());
					finishTask = false;
					sendFrameCommand.setApplicationReceived(true);
				}
			}
			if (finishTask) {
				// The timer is cancelled whenever finishTask holds. The transaction is finished
				// and RESPONSE_ACK sent only when taskFinishedSuccessfully returns true, and
				// remaining tasks kick the worker.
				vertx.cancelTimer(transactionManager.getTimerID());
				logger.trace("AP: {}; finishTransaction: {}", accessPoint.getID(), transactionManager.getCurrentTransactionID());
				if (transactionManager.taskFinishedSuccessfully()) {
					String callerID = transactionManager.getCurrentTransactionCallerID();
					// A separate variable keeps the finished transaction's request ID apart from
					// requestID, which the status notifications of this frame keep using.
					int ackRequestID = transactionManager.finishTransaction();
					transactionEnded(vertx, accessPoint, callerID, ackRequestID, BackendNotificationType.RESPONSE_ACK);
				}
				if (!transactionManager.isIdle()) {
					startNextTask(accessPoint, vertx);
				}
			}
		}

		// Handle status values depended on the source channel

		IChannel channel = device.getChannel(channelIndex);
		// Counts consecutive entries of the same type on the same channel. The ILLUMINATION
		// decoders and the alarm-switch part of BINARY use the count to tell a first entry from a
		// second one.
		StatusDataType statusDataType = null;
		int statusDataTypeOccurrence = 0;
		for (StatusData statusData : statusFrame.getStatusData()) {
			// check new channel
			if (statusData.getChannelIndex() != channelIndex || channel == null) {
				statusDataType = null;
				if (changesStatusValues.size() > 0) {
					DeviceChannelValuesNotificationDTO notification = new DeviceChannelValuesNotificationDTO(accessPoint.getID(), device.getID(), channelIndex, "event", requestID, BackendNotificationType.RECEIVED_STATUS_DATA, changesStatusValues);
					vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
					changesStatusValues.clear();
				}
				channelIndex = statusData.getChannelIndex();
				channel = device.getChannel(channelIndex);
				if (channel == null) {
					// Because this continue skips any entry whose channel is null, every case of
					// the switch below starts with a non-null channel.
					logger.warn("AP {}: Device {} send {} status for invalid channel with index {}", accessPoint.getID(), device.getID(), statusData.getType(), channelIndex);
					// Only this entry is skipped. A further entry of the missing channel comes here
					// again, as channel stays null.
					continue;
				}
			}
			// reset TypeCounter if StatusDataType is different to before
			if (statusData.getType().equals(statusDataType)) {
				// The second entry of the same type on the same channel gets occurrence 1, the
				// third gets 2, and so on; a change of type restarts the count at 0, as does the
				// channel switch above.
				statusDataTypeOccurrence++;
			} else {
				statusDataType = statusData.getType();
				statusDataTypeOccurrence = 0;
			}
			// partData is a one-byte scratch array, newly created for each entry. Cases that need
			// another length replace it, and that replacement lasts only for the current entry.
			byte[] valueData = statusData.getValueData();
			byte[] partData = new byte[1];
			switch (statusData.getType()) {
				case TEMPERATURE :
					// The whole value data goes to handleActualTemperatureStatus, which checks its
					// first two bytes for the 0x80 marker patterns before converting.
					handleActualTemperatureStatus(timestamp, notifyUnchangedStatus, notifyChannelStatusAtomic, notifyChannelStatusTransaction, nonAtomicNotification, changesStatusValues, channelIndex, channel, valueData);

					break;

				case TEMPERATURE_HUMIDITY : {

					// Only the first two bytes go to the temperature decoding; the third byte is
					// humidity.
					byte[] temperatureValue = new byte[2];
					temperatureValue[0] = valueData[0];
					temperatureValue[1] = valueData[1];
					handleActualTemperatureStatus(timestamp, notifyUnchangedStatus, notifyChannelStatusAtomic, notifyChannelStatusTransaction, nonAtomicNotification, changesStatusValues, channelIndex, channel, temperatureValue);

					// Humidity = ValueData[2]: 0xFF unknown, 0xFE overflow (101%), 0xFD underflow (-1%), else normal

					partData[0] = valueData[2];
					// Bytes are masked with 0xFF before comparing because Java bytes are signed:
					// 0xFF read directly is -1. 0xFF clears HUMIDITY, 0xFE reports 101, 0xFD
					// reports -1, and any other byte is converted by the parameter's own
					// converter.
					if ((partData[0] & 0xFF) == 0xFF) {
						// unkown
						tryNotifyParameter(timestamp, changesStatusValues, channel, "HUMIDITY_STATUS", StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						tryConvertParameter(timestamp, changesStatusValues, channel, "HUMIDITY", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					} else if ((partData[0] & 0xFF) == 0xFE) {
						// overflow
						tryNotifyParameter(timestamp, changesStatusValues, channel, "HUMIDITY_STATUS", StateParameterStatus.OVERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						tryNotifyParameter(timestamp, changesStatusValues, channel, "HUMIDITY", 101, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					} else if ((partData[0] & 0xFF) == 0xFD) {
						// underflow
						tryNotifyParameter(timestamp, changesStatusValues, channel, "HUMIDITY_STATUS", StateParameterStatus.UNDERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						tryNotifyParameter(timestamp, changesStatusValues, channel, "HUMIDITY", -1, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					} else {
						// normal
						tryNotifyParameter(timestamp, changesStatusValues, channel, "HUMIDITY_STATUS", StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						tryConvertParameter(timestamp, changesStatusValues, channel, "HUMIDITY", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					}

					break;
				}
				case LEVEL :
					// 0xFF : (Invalid)
					// 0xFE : >100%
					// 0xFD : <0%
					// ELSE IN_RANGE (NORMAL):
					// LevelData scaled Range:0%(0x0) - 100% (0xC8)
					partData[0] = valueData[0];
					// handleLevelStatus sets LEVEL_STATUS and LEVEL. STATE and MOTION are then
					// converted from the same byte unless it is the invalid marker 0xFF, so 0xFE,
					// 0xFD and 0xFC still reach those two converters.
					handleLevelStatus(timestamp, notifyUnchangedStatus, notifyChannelStatusAtomic, notifyChannelStatusTransaction, nonAtomicNotification, changesStatusValues, channelIndex, channel, partData, "LEVEL_STATUS", "LEVEL");
					if ((partData[0] & 0xFF) != 0xFF) {
						tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						tryConvertParameter(timestamp, changesStatusValues, channel, "MOTION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					}
					break;
				case OPERATING_VOLTAGE :
					// 0xFF : UNKNOWN
					// 0xFE : OVERFLOW (> 25,2V)
					// ELSE NORMAL

					partData[0] = valueData[0];
					// 0xFF marks the voltage UNKNOWN and clears it, 0xFE marks OVERFLOW and
					// reports the fixed value 25.3, and any other byte is passed to the
					// parameter's converter.
					if ((partData[0] & 0xFF) == 0xFF) {
						tryNotifyParameter(timestamp, changesStatusValues, channel, "OPERATING_VOLTAGE_STATUS", StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						tryConvertParameter(timestamp, changesStatusValues, channel, "OPERATING_VOLTAGE", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					} else if ((partData[0] & 0xFF) == 0xFE) {
						tryNotifyParameter(timestamp, changesStatusValues, channel, "OPERATING_VOLTAGE_STATUS", StateParameterStatus.OVERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						tryNotifyParameter(timestamp, changesStatusValues, channel, "OPERATING_VOLTAGE", 25.3, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					} else {
						tryNotifyParameter(timestamp, changesStatusValues, channel, "OPERATING_VOLTAGE_STATUS", StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						tryConvertParameter(timestamp, changesStatusValues, channel, "OPERATING_VOLTAGE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					}
					break;
				case HEATING_CONTROLLER_STATE :
					// SetPointTemperature[5:0]=ValueData[0]
					partData[0] = (byte) (valueData[0] & 0x3F);
					// When the same frame also contains a PERIOD entry, the set point is written
					// only to PARTY_SET_POINT_TEMPERATURE. Otherwise it goes to
					// SET_POINT_TEMPERATURE, and also to the party value when the mode bits equal
					// 2.
					if (containsStatusType(statusFrame, StatusDataType.PERIOD)) {
						tryConvertParameter(timestamp, changesStatusValues, channel, "PARTY_SET_POINT_TEMPERATURE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					} else {
						tryConvertParameter(timestamp, changesStatusValues, channel, "SET_POINT_TEMPERATURE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// Example: valueData[0] = 0xA8. Bits 5..0 give 0x28 (40) as the set point,
						// and (0xA8 >> 6) & 0x03 gives 2, so the party set point also receives 40
						// and SET_POINT_MODE receives 2. The mask after the shift matters, because
						// 0xA8 is a negative byte and the shift brings in ones.
						if (((valueData[0] >> 6) & 0x03) == 2) {
							// Party Temperature is also set
							tryConvertParameter(timestamp, changesStatusValues, channel, "PARTY_SET_POINT_TEMPERATURE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						}
					}

					// SetPointMode[7:6]=ValueData[0]
					partData[0] = (byte) ((valueData[0] >> 6) & 0x03);
					tryConvertParameter(timestamp, changesStatusValues, channel, "SET_POINT_MODE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

					// ActiveProfile[7:5]=ValueData[1]
					partData[0] = (byte) ((valueData[1] >> 5) & 0x07);
					tryConvertParameter(timestamp, changesStatusValues, channel, "ACTIVE_PROFILE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

					// SwitchPointOccured[4:4]=ValueData[1] 1 =
					// switchpoint occured, 0 = permanent
					partData[0] = (byte) ((valueData[1] >> 4) & 0x01);
					tryConvertParameter(timestamp, changesStatusValues, channel, "SWITCH_POINT_OCCURED", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

					// Bit 3 of the second byte selects quick veto. Its low three bits plus the
					// third byte form one time value, which goes to QUICK_VETO_TIME (with
					// BOOST_TIME zeroed) or else to BOOST_TIME. Example: bytes 0x0B, 0x10 set
					// quick veto and pass {0x03, 0x10}; without the flag, QUICK_VETO_TIME is
					// zeroed only when both bytes are zero.
					boolean isQuickVeto = (valueData[1] & 0x08) != 0;
					partData = new byte[2];
					// Boost[2:0]=0 & VetoTime[15:0]=0 -> no boost and no
					// quickveto
					// Boost[2:0]>0 -> boost time
					// VetoTime[15:0]>0 -> quickveto time

					partData[0] = (byte) (valueData[1] & 0x07);
					partData[1] = valueData[2];
					if (isQuickVeto) {
						tryConvertParameter(timestamp, changesStatusValues, channel, "QUICK_VETO_TIME", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						tryConvertParameter(timestamp, changesStatusValues, channel, "BOOST_TIME", new byte[2], notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					} else {
						tryConvertParameter(timestamp, changesStatusValues, channel, "BOOST_TIME", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						if (partData[0] == 0x00 && partData[1] == 0x00) {
							tryConvertParameter(timestamp, changesStatusValues, channel, "QUICK_VETO_TIME", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						}
					}
					break;
				case VALVE_STATE :
					// FrostProtection[7:7]=ValueData
					partData[0] = (byte) (valueData[0] >> 7);
					// Bits 7..4 of the single byte are four flags, each shifted down to bit 0, and
					// the low nibble is the valve state.
					tryConvertParameter(timestamp, changesStatusValues, channel, "FROST_PROTECTION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					// PartyMode[6:6]=ValueData
					partData[0] = (byte) ((valueData[0] >> 6) & 0x01);
					tryConvertParameter(timestamp, changesStatusValues, channel, "PARTY_MODE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					// WindowIsOpen[5:5]=ValueData
					partData[0] = (byte) ((valueData[0] >> 5) & 0x01);
					tryConvertParameter(timestamp, changesStatusValues, channel, "WINDOW_STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					// BoostMode[4:4]=ValueData
					partData[0] = (byte) ((valueData[0] >> 4) & 0x01);
					tryConvertParameter(timestamp, changesStatusValues, channel, "BOOST_MODE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					// ValveStatePercentage[3:0]=ValueData
					partData[0] = (byte) (valueData[0] & 0x0F);
					tryConvertParameter(timestamp, changesStatusValues, channel, "VALVE_STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					break;
				case ERROR_CODE :
					// The same raw bytes are offered to each of eleven error parameters, and each
					// parameter's converter decides what it reads from them. tryConvertParameter
					// skips any parameter the channel does not define.
					tryConvertParameter(timestamp, changesStatusValues, channel, "ERROR_CODE", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					tryConvertParameter(timestamp, changesStatusValues, channel, "ERROR_OVERHEAT", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					tryConvertParameter(timestamp, changesStatusValues, channel, "ERROR_OVERLOAD", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					tryConvertParameter(timestamp, changesStatusValues, channel, "ERROR_UPDATE", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					tryConvertParameter(timestamp, changesStatusValues, channel, "SABOTAGE", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					tryConvertParameter(timestamp, changesStatusValues, channel, "SENSOR_ERROR", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					tryConvertParameter(timestamp, changesStatusValues, channel, "TEMPERATURE_OUT_OF_RANGE", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					tryConvertParameter(timestamp, changesStatusValues, channel, "ERROR_WIND_NORTH", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					tryConvertParameter(timestamp, changesStatusValues, channel, "ERROR_WIND_COMMUNICATION", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					tryConvertParameter(timestamp, changesStatusValues, channel, "ERROR_UNDERVOLTAGE", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					tryConvertParameter(timestamp, changesStatusValues, channel, "ERROR_NON_FLAT_POSITIONING", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					break;
				case LEVEL_WITH_PROFILE :
					// 0xFF : (Invalid)
					// ELSE IN_RANGE (NORMAL):
					// LevelData scaled Range:0%(0x0) - 100% (0xC8)
					partData[0] = valueData[0];
					// Same level handling as LEVEL, but only STATE is derived from the level byte;
					// the second byte carries process, activity and section.
					handleLevelStatus(timestamp, notifyUnchangedStatus, notifyChannelStatusAtomic, notifyChannelStatusTransaction, nonAtomicNotification, changesStatusValues, channelIndex, channel, partData, "LEVEL_STATUS", "LEVEL");
					if ((partData[0] & 0xFF) != 0xFF) {
						tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					}

					// Process[7:7]=ValueData[1][7:7]
					partData[0] = (byte) ((valueData[1] >> 7) & 0x01);
					tryConvertParameter(timestamp, changesStatusValues, channel, "PROCESS", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					// Activity=ValueData[1][5:4]
					partData[0] = (byte) ((valueData[1] >> 4) & 0x03);
					tryConvertParameter(timestamp, changesStatusValues, channel, "ACTIVITY_STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					// Location=ValueData[1][3:0]
					partData[0] = (byte) (valueData[1] & 0x0F);
					tryConvertParameter(timestamp, changesStatusValues, channel, "SECTION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					break;
				case BINARY_WITH_PROFILE: {
					// Process[7:7] = ValueData[7:7]
					partData[0] = (byte) ((valueData[0] >> 7) & 0x01);
					tryConvertParameter(timestamp, changesStatusValues, channel, "PROCESS", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					// Level[6:6] = ValueData[6:6] (0->0%, 1->200%)
					partData[0] = (byte) (((valueData[0] >> 6) & 0x01) * 200);
					handleLevelStatus(timestamp, notifyUnchangedStatus, notifyChannelStatusAtomic, notifyChannelStatusTransaction, nonAtomicNotification, changesStatusValues, channelIndex, channel, partData, "LEVEL_STATUS", "LEVEL");
					tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					// Location[3:0] = ValueData[3:0]
					partData[0] = (byte) (valueData[0] & 0x0F);
					tryConvertParameter(timestamp, changesStatusValues, channel, "SECTION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					break;
				}
				case ENERGY_METER :
					try {
						// EnergyCounterOverflow = ValueData[0][7:7]
						partData[0] = (byte) ((valueData[0] >> 7) & 0x01);
						// The counter overflow flag is bit 7 of the first byte and is reported
						// before the counter itself.
						tryConvertParameter(timestamp, changesStatusValues, channel, "ENERGY_COUNTER_OVERFLOW", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

						// EnergyCounter = ValueData[0..2] without the overflow bit
						partData = ByteArrayUtils.readBytes(valueData, 0, 3);
						// The energy counter is the first three bytes with the overflow bit
						// cleared, so 23 bits reach the converter.
						partData[0] = (byte) (partData[0] & 0x7F);
						tryConvertParameter(timestamp, changesStatusValues, channel, "ENERGY_COUNTER", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

						// PowerExponent = ValueData[3][7:6]
						// Power = ValueData[3][5:0] & ValueData[4]
						int exponent = (valueData[3] >> 6) & 0x03;
						// The power reading is a 14-bit value from bytes 3 and 4 with a decimal
						// exponent from the top two bits of byte 3. Example: 0x81, 0x2C gives
						// exponent 2 and value 0x012C = 300, so 30000 is converted. 0x3FFF marks
						// it UNKNOWN and clears it; 0x3FFE marks OVERFLOW and converts a fixed
						// value.
						partData = ByteArrayUtils.readBytes(valueData, 3, 2);
						partData[0] = (byte) (partData[0] & 0x3F);
						int powerValueAsInt = ByteArrayUtils.readInt(partData, 0, partData.length);
						if (powerValueAsInt == 16383) {
							// 0x3FFF = 14bit All = invalid
							tryNotifyParameter(timestamp, changesStatusValues, channel, "POWER_STATUS", StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "POWER", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else if (powerValueAsInt == 16382) {
							// 0x3FFE = Overflow
							tryNotifyParameter(timestamp, changesStatusValues, channel, "POWER_STATUS", StateParameterStatus.OVERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							powerValueAsInt = 16367001;
							partData = ByteArrayUtils.getBytes(powerValueAsInt, 4);
							tryConvertParameter(timestamp, changesStatusValues, channel, "POWER", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else {
							// Math.pow returns a double, which is cast back to int. With a 14-bit
							// value and an exponent of at most 3, the product stays below
							// 16,383,000, well inside int range.
							powerValueAsInt = (int) (powerValueAsInt * Math.pow(10, exponent));
							partData = ByteArrayUtils.getBytes(powerValueAsInt, 4);
							tryNotifyParameter(timestamp, changesStatusValues, channel, "POWER_STATUS", StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "POWER", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						}

						// Current = ValueData[5..6]
						partData = ByteArrayUtils.readBytes(valueData, 5, 2);
						// 0xFFFF marks the current UNKNOWN and clears it. 0xFFFE marks OVERFLOW
						// but still passes the raw bytes to the converter; any other value is
						// normal.
						if (ByteArrayUtils.readInt(partData, 0, partData.length) == 0xFFFF) {
							tryNotifyParameter(timestamp, changesStatusValues, channel, "CURRENT_STATUS", StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "CURRENT", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else if (ByteArrayUtils.readInt(partData, 0, partData.length) == 0xFFFE) {
							tryNotifyParameter(timestamp, changesStatusValues, channel, "CURRENT_STATUS", StateParameterStatus.OVERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "CURRENT", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else {
							tryNotifyParameter(timestamp, changesStatusValues, channel, "CURRENT_STATUS", StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "CURRENT", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						}

						// Voltage = 12 bit from ValueData[7] & ValueData[8][7:4]
						partData = new byte[2];
						// Voltage takes 12 bits across bytes 7 and 8. Example: 0x12, 0x34 give
						// partData {0x01, 0x23}, that is 0x123. 0xFFF clears the value, and 0xFFE
						// is replaced by the fixed bytes {0x0F, 0xF0} before conversion.
						partData[0] = (byte) ((valueData[7] >> 4) & 0x0F);
						partData[1] = (byte) (((valueData[7] & 0x0F) << 4) | ((valueData[8] >> 4) & 0x0F));

						if (ByteArrayUtils.readInt(partData, 0, partData.length) == 0xFFF) {
							tryNotifyParameter(timestamp, changesStatusValues, channel, "VOLTAGE_STATUS", StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "VOLTAGE", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else if (ByteArrayUtils.readInt(partData, 0, partData.length) == 0xFFE) {
							tryNotifyParameter(timestamp, changesStatusValues, channel, "VOLTAGE_STATUS", StateParameterStatus.OVERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							partData = new byte[] {(byte) 0x0F, (byte) 0xF0};
							tryConvertParameter(timestamp, changesStatusValues, channel, "VOLTAGE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else {
							tryNotifyParameter(timestamp, changesStatusValues, channel, "VOLTAGE_STATUS", StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "VOLTAGE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						}

						// Frequency = ValueData[8][3:0] & ValueData[9]
						partData = ByteArrayUtils.readBytes(valueData, 8, 2);
						// Frequency takes the low nibble of byte 8 and all of byte 9. 0x7FE is
						// UNKNOWN and 0x7FD is ERROR, both cleared; 0x7FF reports 70.4 as
						// OVERFLOW, 0x800 reports 29.59 as UNDERFLOW, and anything else is
						// converted.
						partData[0] = (byte) (partData[0] & 0x0F);
						if (ByteArrayUtils.readInt(partData, 0, partData.length) == 0x7FE) {
							tryNotifyParameter(timestamp, changesStatusValues, channel, "FREQUENCY_STATUS", StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "FREQUENCY", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else if (ByteArrayUtils.readInt(partData, 0, partData.length) == 0x7FD) {
							tryNotifyParameter(timestamp, changesStatusValues, channel, "FREQUENCY_STATUS", StateParameterStatus.ERROR.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "FREQUENCY", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else if (ByteArrayUtils.readInt(partData, 0, partData.length) == 0x7FF) {
							tryNotifyParameter(timestamp, changesStatusValues, channel, "FREQUENCY_STATUS", StateParameterStatus.OVERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryNotifyParameter(timestamp, changesStatusValues, channel, "FREQUENCY", 70.4, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else if (ByteArrayUtils.readInt(partData, 0, partData.length) == 0x800) {
							tryNotifyParameter(timestamp, changesStatusValues, channel, "FREQUENCY_STATUS", StateParameterStatus.UNDERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryNotifyParameter(timestamp, changesStatusValues, channel, "FREQUENCY", 29.59, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else {
							tryNotifyParameter(timestamp, changesStatusValues, channel, "FREQUENCY_STATUS", StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "FREQUENCY", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						}
					} catch (InvalidParameterLengthException ex) {
						// A length error from ByteArrayUtils stops the decoding at that point.
						// Parameters already written for this entry keep their new values, and
						// later ones are left as they were.
						logger.trace("Invalid energy meter status data length", ex);
					}
					break;
				case BINARY_GROUP :
					/*
					 * Process[7:7] = ValueData[0][7:7] -> check 1 Byte per
					 * channel used of each available
					 * Level[6:6] = ValueData[0][6:6] (0->0%, 1->200%) -> check
					 * 1 Byte per channel used of each available
					 * Location[3:0] = ValueData[0][3:0] -> check 1 Byte per channel used of each available
					 */

					for (int i = 0; i < 4; i++) {
						// Group cases cover channels index..index+3, one byte each. Before moving
						// on, the previous channel's changes are published under its index and
						// cleared; the last channel's changes stay in the map for the next flush.
						// channelIndex and channel are left at the last group channel, which feeds
						// the channel-switch test of the next entry.
						if (changesStatusValues.size() > 0 && i != 0) {
							DeviceChannelValuesNotificationDTO notification = new DeviceChannelValuesNotificationDTO(accessPoint.getID(), device.getID(), channelIndex, "event", requestID, BackendNotificationType.RECEIVED_STATUS_DATA, changesStatusValues);
							vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
							changesStatusValues.clear();
						}

						// switch channel
						channelIndex = (byte) (statusData.getChannelIndex() + i);
						channel = device.getChannel(channelIndex);
						if (channel == null) {
							// A missing channel is logged at debug level, except for the device
							// type with ID 0x012A, which is skipped silently.
							if (device.getDeviceType().getId() != 0x012A) {
								logger.debug("AP {}: Device {} send binary group status for invalid channel with index {}", accessPoint.getID(), device.getID(), channelIndex);
							}
						} else {
							partData[0] = (byte) ((valueData[i] >> 7) & 0x01);
							tryConvertParameter(timestamp, changesStatusValues, channel, "PROCESS", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							// LEVEL and STATE both receive 0 or 0xC8 from bit 6, matching the
							// single-channel BINARY_WITH_PROFILE decoding.
							partData[0] = (byte) (((valueData[i] >> 6) & 0x01) * 200);
							tryConvertParameter(timestamp, changesStatusValues, channel, "LEVEL", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							partData[0] = (byte) (valueData[i] & 0x0F);
							tryConvertParameter(timestamp, changesStatusValues, channel, "SECTION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						}
					}

					break;
				case SMOKE_DETECTOR_STATE :
					// Bits 6..4 hold the test result and bits 1..0 the alarm status; bits 3..2 are
					// not read.
					partData[0] = (byte) ((valueData[0] >> 4) & 0x07);
					tryConvertParameter(timestamp, changesStatusValues, channel, "SMOKE_DETECTOR_TEST_RESULT", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					partData[0] = (byte) (valueData[0] & 0x03);
					tryConvertParameter(timestamp, changesStatusValues, channel, "SMOKE_DETECTOR_ALARM_STATUS", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					break;
				case TIME_OF_OPERATION :
					int unit = (valueData[0] >> 6) & 0x03;
					// A 14-bit count with a 2-bit unit. Example: 0x41, 0x02 give unit (0x41 >> 6)
					// & 3 = 1 (minutes) and value (0x01 << 8) | 0x02 = 258, so 258 * 60 = 15480
					// seconds is converted. 0x3FFF is marked UNKNOWN and 0x3FFE OVERFLOW, and both
					// clear the value.
					int value = ((valueData[0] & 0x3F) << 8) | (valueData[1] & 0xFF);
					if (value == 0x3FFF) {
						tryNotifyParameter(timestamp, changesStatusValues, channel, "TIME_OF_OPERATION_STATUS", StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						tryConvertParameter(timestamp, changesStatusValues, channel, "TIME_OF_OPERATION", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					} else if (value == 0x3FFE) {
						tryNotifyParameter(timestamp, changesStatusValues, channel, "TIME_OF_OPERATION_STATUS", StateParameterStatus.OVERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						value = value * 86400;
						tryConvertParameter(timestamp, changesStatusValues, channel, "TIME_OF_OPERATION", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					} else {
						// Unit 0 (seconds) has no case and keeps the value as it is. The largest
						// normal value, 0x3FFD days, is 16381 * 86400 = 1,415,318,400, which still
						// fits in an int.
						switch (unit) {
							// case = 0: Seconds (0x00)
							case 0x01 : // Minutes (0x01)
								value = value * 60;
								break;
							case 0x02 : // Hours (0x02)
								value = value * 3600;
								break;
							case 0x03 : // Days (0x03)
								value = value * 86400;
								break;
						}
						partData = ByteArrayUtils.getBytes(value, 4);
						tryNotifyParameter(timestamp, changesStatusValues, channel, "TIME_OF_OPERATION_STATUS", StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						tryConvertParameter(timestamp, changesStatusValues, channel, "TIME_OF_OPERATION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					}
					break;
				case BINARY :
					partData = new byte[1];
					// The single byte means different things depending on the channel type from
					// the channel description. Each if-block below handles one type, or a pair of
					// types, and a channel of any other type takes nothing from this entry.
					if (channel.getChannelDescription().getChannelTypeDescription().getChannelType() == ChannelType.MOTIONDETECTOR_TRANSCEIVER) {
						partData[0] = (byte) ((valueData[0] & 0x02) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "MOTION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "MOTION_DETECTION_ACTIVE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					}
					if (channel.getChannelDescription().getChannelTypeDescription().getChannelType() == ChannelType.GENERIC_INPUT_TRANSMITER) {
						partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						partData[0] = (byte) ((valueData[0] & 0x80) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "CHANGE_OVER", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						partData[0] = (byte) ((valueData[0] & 0x40) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "TEMPERATURE_LIMITER", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						partData[0] = (byte) ((valueData[0] & 0x20) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "EXTERNAL_CLOCK", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						partData[0] = (byte) ((valueData[0] & 0x10) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "HUMIDITY_LIMITER", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						partData[0] = (byte) ((valueData[0] & 0x08) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "TACTILE_SWITCH", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					}
					if (channel.getChannelDescription().getChannelTypeDescription().getChannelType() == ChannelType.CLIMATECONTROL_FLOOR_PUMP_TRANSCEIVER || channel.getChannelDescription().getChannelTypeDescription().getChannelType() == ChannelType.CLIMATECONTROL_FLOOR_TRANSCEIVER) {
						// HUMIDITY_LIMITER[5:5]=ValueData[5:5]
						partData[0] = (byte) ((valueData[0] & 0x20) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "HUMIDITY_LIMITER", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// EXTERN_CLOCK[4:4]=ValueData[4:4]
						partData[0] = (byte) ((valueData[0] & 0x10) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "EXTERNAL_CLOCK", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// DewPointAlarm[3:3]=ValueData[3:3]
						partData[0] = (byte) ((valueData[0] & 0x08) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "DEW_POINT_ALARM", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// EmergencyOperation[2:2]=ValueData[2:2]
						partData[0] = (byte) ((valueData[0] & 0x04) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "EMERGENCY_OPERATION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// FROST_PROTECTION[1:1]=ValueData[1:1]
						partData[0] = (byte) ((valueData[0] & 0x02) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "FROST_PROTECTION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// State[0:0]=ValueData[0:0]
						partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					}
					if (channel.getChannelDescription().getChannelTypeDescription().getChannelType() == ChannelType.MAINTENANCE) {
						// TemperatureLimiter[3:3]=ValueData[3:3]
						partData[0] = (byte) ((valueData[0] & 0x8) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "TEMPERATURE_LIMITER", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// HumidityAlarm[2:2]=ValueData[2:2]
						partData[0] = (byte) ((valueData[0] & 0x4) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "HUMIDITY_ALARM", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// HeatingCooling[1:1]=ValueData[1:1]
						partData[0] = (byte) ((valueData[0] & 0x2) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "HEATING_COOLING", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// DateTimeUnknown[0:0]=ValueData[0:0]
						partData[0] = (byte) ((valueData[0] & 0x1) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "DATE_TIME_UNKNOWN", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					}
					if (channel.getChannelDescription().getChannelTypeDescription().getChannelType() == ChannelType.HEATING_CLIMATECONTROL_TRANSCEIVER) {
						// FrostProtection[7:7]=ValueData[7:7]
						partData[0] = (byte) (valueData[0] >> 7);
						tryConvertParameter(timestamp, changesStatusValues, channel, "FROST_PROTECTION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// PartyMode[6:6]=ValueData[6:6]
						partData[0] = (byte) ((valueData[0] >> 6) & 0x01);
						tryConvertParameter(timestamp, changesStatusValues, channel, "PARTY_MODE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// WindowOpen[5:5]=ValueData[5:5]
						partData[0] = (byte) ((valueData[0] >> 5) & 0x01);
						tryConvertParameter(timestamp, changesStatusValues, channel, "WINDOW_STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// BoostActive[4:4]=ValueData[4:4]
						partData[0] = (byte) ((valueData[0] >> 4) & 0x01);
						tryConvertParameter(timestamp, changesStatusValues, channel, "BOOST_MODE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// Heating[0:0]=ValueData[0:0]
						partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "HEATING_COOLING", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					}
					if (channel.getChannelDescription().getChannelTypeDescription().getChannelType() == ChannelType.CLIMATECONTROL_FLOOR_DIRECT_TRANSMITTER) {
						// HumidityAlarm[3:3]=ValueData[3:3]
						partData[0] = (byte) ((valueData[0] & 0x08) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "HUMIDITY_ALARM", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// EmergencyOperation[2:2]=ValueData[2:2]
						partData[0] = (byte) ((valueData[0] & 0x04) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "EMERGENCY_OPERATION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// FROST_PROTECTION[1:1]=ValueData[1:1]
						partData[0] = (byte) ((valueData[0] & 0x02) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "FROST_PROTECTION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// State[0:0]=ValueData[0:0]
						partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					}
					if (channel.getChannelDescription().getChannelTypeDescription().getChannelType() == ChannelType.PRESENCEDETECTOR_TRANSCEIVER) {
						// Presence...[1:1]=ValueData[1:1]
						partData[0] = (byte) ((valueData[0] & 0x02) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "PRESENCE_DETECTION_STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// PresenceActive[0:0]=ValueData[0:0]
						partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "PRESENCE_DETECTION_ACTIVE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					}
					if (channel.getChannelDescription().getChannelTypeDescription().getChannelType() == ChannelType.PASSAGE_DETECTOR_DIRECTION_TRANSMITTER) {
						// LastPassageDirection[1:1]=ValueData[1:1]
						partData[0] = (byte) ((valueData[0] & 0x02) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "LAST_PASSAGE_DIRECTION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// CurrentPassageDirection[0:0]=ValueData[0:0]
						partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "CURRENT_PASSAGE_DIRECTION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

					}
					if (channel.getChannelDescription().getChannelTypeDescription().getChannelType() == ChannelType.BLIND_TRANSMITTER || channel.getChannelDescription().getChannelTypeDescription().getChannelType() == ChannelType.SHUTTER_TRANSMITTER) {
						// SELF_CALIBRATION_RESULT[0:0]=ValueData[0:0]
						partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "SELF_CALIBRATION_RESULT", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// request the configuration after a successful self calibration
						if (channel.getStateParameter("SELF_CALIBRATION_RESULT") != null) {
							Object resultValue = changesStatusValues.get("SELF_CALIBRATION_RESULT");
							Object resultValue2 = nonAtomicNotification.getDeviceParameter(channelIndex, "SELF_CALIBRATION_RESULT");
							if (Boolean.TRUE.equals(resultValue) || Boolean.TRUE.equals(resultValue2)) {
								DeviceChannelCommandDTO requestConfig = new DeviceChannelCommandDTO(accessPoint.getID(), device.getID(), channelIndex, "SELF_CALIBRATION", requestID, BackendCommandType.DEVICE_CONFIG_ASK);
								vertx.eventBus().send("backend.command.hmip", requestConfig.toJson());
							}
						}
					}
					if (channel.getChannelDescription().getChannelTypeDescription().getChannelType() == ChannelType.POWER_MAINS_TRANSMITTER) {
						// PowerMainsFailure[0:0]=ValueData[0:0]
						partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "POWER_MAINS_FAILURE", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					}
					if (channel.getChannelDescription().getChannelTypeDescription().getChannelType() == ChannelType.WATER_DETECTION_TRANSMITTER) {
						// Alarmstate[0:0]=ValueData[0:0]
						partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "ALARMSTATE", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

						// Waterlevel[1:1]=ValueData[1:1]
						partData[0] = (byte) ((valueData[0] & 0x02) != 0 ? 2 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "WATERLEVEL_DETECTED", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

						// Moisture Detected[2:2]=ValueData[2:2]
						partData[0] = (byte) ((valueData[0] & 0x04) != 0 ? 4 : 0);
						tryConvertParameter(timestamp, changesStatusValues, channel, "MOISTURE_DETECTED", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					}
					if (channel.getChannelDescription().getChannelTypeDescription().getChannelType() == ChannelType.ALARM_SWITCH_VIRTUAL_RECEIVER) {
						// first binary status of this channel
						if (statusDataTypeOccurrence == 0) {
							// Acoustic Alarm

							// Acoustic Alarm[0:0]=ValueData[0:0]
							partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ACOUSTIC_ALARM_ACTIVE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

							// Zone 1..7

							// Zone1[1:1]=ValueData[1:1]
							partData[0] = (byte) ((valueData[0] & 0x02) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ZONE_1_ACTIVE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

							// Zone2[2:2]=ValueData[2:2]
							partData[0] = (byte) ((valueData[0] & 0x04) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ZONE_2_ACTIVE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

							// Zone3[3:3]=ValueData[3:3]
							partData[0] = (byte) ((valueData[0] & 0x08) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ZONE_3_ACTIVE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

							// Zone4[4:4]=ValueData[4:4]
							partData[0] = (byte) ((valueData[0] & 0x10) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ZONE_4_ACTIVE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

							// Zone5[5:5]=ValueData[5:5]
							partData[0] = (byte) ((valueData[0] & 0x20) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ZONE_5_ACTIVE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

							// Zone6[6:6]=ValueData[6:6]
							partData[0] = (byte) ((valueData[0] & 0x40) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ZONE_6_ACTIVE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

							// Zone7[7:7]=ValueData[7:7]
							partData[0] = (byte) ((valueData[0] & 0x80) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ZONE_7_ACTIVE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else if (statusDataTypeOccurrence == 1) {
							// Optical Alarm

							// Optical Alarm[0:0]=ValueData[0:0]
							partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "OPTICAL_ALARM_ACTIVE", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

							// Zone 1..7

							// Zone1[1:1]=ValueData[1:1]
							partData[0] = (byte) ((valueData[0] & 0x02) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ZONE_1_ALARM", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

							// Zone2[2:2]=ValueData[2:2]
							partData[0] = (byte) ((valueData[0] & 0x04) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ZONE_2_ALARM", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

							// Zone3[3:3]=ValueData[3:3]
							partData[0] = (byte) ((valueData[0] & 0x08) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ZONE_3_ALARM", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

							// Zone4[4:4]=ValueData[4:4]
							partData[0] = (byte) ((valueData[0] & 0x10) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ZONE_4_ALARM", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

							// Zone5[5:5]=ValueData[5:5]
							partData[0] = (byte) ((valueData[0] & 0x20) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ZONE_5_ALARM", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

							// Zone6[6:6]=ValueData[6:6]
							partData[0] = (byte) ((valueData[0] & 0x40) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ZONE_6_ALARM", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

							// Zone7[7:7]=ValueData[7:7]
							partData[0] = (byte) ((valueData[0] & 0x80) != 0 ? 1 : 0);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ZONE_7_ALARM", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						}
					}
					break;
				case PERIOD :
					// Each timestamp is packed into four bytes for the converter. Start: bytes 0
					// and 1, the high nibble of byte 4, and byte 5. End: bytes 2 and 3, the low
					// nibble of byte 4, and byte 6.
					partData = new byte[4];
					partData[0] = valueData[0];
					partData[1] = valueData[1];
					partData[2] = (byte) ((valueData[4] >> 4) & 0x0F);
					partData[3] = valueData[5];
					tryConvertParameter(timestamp, changesStatusValues, channel, "PARTY_TIME_START", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

					partData = new byte[4];
					partData[0] = valueData[2];
					partData[1] = valueData[3];
					partData[2] = (byte) (valueData[4] & 0x0F);
					partData[3] = valueData[6];
					tryConvertParameter(timestamp, changesStatusValues, channel, "PARTY_TIME_END", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					break;
				case ILLUMINATION :
					try {
						// The top two bits of the first byte are a decimal exponent, and the
						// remaining 14 bits are the value. Occurrence 1 on the channel writes
						// CURRENT_ILLUMINATION; occurrences 0 and 2 and above write ILLUMINATION.
						int exponent = ((valueData[0] >> 6) & 0x03);
						// Illumination[13:0]=ValueData[0][5:0] & ValueData[1][7:0]
						partData = ByteArrayUtils.readBytes(valueData, 0, 2);
						partData[0] = (byte) (partData[0] & 0x3F);
						int illuminationAsInt = ByteArrayUtils.readInt(partData, 0, partData.length);
						String parameterName = "ILLUMINATION";
						String parameterStatusName = "ILLUMINATION_STATUS";
						if (statusDataTypeOccurrence == 1) {
							parameterName = "CURRENT_ILLUMINATION";
							parameterStatusName = "CURRENT_ILLUMINATION_STATUS";
						}
						handleIlluminationStatus(timestamp, notifyUnchangedStatus, notifyChannelStatusAtomic, notifyChannelStatusTransaction, nonAtomicNotification, changesStatusValues, channelIndex, channel, exponent, illuminationAsInt, parameterName, parameterStatusName);
					} catch (InvalidParameterLengthException ex) {
						logger.trace("Invalid illumination status data length", ex);
					}
					break;
				case ILLUMINATION_WITH_MORE_DATA :
					try {
						int exponent = ((valueData[0] >> 6) & 0x03);
						// Illumination[13:0]=ValueData[0][5:0] & ValueData[1][7:0]
						partData = ByteArrayUtils.readBytes(valueData, 0, 2);
						partData[0] = (byte) (partData[0] & 0x3F);
						int illuminationAsInt = ByteArrayUtils.readInt(partData, 0, partData.length);
						String parameterName = "ILLUMINATION";
						String parameterStatusName = "ILLUMINATION_STATUS";
						if (statusDataTypeOccurrence == 1) {
							parameterName = "CURRENT_ILLUMINATION";
							parameterStatusName = "CURRENT_ILLUMINATION_STATUS";
						}
						handleIlluminationStatus(timestamp, notifyUnchangedStatus, notifyChannelStatusAtomic, notifyChannelStatusTransaction, nonAtomicNotification, changesStatusValues, channelIndex, channel, exponent, illuminationAsInt, parameterName, parameterStatusName);

						partData = new byte[1];

						// After the illumination bytes, byte 2 holds two flags in bits 7 and 6,
						// and its low six bits plus byte 3 form the sunshine duration.
						partData[0] = (byte) ((valueData[2] >> 7) & 0x01);
						tryConvertParameter(timestamp, changesStatusValues, channel, "SUNSHINE_THRESHOLD_OVERRUN", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

						partData[0] = (byte) ((valueData[2] >> 6) & 0x01);
						tryConvertParameter(timestamp, changesStatusValues, channel, "SUNSHINEDURATION_OVERFLOW", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

						// SunshineDuration[13:0]=ValueData[2][5:0] & ValueData[3][7:0]
						partData = ByteArrayUtils.readBytes(valueData, 2, 2);
						partData[0] = (byte) (partData[0] & 0x3F);
						tryConvertParameter(timestamp, changesStatusValues, channel, "SUNSHINEDURATION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

					} catch (InvalidParameterLengthException ex) {
						logger.trace("Invalid illumination status data length", ex);
					}
					break;
				case RAINFALL :
					// RAINING[15:15]=ValueData[0][7:7]
					// Rain Counter Overflow [14:14]=ValueData[0][6:6]
					// RAIN COUNTER[13:0]=ValueData[0][5:0] & ValueData[1][7:0]
					// 0x3FFF -> invalid

					try {
						partData = new byte[1];
						partData[0] = (byte) ((valueData[0] >> 7) & 0x01);
						// Bit 7 is RAINING and bit 6 the counter overflow; the low 14 bits of the
						// two bytes are the counter, and 0x3FFF marks it UNKNOWN and clears it.
						tryConvertParameter(timestamp, changesStatusValues, channel, "RAINING", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						partData[0] = (byte) ((valueData[0] >> 6) & 0x01);
						tryConvertParameter(timestamp, changesStatusValues, channel, "RAIN_COUNTER_OVERFLOW", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// RAIN COUNTER[13:0]=ValueData[0][5:0] & ValueData[1][7:0]
						partData = ByteArrayUtils.readBytes(valueData, 0, 2);
						partData[0] = (byte) (partData[0] & 0x3F);
						int rainCounterAsInt = ByteArrayUtils.readInt(partData, 0, 2);
						if (rainCounterAsInt == 0x3FFF) {
							// invalid
							tryNotifyParameter(timestamp, changesStatusValues, channel, "RAIN_COUNTER_STATUS", StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "RAIN_COUNTER", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else {
							// normal Rain Counter
							tryNotifyParameter(timestamp, changesStatusValues, channel, "RAIN_COUNTER_STATUS", StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "RAIN_COUNTER", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						}
					} catch (InvalidParameterLengthException ex) {
						logger.trace("Invalid illumination status data length", ex);
					}
					break;
				case WIND :
					// WindDirectionRange[15:12] = ValueData[0][7:4]
					// ThresholdOverrun[11:11] = ValueData[0][3:3]
					// WindSpeed[10:0] = ValueData[0][2:0] & ValueData[1][7:0]
					// WindDirection[7:0] = ValueData[2]
					//
					// WindSpeed 0x7FF -> invalid, 0x7FE -> overflow
					// WindDirection 0 - 254 -> 0 - 360 degrees, 255 -> invalid

					try {

						// WindDirectionRange[15:12] = ValueData[0][7:4]
						partData = new byte[1];
						partData[0] = (byte) ((valueData[0] >> 4) & 0x0F);
						// partData[0] holds a masked nibble (0..15), so it is compared with 0x0F
						// and 0x0E without any sign masking. 0x0F marks the range UNKNOWN and
						// clears it; 0x0E marks OVERFLOW but still converts the nibble.
						if (partData[0] == 0x0F) {
							tryNotifyParameter(timestamp, changesStatusValues, channel, "WIND_DIR_RANGE_STATUS", StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "WIND_DIR_RANGE", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else if (partData[0] == 0x0E) {
							tryNotifyParameter(timestamp, changesStatusValues, channel, "WIND_DIR_RANGE_STATUS", StateParameterStatus.OVERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "WIND_DIR_RANGE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else {
							tryNotifyParameter(timestamp, changesStatusValues, channel, "WIND_DIR_RANGE_STATUS", StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "WIND_DIR_RANGE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						}

						// ThresholdOverrun[11:11] = ValueData[0][3:3]
						partData[0] = (byte) ((valueData[0] >> 3) & 0x01);
						tryConvertParameter(timestamp, changesStatusValues, channel, "WIND_THRESHOLD_OVERRUN", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						// WindSpeed[10:0] = ValueData[0][2:0] & ValueData[1][7:0]
						partData = ByteArrayUtils.readBytes(valueData, 0, 2);
						partData[0] = (byte) (partData[0] & 0x07);
						int windSpeedAsint = ByteArrayUtils.readInt(partData, 0, 2);
						if (windSpeedAsint == 0x7FF) {
							// invalid
							tryNotifyParameter(timestamp, changesStatusValues, channel, "WIND_SPEED_STATUS", StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "WIND_SPEED", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else if (windSpeedAsint == 0x7FE) {
							// overflow
							tryNotifyParameter(timestamp, changesStatusValues, channel, "WIND_SPEED_STATUS", StateParameterStatus.OVERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryNotifyParameter(timestamp, changesStatusValues, channel, "WIND_SPEED", 200.1, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else {
							// normal wind speed
							tryNotifyParameter(timestamp, changesStatusValues, channel, "WIND_SPEED_STATUS", StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "WIND_SPEED", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						}

						// WindDirection[7:0] ValueData
						partData = ByteArrayUtils.readBytes(valueData, 2, 1);
						// A single byte read as an int gives 0..255; 0xFF marks the direction
						// UNKNOWN and clears it, and every other value is converted.
						int windDirectionAsInt = ByteArrayUtils.readInt(partData, 0, 1);
						if (windDirectionAsInt == 0xFF) {
							// invalid
							tryNotifyParameter(timestamp, changesStatusValues, channel, "WIND_DIR_STATUS", StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "WIND_DIR", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else {
							// normal direction
							tryNotifyParameter(timestamp, changesStatusValues, channel, "WIND_DIR_STATUS", StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "WIND_DIR", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						}
					} catch (InvalidParameterLengthException ex) {
						logger.trace("Invalid illumination status data length", ex);
					}
					break;
				case COUNTER_VALUE :
					// passage counter overflow[7:7]=valueData[7:7]
					partData[0] = (byte) ((valueData[0] >> 7) & 0x01);
					tryConvertParameter(timestamp, changesStatusValues, channel, "PASSAGE_COUNTER_OVERFLOW", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

					// passage counter value[6:0]=valueData[6:0]
					partData[0] = (byte) (valueData[0] & 0x7F);
					tryConvertParameter(timestamp, changesStatusValues, channel, "PASSAGE_COUNTER_VALUE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					break;
				case SPEED :
					try {
						// Speed[10:0] = ValueData[0][2:0] & ValueData[1][7:0]
						// 0x7FF -> invalid, 0x7FE -> overflow
						partData = new byte[2];
						// Same 11-bit layout and markers as the wind speed: 0x7FF clears, and
						// 0x7FE reports the fixed 200.1.
						partData[0] = (byte) (valueData[0] & 0x07);
						partData[1] = valueData[1];
						int speedAsInt = ByteArrayUtils.readInt(partData, 0, partData.length);
						if (speedAsInt == 0x7FF) {
							// invalid
							tryNotifyParameter(timestamp, changesStatusValues, channel, "PASSAGE_SPEED_STATUS", StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "PASSAGE_SPEED", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else if (speedAsInt == 0x7FE) {
							// overflow
							tryNotifyParameter(timestamp, changesStatusValues, channel, "PASSAGE_SPEED_STATUS", StateParameterStatus.OVERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryNotifyParameter(timestamp, changesStatusValues, channel, "PASSAGE_SPEED", 200.1, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						} else {
							// normal speed
							tryNotifyParameter(timestamp, changesStatusValues, channel, "PASSAGE_SPEED_STATUS", StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							tryConvertParameter(timestamp, changesStatusValues, channel, "PASSAGE_SPEED", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						}
					} catch (InvalidParameterLengthException ex) {
						logger.trace("Invalid illumination status data length", ex);
					}
					break;
				case TWO_LEVEL_WITH_PROFILE :
					// Level1=ValueData[0][7:0]
					// Level2=ValueData[1][7:0]
					// Process=ValueData[2][7:7]
					// Activity=ValueData[2][5:4]
					// Location=ValueData[2][3:0]
					// LevelData scaled Range:0%(0x0) - 100% (0xC8)
					// 0xFF : (Invalid), 0xFE : overflow, 0xFD : underflow

					// OperatingLevel1 byte0
					partData[0] = valueData[0];
					// Both levels use handleLevelStatus with their own parameter names, so each
					// has its own status and the same 0xFF/0xFE/0xFD/0xFC markers.
					handleLevelStatus(timestamp, notifyUnchangedStatus, notifyChannelStatusAtomic, notifyChannelStatusTransaction, nonAtomicNotification, changesStatusValues, channelIndex, channel, partData, "LEVEL_STATUS", "LEVEL");
					// OperatingLevel2 byte1
					partData[0] = valueData[1];
					handleLevelStatus(timestamp, notifyUnchangedStatus, notifyChannelStatusAtomic, notifyChannelStatusTransaction, nonAtomicNotification, changesStatusValues, channelIndex, channel, partData, "LEVEL_2_STATUS", "LEVEL_2");
					// byte2
					// ValueData[7:7]=Process
					partData[0] = (byte) ((valueData[2] >> 7) & 0x01);
					tryConvertParameter(timestamp, changesStatusValues, channel, "PROCESS", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					// ValueData[5:4]=Activity
					partData[0] = (byte) ((valueData[2] >> 4) & 0x03);
					tryConvertParameter(timestamp, changesStatusValues, channel, "ACTIVITY_STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					// ValueData[3:0]=Location
					partData[0] = (byte) (valueData[2] & 0x0F);
					tryConvertParameter(timestamp, changesStatusValues, channel, "SECTION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					break;
				case FLAG_REGISTER_24 :
					// The whole value data goes unchanged to the converter of
					// WEEK_PROGRAM_CHANNEL_LOCKS.
					partData = valueData;
					tryConvertParameter(timestamp, changesStatusValues, channel, "WEEK_PROGRAM_CHANNEL_LOCKS", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
					break;
				case INPUT_STATUS_BINARY_GROUP : {
					// State of channel (index + i) = ValueData[0][i:i]
					for (int i = 0; i < 8; i++) {
						if (changesStatusValues.size() > 0 && i != 0) {
							DeviceChannelValuesNotificationDTO notification = new DeviceChannelValuesNotificationDTO(accessPoint.getID(), device.getID(), channelIndex, "event", requestID, BackendNotificationType.RECEIVED_STATUS_DATA, changesStatusValues);
							vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
							changesStatusValues.clear();
						}

						// switch channel
						channelIndex = (byte) (statusData.getChannelIndex() + i);
						channel = device.getChannel(channelIndex);
						if (channel == null) {
							logger.debug("AP {}: Device {} send bit group status for non existing channel with index {}", accessPoint.getID(), device.getID(), channelIndex);
						} else {
							partData[0] = (byte) ((valueData[0] >> i) & 0x01);
							tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						}
					}
					break;
				}
				case ILLUMINATION_WITH_FILTER : {
					// CurrentIllumination[13:0]=ValueData[0][5:0] & ValueData[1][7:0]
					// LowestIllumination[29:16]=ValueData[2][5:0] & ValueData[3][7:0]
					// HighestIllumination[45:32]=ValueData[4][5:0] &
					// ValueData[5][7:0]
					// AverageIllumination[61:48]=ValueData[6][5:0] &
					// ValueData[7][7:0]
					try {
						// Four 2-byte readings in the order current, lowest, highest, average.
						// Each has its own exponent in its first byte and goes through
						// handleIlluminationStatus under its own parameter names.
						for (int i = 0; i < 4; i++) {
							int exponent = ((valueData[i * 2] >> 6) & 0x03);
							partData = ByteArrayUtils.readBytes(valueData, (i * 2), 2);
							partData[0] = (byte) (partData[0] & 0x3F);
							int illuminationAsInt = ByteArrayUtils.readInt(partData, 0, partData.length);
							String parameterName = "CURRENT_ILLUMINATION";
							String parameterStatusName = "CURRENT_ILLUMINATION_STATUS";
							switch (i) {
								case 0 : {
									parameterName = "CURRENT_ILLUMINATION";
									parameterStatusName = "CURRENT_ILLUMINATION_STATUS";
									break;
								}
								case 1 : {
									parameterName = "LOWEST_ILLUMINATION";
									parameterStatusName = "LOWEST_ILLUMINATION_STATUS";
									break;
								}
								case 2 : {
									parameterName = "HIGHEST_ILLUMINATION";
									parameterStatusName = "HIGHEST_ILLUMINATION_STATUS";
									break;
								}
								case 3 : {
									parameterName = "AVERAGE_ILLUMINATION";
									parameterStatusName = "AVERAGE_ILLUMINATION_STATUS";
									break;
								}
							}
							handleIlluminationStatus(timestamp, notifyUnchangedStatus, notifyChannelStatusAtomic, notifyChannelStatusTransaction, nonAtomicNotification, changesStatusValues, channelIndex, channel, exponent, illuminationAsInt, parameterName, parameterStatusName);
						}
					} catch (InvalidParameterLengthException ex) {
						logger.trace("Invalid illumination status data length", ex);
					}
					break;
				}
				case LEVEL_GROUP : {
					// per channel two bytes:
					// Level[7:0] = scaled Range:0%(0x0)
					// Process[15:15]
					// Activity[13:12]
					// Location[11:8]

					for (int i = 0; i < 4; i++) {
						if (changesStatusValues.size() > 0 && i != 0) {
							DeviceChannelValuesNotificationDTO notification = new DeviceChannelValuesNotificationDTO(accessPoint.getID(), device.getID(), channelIndex, "event", requestID, BackendNotificationType.RECEIVED_STATUS_DATA, changesStatusValues);
							vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
							changesStatusValues.clear();
						}

						// switch channel
						channelIndex = (byte) (statusData.getChannelIndex() + i);
						channel = device.getChannel(channelIndex);
						if (channel == null) {
							logger.debug("AP {}: Device {} send level group status for invalid channel with index {}", accessPoint.getID(), device.getID(), channelIndex);
						} else {
							partData[0] = valueData[i * 2];
							handleLevelStatus(timestamp, notifyUnchangedStatus, notifyChannelStatusAtomic, notifyChannelStatusTransaction, nonAtomicNotification, changesStatusValues, channelIndex, channel, partData, "LEVEL_STATUS", "LEVEL");

							if ((partData[0] & 0xFF) != 0xFF) {
								// not invalid
								tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							}
							partData[0] = (byte) ((valueData[i * 2 + 1] >> 7) & 0x01);
							tryConvertParameter(timestamp, changesStatusValues, channel, "PROCESS", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							partData[0] = (byte) ((valueData[i * 2 + 1] >> 4) & 0x03);
							tryConvertParameter(timestamp, changesStatusValues, channel, "ACTIVITY_STATE", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
							partData[0] = (byte) (valueData[i * 2 + 1] & 0x0F);
							tryConvertParameter(timestamp, changesStatusValues, channel, "SECTION", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
						}
					}

					break;
				}
				case ENUMERATION_VALUE_8BIT : {
					// Color[7:0] = ValueData[7:0]

					partData[0] = valueData[0];
					// A single colour byte, where 0xFF marks it UNKNOWN; see
					// handleEnumerationStatus.
					handleEnumerationStatus(timestamp, notifyUnchangedStatus, notifyChannelStatusAtomic, notifyChannelStatusTransaction, nonAtomicNotification, changesStatusValues, channelIndex, channel, partData);
					break;
				}
				case ENUMERATION_GROUP_8BIT : {
					// Color of channel (index + i) = ValueData[i]

					for (int i = 0; i < 4; i++) {
						if (changesStatusValues.size() > 0 && i != 0) {
							DeviceChannelValuesNotificationDTO notification = new DeviceChannelValuesNotificationDTO(accessPoint.getID(), device.getID(), channelIndex, "event", requestID, BackendNotificationType.RECEIVED_STATUS_DATA, changesStatusValues);
							vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
							changesStatusValues.clear();
						}

						// switch channel
						channelIndex = (byte) (statusData.getChannelIndex() + i);
						channel = device.getChannel(channelIndex);
						if (channel == null) {
							logger.debug("AP {}: Device {} send enumeration group status for invalid channel with index {}", accessPoint.getID(), device.getID(), channelIndex);
						} else {
							partData[0] = valueData[i];
							handleEnumerationStatus(timestamp, notifyUnchangedStatus, notifyChannelStatusAtomic, notifyChannelStatusTransaction, nonAtomicNotification, changesStatusValues, channelIndex, channel, partData);

						}
					}

					break;
				}
				// Unknown status data types are skipped without a log, but they have already reset
				// or advanced the type counter above.
				default : {
					// WARNING unknown status data type
				}
			}
		}
		// Publishes the changes of the last channel handled, under its index. For a frame without
		// StatusData entries this sends channel 0's header changes.
		if (changesStatusValues.size() > 0) {
			DeviceChannelValuesNotificationDTO notification = new DeviceChannelValuesNotificationDTO(accessPoint.getID(), device.getID(), channelIndex, "event", requestID, BackendNotificationType.RECEIVED_STATUS_DATA, changesStatusValues);
			vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
		}

		// notify backend as transaction
		if (!notifyChannelStatusAtomic) {
			vertx.eventBus().publish("backend.notification.hmip", nonAtomicNotification.toJson());
		}
	}

	/**
	 * 0xFF marks COLOR_STATUS as UNKNOWN and clears COLOR. Any other byte sets the status to
	 * NORMAL and is passed to the COLOR converter.
	 */
	private static void handleEnumerationStatus(long timestamp, boolean notifyUnchangedStatus, boolean notifyChannelStatusAtomic, boolean notifyChannelStatusTransaction, DeviceChannelsValuesNotificationDTO nonAtomicNotification, HashMap<String, Object> changesStatusValues, byte channelIndex, IChannel channel, byte[] partData) {
		if ((partData[0] & 0xFF) == 0xFF) {
			// invalid
			tryNotifyParameter(timestamp, changesStatusValues, channel, "COLOR_STATUS", StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
			tryConvertParameter(timestamp, changesStatusValues, channel, "COLOR", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
		} else {
			// normal
			tryNotifyParameter(timestamp, changesStatusValues, channel, "COLOR_STATUS", StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
			tryConvertParameter(timestamp, changesStatusValues, channel, "COLOR", partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
		}
	}

	/**
	 * Applies one illumination reading under the given parameter names. 0x3FFF marks it UNKNOWN
	 * and clears the value, and 0x3FFE marks it OVERFLOW. Otherwise the 14-bit value is scaled by
	 * a power of ten and converted from four bytes. Example: exponent 2 and value 0x01F4 (500)
	 * give 50000.
	 */
	private static void handleIlluminationStatus(long timestamp, boolean notifyUnchangedStatus, boolean notifyChannelStatusAtomic, boolean notifyChannelStatusTransaction, DeviceChannelsValuesNotificationDTO nonAtomicNotification, HashMap<String, Object> changesStatusValues, byte channelIndex, IChannel channel, int exponent, int illuminationAsInt, String parameterName, String parameterStatusName) {
		byte[] partData;
		if (illuminationAsInt == 0x3FFF) {
			// 0x3FFF = 14bit All = invalid
			tryNotifyParameter(timestamp, changesStatusValues, channel, parameterStatusName, StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
			tryConvertParameter(timestamp, changesStatusValues, channel, parameterName, null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
		} else if (illuminationAsInt == 0x3FFE) {
			// 0x3FFE = Overflow
			tryNotifyParameter(timestamp, changesStatusValues, channel, parameterStatusName, StateParameterStatus.OVERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
			illuminationAsInt = 16367001;
			partData = ByteArrayUtils.getBytes(illuminationAsInt, 4);
			tryConvertParameter(timestamp, changesStatusValues, channel, parameterName, null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
		} else {

			illuminationAsInt = (int) (illuminationAsInt * Math.pow(10, exponent));
			partData = ByteArrayUtils.getBytes(illuminationAsInt, 4);
			tryNotifyParameter(timestamp, changesStatusValues, channel, parameterStatusName, StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
			tryConvertParameter(timestamp, changesStatusValues, channel, parameterName, partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
		}
	}

	/**
	 * Shared by every level-like type. 0xFF is UNKNOWN and clears the level, 0xFE reports 1.005 as
	 * OVERFLOW, 0xFD reports -0.05 as UNDERFLOW, 0xFC is ERROR and clears the level, and any other
	 * byte is NORMAL and is converted. Example: 0x64 goes to the converter.
	 */
	private static void handleLevelStatus(long timestamp, boolean notifyUnchangedStatus, boolean notifyChannelStatusAtomic, boolean notifyChannelStatusTransaction, DeviceChannelsValuesNotificationDTO nonAtomicNotification, HashMap<String, Object> changesStatusValues, byte channelIndex, IChannel channel, byte[] partData, String levelStatusParameterName, String levelParameterName) {
		if ((partData[0] & 0xFF) == 0xFF) {
			// invalid
			tryNotifyParameter(timestamp, changesStatusValues, channel, levelStatusParameterName, StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
			tryConvertParameter(timestamp, changesStatusValues, channel, levelParameterName, null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

		} else if ((partData[0] & 0xFF) == 0xFE) {
			// overflow
			tryNotifyParameter(timestamp, changesStatusValues, channel, levelStatusParameterName, StateParameterStatus.OVERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
			tryNotifyParameter(timestamp, changesStatusValues, channel, levelParameterName, 1.005, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
		} else if ((partData[0] & 0xFF) == 0xFD) {
			// underflow
			tryNotifyParameter(timestamp, changesStatusValues, channel, levelStatusParameterName, StateParameterStatus.UNDERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
			tryNotifyParameter(timestamp, changesStatusValues, channel, levelParameterName, -0.05, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

		} else if ((partData[0] & 0xFF) == 0xFC) {
			// error -> ignore
			tryNotifyParameter(timestamp, changesStatusValues, channel, levelStatusParameterName, StateParameterStatus.ERROR.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
			tryConvertParameter(timestamp, changesStatusValues, channel, levelParameterName, null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);

		} else {
			// normal
			tryNotifyParameter(timestamp, changesStatusValues, channel, levelStatusParameterName, StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
			tryConvertParameter(timestamp, changesStatusValues, channel, levelParameterName, partData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
		}
	}

	private static void handleActualTemperatureStatus(long timestamp, boolean notifyUnchangedStatus, boolean notifyChannelStatusAtomic, boolean notifyChannelStatusTransaction, DeviceChannelsValuesNotificationDTO nonAtomicNotification, HashMap<String, Object> changesStatusValues, byte channelIndex, IChannel channel, byte[] valueData) {
		// Markers use 0x80 in the first byte: 0x80 0x00 is UNKNOWN and clears the value, 0x80 0x01
		// reports 3276.8 as OVERFLOW, 0x80 0x02 reports -3276.8 as UNDERFLOW. Any other pair, such
		// as 0x00 0xD2, is passed to the converter as NORMAL.
		if ((valueData[0] & 0xFF) == 0x80 && (valueData[1] & 0xFF) == 0x00) {
			tryNotifyParameter(timestamp, changesStatusValues, channel, "ACTUAL_TEMPERATURE_STATUS", StateParameterStatus.UNKNOWN.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
			tryConvertParameter(timestamp, changesStatusValues, channel, "ACTUAL_TEMPERATURE", null, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
		} else if ((valueData[0] & 0xFF) == 0x80 && (valueData[1] & 0xFF) == 0x01) {
			// 3276,80
			tryNotifyParameter(timestamp, changesStatusValues, channel, "ACTUAL_TEMPERATURE_STATUS", StateParameterStatus.OVERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
			tryNotifyParameter(timestamp, changesStatusValues, channel, "ACTUAL_TEMPERATURE", 3276.8, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
		} else if ((valueData[0] & 0xFF) == 0x80 && (valueData[1] & 0xFF) == 0x02) {
			tryNotifyParameter(timestamp, changesStatusValues, channel, "ACTUAL_TEMPERATURE_STATUS", StateParameterStatus.UNDERFLOW.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
			tryNotifyParameter(timestamp, changesStatusValues, channel, "ACTUAL_TEMPERATURE", -3276.8, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
		} else {
			// normal temperature
			tryNotifyParameter(timestamp, changesStatusValues, channel, "ACTUAL_TEMPERATURE_STATUS", StateParameterStatus.NORMAL.name(), notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
			tryConvertParameter(timestamp, changesStatusValues, channel, "ACTUAL_TEMPERATURE", valueData, notifyUnchangedStatus, channelIndex, notifyChannelStatusAtomic, nonAtomicNotification, notifyChannelStatusTransaction);
		}
	}

	/**
	 * Get the Status from a given unconditinal switch command frame
	 * 
	 * @param accessPoint
	 * @param frame
	 * @param timestamp
	 * @param vertx
	 * @param notifyUnchangedStatus
	 * @param device
	 * @param requestID
	 * @param rssiDevice
	 * @param notifyChannelStatusAtomic
	 * @param notifyChannelStatusTransaction
	 */
	private static void handleStatusFromCommandFrame(ShareableHMIPAccessPoint accessPoint, IHomeMaticIPFrame frame, long timestamp, Vertx vertx, boolean notifyUnchangedStatus, IDevice device, int requestID, Integer rssiDevice, boolean notifyChannelStatusAtomic, boolean notifyChannelStatusTransaction) {

		// Switch and level command frames are all read through UnconditionalSwitchCommandFrame, to
		// take the battery flag only. Unlike handleStatusFrame, this does not refresh the
		// cyclic-info timestamp.
		UnconditionalSwitchCommandFrame commandFrame = (UnconditionalSwitchCommandFrame) frame;

		int channelIndex = 0;
		IChannel channel0 = device.getChannel(channelIndex);

		// Only channel 0's LOW_BAT, UNREACH and RSSI_DEVICE are refreshed. The map is published
		// right away, once per enabled flag, so nothing waits for a later flush.
		if (channel0 != null) {
			HashMap<String, Object> changesStatusValues = new HashMap<String, Object>();
			StateParameter stateParameter = channel0.getStateParameter("LOW_BAT");
			if (stateParameter != null) {
				IParameterValue value = channel0.getParameterValue("LOW_BAT");
				channel0.setParameterValue("LOW_BAT", timestamp, commandFrame.isLowBat());
				if (notifyUnchangedStatus || value == null || !value.getValue().equals(commandFrame.isLowBat())) {
					changesStatusValues.put("LOW_BAT", commandFrame.isLowBat());
				}
			}

			stateParameter = channel0.getStateParameter("UNREACH");
			if (stateParameter != null) {
				IParameterValue value = channel0.getParameterValue("UNREACH");
				channel0.setParameterValue("UNREACH", timestamp, Boolean.FALSE);

				if (notifyUnchangedStatus || value == null || !value.getValue().equals(false)) {
					// notify to the backend as atomic change
					changesStatusValues.put("UNREACH", Boolean.FALSE);
				}
			}

			StateParameter rssiParameter = channel0.getStateParameter("RSSI_DEVICE");
			if (rssiParameter != null) {
				IParameterValue value = channel0.getParameterValue("RSSI_DEVICE");

				channel0.setParameterValue("RSSI_DEVICE", timestamp, rssiDevice);
				if (notifyUnchangedStatus || value == null || !value.getValue().equals(rssiDevice)) {
					// notify to the backend as atomic change
					changesStatusValues.put("RSSI_DEVICE", rssiDevice);
				}
			}

			if (changesStatusValues.size() > 0 && notifyChannelStatusAtomic) {
				DeviceChannelValuesNotificationDTO notification = new DeviceChannelValuesNotificationDTO(accessPoint.getID(), device.getID(), channelIndex, "event", requestID, BackendNotificationType.RECEIVED_STATUS_DATA, changesStatusValues);
				vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
			}
			if (changesStatusValues.size() > 0 && notifyChannelStatusTransaction) {
				DeviceChannelsValuesNotificationDTO notification = new DeviceChannelsValuesNotificationDTO(accessPoint.getID(), device.getID(), channelIndex, "event", requestID, BackendNotificationType.RECEIVED_STATUS_DATA_TRANSACTION, changesStatusValues);
				vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
			}
		}
	}

	/**
	 * Linear scan of the frame's entries. HEATING_CONTROLLER_STATE uses it to find a PERIOD entry
	 * anywhere in the frame, even after the current entry.
	 */
	private static boolean containsStatusType(StatusFrame statusFrame, StatusDataType type) {
		for (StatusData data : statusFrame.getStatusData()) {
			if (data.getType().equals(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Try to convert parameter from physical to logical value => physicalValue is converted, can be null in the case parameter should be unset
	 * 
	 * @param timestamp
	 * @param changesStatusValues
	 * @param channel
	 * @param parameterName
	 * @param physicalValue
	 * @param notifyUnchangedStatus
	 * @param channelIndex
	 * @param notifyChannelStatusAtomic
	 * @param nonAtomicNotification
	 * @param notifyChannelStatusTransaction
	 */
	private static void tryConvertParameter(long timestamp, Map<String, Object> changesStatusValues, IChannel channel, String parameterName, byte[] physicalValue, boolean notifyUnchangedStatus, int channelIndex, boolean notifyChannelStatusAtomic, DeviceChannelsValuesNotificationDTO nonAtomicNotification, boolean notifyChannelStatusTransaction) {
		// Returns silently when the channel does not define the parameter. A null physical value
		// clears the stored value without reporting anything. Otherwise the parameter's converter
		// produces the logical value; a null result stores nothing, and a ConversionException is
		// only traced. A changed or first value, or any value while notifyUnchangedStatus is set,
		// is added to the atomic map and/or the transaction DTO according to the two flags.
		StateParameter stateParameter = channel.getStateParameter(parameterName);
		if (stateParameter != null) {
			try {
				if (physicalValue == null) {
					channel.setParameterValue(parameterName, timestamp, null);
				} else {
					IParameterValue oldValue = channel.getParameterValue(parameterName);
					Object logicalValue = stateParameter.getTypeConverter().convertPhysicalToLogical(physicalValue);
					if (logicalValue != null) {
						channel.setParameterValue(parameterName, timestamp, logicalValue);
						// A stored entry whose value is null counts as changed, so the first real
						// value after a clear is always reported.
						if (notifyUnchangedStatus || oldValue == null || oldValue.getValue() == null || !oldValue.getValue().equals(logicalValue)) {
							// notify to the backend as atomic change
							if (notifyChannelStatusAtomic) {
								changesStatusValues.put(parameterName, logicalValue);
							}
							if (notifyChannelStatusTransaction) {
								nonAtomicNotification.putDeviceParameter(channelIndex, parameterName, logicalValue);
							}
						}
					}

				}
			} catch (ConversionException ce) {
				if (logger.isTraceEnabled()) {
					logger.trace("Value conversion failed.", ce);
				}
			}
		}
	}

	/**
	 * Set a logical parameter value and notify it if changed, can be null in the case parameter should be unset
	 * 
	 * @param timestamp
	 * @param changesStatusValues
	 * @param channel
	 * @param parameterName
	 * @param logicalValue
	 * @param notifyUnchangedStatus
	 * @param channelIndex
	 * @param notifyChannelStatusAtomic
	 * @param nonAtomicNotification
	 * @param notifyChannelStatusTransaction
	 */
	private static void tryNotifyParameter(long timestamp, Map<String, Object> changesStatusValues, IChannel channel, String parameterName, Object logicalValue, boolean notifyUnchangedStatus, int channelIndex, boolean notifyChannelStatusAtomic, DeviceChannelsValuesNotificationDTO nonAtomicNotification, boolean notifyChannelStatusTransaction) {
		// Same storing and reporting rules as tryConvertParameter, but the value is already
		// logical and is stored as given. Callers use it for status names and for fixed overflow
		// and underflow values.
		StateParameter stateParameter = channel.getStateParameter(parameterName);
		if (stateParameter != null) {
			if (logicalValue == null) {
				channel.setParameterValue(parameterName, timestamp, null);
			} else {
				IParameterValue oldValue = channel.getParameterValue(parameterName);

				channel.setParameterValue(parameterName, timestamp, logicalValue);
				if (notifyUnchangedStatus || oldValue == null || oldValue.getValue() == null || !oldValue.getValue().equals(logicalValue)) {
					// notify to the backend as atomic change
					if (notifyChannelStatusAtomic) {
						changesStatusValues.put(parameterName, logicalValue);
					}
					if (notifyChannelStatusTransaction) {
						nonAtomicNotification.putDeviceParameter(channelIndex, parameterName, logicalValue);
					}
				}
			}
		}
	}

	/**
	 * handle a virtual key press of a central device (virtual remotecontrolled device) and sends the event to the central device command subsystem
	 * 
	 * @param vertx
	 * @param accessPoint
	 * @param device
	 * @param frame
	 */
	private static void handleCentralDeviceCommand(Vertx vertx, IAccessPoint accessPoint, IDevice device, IHomeMaticIPFrame frame) {
		// Builds one central-device-command message from a direct execution, switch or level
		// command frame and publishes it to "central.device.command.subsystems". Keystroke
		// counter, decision value and level are masked with 0xFF, so they arrive as 0..255 rather
		// than negative bytes. A frame of any other type is sent as type UNKNOWN with no channel
		// index.
		final String EVENT_COUNTER = "EVENT_COUNTER";
		final String DECISION_VALUE = "DECISION_VALUE";
		final String LEVEL = "LEVEL";

		CentralDeviceCommandNotificationDTO centralLinkMessage = new CentralDeviceCommandNotificationDTO();
		centralLinkMessage.setAccessPointId(accessPoint.getID());
		centralLinkMessage.setDeviceId(device.getID());

		switch (frame.getFrameType()) {
			case HMIP_APP_DIRECT_EXECUTION_COMMAND : {
				DirectExecutionCommandFrame directExecutionCommandFrame = (DirectExecutionCommandFrame) frame;
				centralLinkMessage.setChannelIndex(directExecutionCommandFrame.getChannelNumber());
				centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.DIRECT_EXECUTION_COMMAND);
				break;
			}
			case HMIP_APP_UNCONDITIONAL_SWITCH_COMMAND : {
				UnconditionalSwitchCommandFrame unconditionalSwitchCommandFrame = (UnconditionalSwitchCommandFrame) frame;
				centralLinkMessage.setChannelIndex(unconditionalSwitchCommandFrame.getChannelNumber());
				if (unconditionalSwitchCommandFrame.isLongPress()) {
					centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.UNCONDITIONAL_SWITCH_COMMAND_LONG_PRESS);
				} else {
					centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.UNCONDITIONAL_SWITCH_COMMAND_SHORT_PRESS);
				}

				centralLinkMessage.putDeviceParameter(EVENT_COUNTER, unconditionalSwitchCommandFrame.getKeystrokeCounter() & 0xFF);
				break;
			}
			case HMIP_APP_CONDITIONAL_SWITCH_COMMAND : {
				ConditionalSwitchCommandFrame conditionalSwitchCommandFrame = (ConditionalSwitchCommandFrame) frame;
				centralLinkMessage.setChannelIndex(conditionalSwitchCommandFrame.getChannelNumber());
				if (conditionalSwitchCommandFrame.isLongPress()) {
					centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.CONDITIONAL_SWITCH_COMMAND_LONG_PRESS);
				} else {
					centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.CONDITIONAL_SWITCH_COMMAND_SHORT_PRESS);
				}
				centralLinkMessage.putDeviceParameter(EVENT_COUNTER, conditionalSwitchCommandFrame.getKeystrokeCounter() & 0xFF);
				centralLinkMessage.putDeviceParameter(DECISION_VALUE, conditionalSwitchCommandFrame.getDecisionValue() & 0xFF);
				break;
			}
			case HMIP_APP_LEVEL_COMMAND : {
				LevelCommandFrame levelCommandFrame = (LevelCommandFrame) frame;
				centralLinkMessage.setChannelIndex(levelCommandFrame.getChannelNumber());
				if (levelCommandFrame.isLongPress()) {
					centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.LEVEL_COMMAND_LONG_PRESS);
				} else {
					centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.LEVEL_COMMAND_SHORT_PRESS);
				}
				centralLinkMessage.putDeviceParameter(EVENT_COUNTER, levelCommandFrame.getKeystrokeCounter() & 0xFF);
				centralLinkMessage.putDeviceParameter(LEVEL, levelCommandFrame.getLevel() & 0xFF);
				break;
			}
			default : {
				centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.UNKNOWN);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Central device command received: " + centralLinkMessage.toString());
		}
		vertx.eventBus().publish("central.device.command.subsystems", centralLinkMessage.toJson());
	}

	/**
	 * Decodes a service frame, and also completes a waiting service request when the frame is its
	 * acknowledgement. Without a match, callerID stays "event" and requestID keeps the caller's
	 * -1.
	 */
	private static void handleServiceFrame(ShareableHMIPAccessPoint accessPoint, long timestamp, IDevice device, int requestID, ServiceFrame serviceFrame, Vertx vertx) {
		boolean isResponseAndFinished = false;
		boolean hasData = false;
		String callerID = "event";
		// add transaction information to the request
		TransactionManager transactionManager = accessPoint.getTransactionManager();
		Object lastTask = transactionManager.getCurrentTask();
		if (lastTask != null && lastTask instanceof SendFrameCommand) {
			SendFrameCommand sendFrameTask = (SendFrameCommand) lastTask;
			if (sendFrameTask.getFrame() instanceof ServiceFrame) {
				ServiceFrame sendServiceFrame = (ServiceFrame) sendFrameTask.getFrame();
				ApplicationHeader requestHeader = (ApplicationHeader) sendServiceFrame.getHeader();
				ApplicationHeader responseHeader = (ApplicationHeader) serviceFrame.getHeader();
				// finish
				if (requestHeader.getApplicationSequenceNumber() == responseHeader.getApplicationSequenceNumber() && sendServiceFrame.getServiceType().isAcknowledgment(serviceFrame.getServiceType())) {
					callerID = transactionManager.getCurrentTransactionCallerID();
					requestID = transactionManager.getCurrentTransactionRequestID();

					vertx.cancelTimer(transactionManager.getTimerID());

					//finish transaction if task finished successfully
					if (transactionManager.taskFinishedSuccessfully()) {
						requestID = transactionManager.finishTransaction();
						isResponseAndFinished = true;
					}

					// start next task if available
					if (!transactionManager.isIdle()) {
						startNextTask(accessPoint, vertx);
					}
				}
			}
		}

		byte[] serviceData = serviceFrame.getServiceData();
		HashMap<String, Object> reportValues = new HashMap<String, Object>();
		// Only REPORT_DEVICE_INFO and REPORT_STATISTICS carry data that is decoded here; every
		// other type only ends a matched transaction.
		switch (serviceFrame.getServiceType()) {
			case REPORT_DEVICE_INFO : {
				hasData = true;
				break;
			}
			case REPORT_STATISTICS : {
				hasData = true;
				break;
			}
			default : {
				//no data or implementation is missing
				break;
			}
		}

		if (hasData) {
			ConfigurationDescription serviceDescription = device.getDeviceDescription().getServiceDescription();
			// Parameters of the device's service description belong to this report when their list
			// number equals the service type's value. Each is read from the service data at its
			// byte index.
			for (ConfigurationParameter parameter : serviceDescription.getParameters()) {
				if (parameter.getListNumber() == serviceFrame.getServiceType().getValue()) {
					ITypeConverter converter = parameter.getTypeConverter();

					// The byte count covers partial bytes. Example: lengthByte 0, indexBit 6,
					// lengthBit 4: the bits are nonzero, which adds 1, and 6 + 4 = 10 > 8, which
					// adds 1 more, so 2 bytes are read and then shifted into place.
					int numberOfBytes = parameter.getLengthByte();
					if (parameter.getLengthBit() != 0 || parameter.getIndexBit() != 0) {
						numberOfBytes += 1;
					}
					if ((parameter.getLengthBit() + parameter.getIndexBit()) > 8) {
						numberOfBytes += 1;
					}
					try {
						byte[] parameterData = ByteArrayUtils.readBytes(serviceData, parameter.getIndexByte(), numberOfBytes);
						parameterData = parameter.shiftPhysicalToLogical(parameterData);
						Object value = converter.convertPhysicalToLogical(parameterData);
						reportValues.put(parameter.getName(), value);
					} catch (InvalidParameterLengthException | ConversionException ex) {
						// A parameter that cannot be read or converted is left out of the report,
						// and the others are still sent.
						logger.debug("AP {}: Device {}: Service Parmeter {} could not be parsed: {}", accessPoint.getID(), device.getID(), parameter.getName(), ex.getMessage());
					}
				}
			}

			// The report is published with RESPONSE_SERVICE_DATA_FINISHED when it also finished
			// the transaction, and with RESPONSE_SERVICE_DATA otherwise.
			DeviceValuesNotificationDTO notification = new DeviceValuesNotificationDTO(accessPoint.getID(), device.getID(), callerID, requestID, isResponseAndFinished ? BackendNotificationType.RESPONSE_SERVICE_DATA_FINISHED : BackendNotificationType.RESPONSE_SERVICE_DATA, reportValues);
			vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
		} else {
			if (isResponseAndFinished) {
				// A matched service frame without data still tells the backend the request
				// succeeded, but only when the transaction was finished.
				transactionEnded(vertx, accessPoint, callerID, requestID, BackendNotificationType.RESPONSE_ACK);
			}
		}
	}

	/**
	 * Sends the backend the final result of a transaction, as the caller ID and request ID the
	 * transaction manager returned, with ACK or NAK as the notification type.
	 */
	private static void transactionEnded(Vertx vertx, ShareableHMIPAccessPoint accessPoint, String callerID, int requestID, BackendNotificationType notificationType) {
		AccessPointNotificationDTO notification = new AccessPointNotificationDTO(accessPoint.getID(), callerID, requestID, notificationType);
		vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
	}

	/**
	 * Start the next task if available
	 * 
	 * @param accessPoint
	 * @param vertx
	 */
	private static void startNextTask(ShareableHMIPAccessPoint accessPoint, Vertx vertx) {
		// Sends a StartWorkerDTO for this access point to "rf.out.hmip". send delivers it to a
		// single consumer, and every path here that leaves tasks queued calls this to keep the
		// queue moving.
		vertx.eventBus().send("rf.out.hmip", new StartWorkerDTO(accessPoint.getID()).toJson());
	}

	/**
	 * Save the device to database
	 * 
	 * @param device
	 * @param vertx
	 */
	private static void startSaveDevice(IDevice device, Vertx vertx) {
		// Sends a save command for the device ID to "persistence.hmip". The message carries only
		// the ID, so it is sent after the in-memory state has been changed.
		PersistenceDeviceCommandDTO commandDTO = new PersistenceDeviceCommandDTO(PersistenceCommandType.PERSISTENCE_COMMAND_SAVE_DEVICE, device.getID());
		vertx.eventBus().send("persistence.hmip", commandDTO.toJson());
	}
}
