package de.eq3.cbcs.protocol.hmip;

import de.eq3.cbcs.protocol.hmip.application.AnswerFrame;
import de.eq3.cbcs.protocol.hmip.application.AnswerType;
import de.eq3.cbcs.protocol.hmip.application.ApplicationHeader;
import de.eq3.cbcs.protocol.hmip.application.ConditionalSwitchCommandFrame;
import de.eq3.cbcs.protocol.hmip.application.DirectExecutionCommandFrame;
import de.eq3.cbcs.protocol.hmip.application.LevelCommandFrame;
import de.eq3.cbcs.protocol.hmip.application.ServiceFrame;
import de.eq3.cbcs.protocol.hmip.application.ServiceType;
import de.eq3.cbcs.protocol.hmip.application.StatusData;
import de.eq3.cbcs.protocol.hmip.application.StatusDataType;
import de.eq3.cbcs.protocol.hmip.application.StatusFrame;
import de.eq3.cbcs.protocol.hmip.application.StatusRequestFrame;
import de.eq3.cbcs.protocol.hmip.application.TimeInfoFrame;
import de.eq3.cbcs.protocol.hmip.application.TimeMasterRequestData;
import de.eq3.cbcs.protocol.hmip.application.UnconditionalSwitchCommandFrame;
import de.eq3.cbcs.protocol.hmip.application.configuration.ConfigurationFrame;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrame;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrameAnswer;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrameAnswerStatusType;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrameType;
import de.eq3.cbcs.protocol.hmip.mac.FrameContentType;
import de.eq3.cbcs.protocol.hmip.mac.IPAddressExtensionControl;
import de.eq3.cbcs.protocol.hmip.mac.MacSecurityControl;
import de.eq3.cbcs.protocol.hmip.networkmanagement.DeviceInclusionAcceptFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.DeviceInclusionRequestFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.protocol.hmip.routemanagement.RoutingTableFrame;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads radio frames from their bytes and builds the frames the access point sends and those
 * field devices answer with.
 */
public final class HomeMaticIPFrameFactory {

	private static final int ADDRESS_LENGTH = 3;
	private static final int SGTIN_LENGTH = 12;

	private HomeMaticIPFrameFactory() {
	}

	/**
	 * The frame the bytes hold, by the type in its header: an application frame has an
	 * ApplicationHeader (followed by the MAC security number when its flags say so), a type without
	 * payload or an unknown type gives a BasicFrame. Bytes after a payload of fixed length are
	 * ignored; a status frame's entries, service data, direct execution and configuration data run
	 * to the end of the frame.
	 *
	 * @throws InvalidParameterLengthException when the bytes are too few for the header or payload
	 */
	public static IHomeMaticIPFrame parseFrameData(byte[] frameData) throws InvalidParameterLengthException {
		// Only the fixed header is checked here; each payload checks its own length before
		// reading.
		if (frameData.length < HomeMaticIPFrameHeader.LENGTH) {
			throw new InvalidParameterLengthException("A frame has at least " + HomeMaticIPFrameHeader.LENGTH
					+ " header bytes, not " + frameData.length);
		}
		// Big-endian by default, so multi-byte fields are read most significant byte first.
		ByteBuffer data = ByteBuffer.wrap(frameData);
		// Header order: type, flags, sequence number, then MAC source, MAC destination, IP source
		// and IP destination, three bytes each.
		HomeMaticIPFrameType type = HomeMaticIPFrameType.fromValue(data.get());
		byte flags = data.get();
		boolean answerRequested = (flags & HomeMaticIPFrameHeader.ANSWER_REQUESTED) != 0;
		byte sequenceNumber = data.get();
		byte[] source = read(data, ADDRESS_LENGTH);
		byte[] destination = read(data, ADDRESS_LENGTH);
		byte[] ipSource = read(data, ADDRESS_LENGTH);
		byte[] ipDestination = read(data, ADDRESS_LENGTH);
		if (type.getFrameContentType() == FrameContentType.HM_IP_APPLICATION) {
			boolean secured = (flags & ApplicationHeader.MAC_SECURITY) != 0;
			// Stays all zero when the frame is unsecured, so the header always gets an array of
			// the full length.
			byte[] macSecurityNumber = new byte[ApplicationHeader.MAC_SECURITY_NUMBER_LENGTH];
			if (secured) {
				// The security number sits between the header and the payload, and only when the
				// flag is set.
				checkPayloadLength(data, macSecurityNumber.length, type);
				data.get(macSecurityNumber);
			}
			ApplicationHeader header = new ApplicationHeader(type, answerRequested, sequenceNumber, source, destination,
					ipSource, ipDestination, (flags & ApplicationHeader.DATA_PENDING) != 0,
					(flags & ApplicationHeader.PIGGYBACK_ACK) != 0,
					secured ? MacSecurityControl.MAC_SECURITY_ENABLED : MacSecurityControl.MAC_SECURITY_DISABLED,
					(flags & ApplicationHeader.MULTI_HOP) != 0 ? IPAddressExtensionControl.MULTI_HOP : IPAddressExtensionControl.SINGLE_HOP,
					macSecurityNumber);
			return parseApplicationPayload(header, data);
		}
		HomeMaticIPFrameHeader header = new HomeMaticIPFrameHeader(type, answerRequested, sequenceNumber, source,
				destination, ipSource, ipDestination);
		switch (type) {
			case HMIP_NM_DEVICE_INCLUSION_REQUEST:
				// One check covers the whole fixed payload, so the reads below cannot run short.
				checkPayloadLength(data, DeviceInclusionRequestFrame.PAYLOAD_LENGTH, type);
				byte[] sgtin = read(data, SGTIN_LENGTH);
				byte keyFlags = data.get();
				// Masked to keep values of 0x8000 and above positive: bytes 0x80 0x01 give 32769.
				int manufacturerCode = data.getShort() & 0xFFFF;
				int manufacturerDeviceType = data.getShort() & 0xFFFF;
				// Three bytes, most significant first: 0x01 0x02 0x03 give 66051.
				int firmwareVersion = ((data.get() & 0xFF) << 16) | ((data.get() & 0xFF) << 8) | (data.get() & 0xFF);
				ListenerMode listenerMode = ListenerMode.fromValue(data.get());
				byte operationMode = data.get();
				return new DeviceInclusionRequestFrame(header, sgtin,
						(keyFlags & DeviceInclusionRequestFrame.MASTER_KEY_ACCEPTED) != 0,
						(keyFlags & DeviceInclusionRequestFrame.LOCAL_KEY_ACCEPTED) != 0, manufacturerCode,
						manufacturerDeviceType, firmwareVersion, listenerMode, operationMode,
						read(data, DeviceInclusionRequestFrame.NONCE_LENGTH),
						read(data, DeviceInclusionRequestFrame.MIC_LENGTH));
			case HMIP_NM_DEVICE_INCLUSION_ACCEPT:
				checkPayloadLength(data, ADDRESS_LENGTH, type);
				return new DeviceInclusionAcceptFrame(header, read(data, ADDRESS_LENGTH));
			case HMIP_RM_ROUTING_TABLE:
				List<byte[]> routes = new ArrayList<>();
				// Only whole routes are read; trailing bytes shorter than a route are ignored, and
				// an empty payload gives an empty table.
				while (data.remaining() >= RoutingTableFrame.ROUTE_LENGTH) {
					routes.add(read(data, RoutingTableFrame.ROUTE_LENGTH));
				}
				return new RoutingTableFrame(header, routes);
			default:
				// Any other type, unknown ones included, keeps only its header; its payload bytes
				// are dropped.
				return new BasicFrame(header);
		}
	}

	/**
	 * The application frame of the header's type; the payload lengths are in the frame classes.
	 */
	private static IHomeMaticIPFrame parseApplicationPayload(ApplicationHeader header, ByteBuffer data)
			throws InvalidParameterLengthException {
		HomeMaticIPFrameType type = header.getFrameType();
		switch (type) {
			case HMIP_APP_ANSWER:
				checkPayloadLength(data, 1, type);
				return new AnswerFrame(header, AnswerType.fromValue(data.get()));
			case HMIP_APP_STATUS: {
				// Flags and RSSI come first; entries follow up to the end of the frame, possibly
				// none.
				checkPayloadLength(data, 2, type);
				byte statusFlags = data.get();
				byte rssiValue = data.get();
				List<StatusData> statusData = new ArrayList<>();
				while (data.hasRemaining()) {
					// Each entry is channel, type, then a value whose length depends on the type.
					checkPayloadLength(data, 2, type);
					byte channelIndex = data.get();
					byte typeValue = data.get();
					StatusDataType statusDataType = StatusDataType.fromValue(typeValue);
					if (statusDataType == null) {
						// the length of an unknown type is unknown, so the rest cannot be read
						throw new InvalidParameterLengthException("Status data type " + (typeValue & 0xFF) + " has no known length");
					}
					checkPayloadLength(data, statusDataType.getLength(), type);
					statusData.add(new StatusData(channelIndex, statusDataType, read(data, statusDataType.getLength())));
				}
				return new StatusFrame(header, (statusFlags & StatusFrame.LOW_BAT) != 0, (statusFlags & StatusFrame.DUTY_CYCLE) != 0,
						rssiValue, statusData);
			}
			case HMIP_APP_STATUS_REQUEST:
				checkPayloadLength(data, 1, type);
				// The channel is read unsigned, 0 to 255.
				return new StatusRequestFrame(header, data.get() & 0xFF);
			case HMIP_APP_SERVICE:
				checkPayloadLength(data, 1, type);
				// Everything after the service type is service data, possibly empty.
				return new ServiceFrame(header, ServiceType.fromValue(data.get()), read(data, data.remaining()));
			case HMIP_APP_TIME_INFO: {
				checkPayloadLength(data, 1, type);
				byte timeInfoType = data.get();
				if (timeInfoType == TimeInfoFrame.CURRENT_TIME) {
					checkPayloadLength(data, 4, type);
					// Read as unsigned 32 bits: 0xFFFFFFFF gives 4294967295, not -1.
					return new TimeInfoFrame(header, timeInfoType, null, data.getInt() & 0xFFFFFFFFL);
				}
				TimeMasterRequestData requestData = null;
				// The request byte is optional; without it, and for any other info type, the
				// request data stays null and the time 0.
				if (timeInfoType == TimeInfoFrame.REQUEST && data.hasRemaining()) {
					requestData = new TimeMasterRequestData(data.get());
				}
				return new TimeInfoFrame(header, timeInfoType, requestData, 0);
			}
			case HMIP_APP_UNCONDITIONAL_SWITCH_COMMAND:
			case HMIP_APP_CONDITIONAL_SWITCH_COMMAND:
			case HMIP_APP_LEVEL_COMMAND: {
				// An unconditional switch needs PAYLOAD_LENGTH bytes; conditional and level
				// commands carry one more byte after the keystroke counter.
				int length = UnconditionalSwitchCommandFrame.PAYLOAD_LENGTH + (type == HomeMaticIPFrameType.HMIP_APP_UNCONDITIONAL_SWITCH_COMMAND ? 0 : 1);
				checkPayloadLength(data, length, type);
				int channel = data.get() & 0xFF;
				byte commandFlags = data.get();
				boolean longPress = (commandFlags & UnconditionalSwitchCommandFrame.LONG_PRESS) != 0;
				boolean lowBat = (commandFlags & UnconditionalSwitchCommandFrame.LOW_BAT) != 0;
				byte keystrokeCounter = data.get();
				if (type == HomeMaticIPFrameType.HMIP_APP_CONDITIONAL_SWITCH_COMMAND) {
					return new ConditionalSwitchCommandFrame(header, channel, longPress, lowBat, keystrokeCounter, data.get());
				}
				if (type == HomeMaticIPFrameType.HMIP_APP_LEVEL_COMMAND) {
					return new LevelCommandFrame(header, channel, longPress, lowBat, keystrokeCounter, data.get());
				}
				return new UnconditionalSwitchCommandFrame(header, channel, longPress, lowBat, keystrokeCounter);
			}
			case HMIP_APP_DIRECT_EXECUTION_COMMAND:
				checkPayloadLength(data, 1, type);
				// Channel, then the command data up to the end of the frame.
				return new DirectExecutionCommandFrame(header, data.get() & 0xFF, read(data, data.remaining()));
			case HMIP_APP_CONFIGURATION_CONFIGURATION_DATA_REQUEST:
			case HMIP_APP_CONFIGURATION_RESPONSE_CONFIGURATION_DATA:
			case HMIP_APP_CONFIGURATION_WRITE_CONFIGURATION_DATA:
			case HMIP_APP_CONFIGURATION_REQUEST_LINK_PARTNER_LIST:
			case HMIP_APP_CONFIGURATION_RESPONSE_LINK_PARTNER_LIST:
			case HMIP_APP_CONFIGURATION_ADD_LINK_PARTNER:
			case HMIP_APP_CONFIGURATION_REMOVE_LINK_PARTNER:
			case HMIP_APP_CONFIGURATION_WRITE_LINK_CONFIGURATION_DATA:
				// All configuration types share one layout: channel, then data up to the end of
				// the frame.
				checkPayloadLength(data, 1, type);
				return new ConfigurationFrame(header, data.get() & 0xFF, read(data, data.remaining()));
			case HMIP_APP_OTAU_UPDATE_STATUS:
				checkPayloadLength(data, 2, type);
				// The first byte names the command answered, the second its status.
				OTAUFrameType answerTo = OTAUFrameType.fromValue(data.get());
				return new OTAUFrame(header, OTAUFrameType.UPDATE_STATUS,
						new OTAUFrameAnswer(answerTo, OTAUFrameAnswerStatusType.fromValue(data.get())));
			case HMIP_APP_OTAU_COMMAND:
				checkPayloadLength(data, 1, type);
				// The listener mode is not part of the bytes, so a parsed command carries null.
				return new OTAUFrame(header, OTAUFrameType.fromValue(data.get()), read(data, data.remaining()), null);
			default:
				return new BasicFrame(header);
		}
	}

	/**
	 * The ACK or NAK to a device's application frame: to dst (the device) with its sequence number.
	 * Like every frame built below for the access point to send, it goes straight (MAC addresses
	 * equal to the IP addresses, single hop) and unsecured.
	 */
	public static AnswerFrame createAnswer(byte[] src, byte[] dst, boolean dataPending, byte sequenceNumber,
			boolean answerRequested, AnswerType answerType) {
		return new AnswerFrame(applicationHeader(HomeMaticIPFrameType.HMIP_APP_ANSWER, src, dst, dataPending, sequenceNumber,
				answerRequested), answerType);
	}

	/**
	 * The answer to a device's time request: its local time in seconds since 1970-01-01 00:00.
	 */
	public static TimeInfoFrame createCurrentTimeFrame(byte[] src, byte[] dst, boolean dataPending, byte sequenceNumber,
			long currentLocalTime) {
		return new TimeInfoFrame(applicationHeader(HomeMaticIPFrameType.HMIP_APP_TIME_INFO, src, dst, dataPending, sequenceNumber,
				false), TimeInfoFrame.CURRENT_TIME, null, currentLocalTime);
	}

	/**
	 * Asks the device for a service report; the report is its answer.
	 */
	public static ServiceFrame createServiceRequest(byte[] src, byte[] dst, boolean dataPending, byte sequenceNumber,
			ServiceType serviceType) {
		// The request carries no service data.
		return new ServiceFrame(applicationHeader(HomeMaticIPFrameType.HMIP_APP_SERVICE, src, dst, dataPending, sequenceNumber, false),
				serviceType, new byte[0]);
	}

	/**
	 * Asks the device for the status of the channel; it answers with an ACK and a status frame.
	 */
	public static StatusRequestFrame createStatusRequest(byte[] src, byte[] dst, boolean dataPending, byte sequenceNumber,
			int channel) {
		return new StatusRequestFrame(applicationHeader(HomeMaticIPFrameType.HMIP_APP_STATUS_REQUEST, src, dst, dataPending,
				sequenceNumber, true), channel);
	}

	/**
	 * Asks the device for a configuration list of the channel; it answers with the list's data.
	 */
	public static ConfigurationFrame createConfigurationDataRequest(byte[] src, byte[] dst, boolean dataPending, byte sequenceNumber,
			int channel, int listNumber) {
		// The list number is cast to a byte, so only 0 to 255 survive: 256 is sent as 0.
		return new ConfigurationFrame(applicationHeader(HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_CONFIGURATION_DATA_REQUEST, src,
				dst, dataPending, sequenceNumber, false), channel, new byte[] {(byte) listNumber});
	}

	/**
	 * Writes the bytes of a configuration list of the channel from index 0; the device answers
	 * with an ACK.
	 */
	public static ConfigurationFrame createConfigurationWrite(byte[] src, byte[] dst, boolean dataPending, byte sequenceNumber,
			int channel, int listNumber, byte[] listData) {
		return new ConfigurationFrame(applicationHeader(HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_WRITE_CONFIGURATION_DATA, src,
				dst, dataPending, sequenceNumber, true), channel,
				ByteBuffer.allocate(1 + listData.length).put((byte) listNumber).put(listData).array());
	}

	/**
	 * Writes the bytes of a configuration list of the channel's link to the partner channel from
	 * index 0; the device answers with an ACK.
	 */
	public static ConfigurationFrame createLinkConfigurationWrite(byte[] src, byte[] dst, boolean dataPending, byte sequenceNumber,
			int channel, byte[] partnerAddress, int partnerChannel, int listNumber, byte[] listData) {
		return new ConfigurationFrame(applicationHeader(HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_WRITE_LINK_CONFIGURATION_DATA, src,
				dst, dataPending, sequenceNumber, true), channel, ByteBuffer.allocate(ADDRESS_LENGTH + 2 + listData.length)
				.put(partnerAddress).put((byte) partnerChannel).put((byte) listNumber).put(listData).array());
	}

	/**
	 * Adds the partner channel to the link partners of the channel; the device answers with an ACK.
	 */
	public static ConfigurationFrame createAddLinkPartner(byte[] src, byte[] dst, boolean dataPending, byte sequenceNumber,
			int channel, byte[] partnerAddress, int partnerChannel) {
		return linkPartnerFrame(HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_ADD_LINK_PARTNER, src, dst, dataPending, sequenceNumber,
				channel, partnerAddress, partnerChannel);
	}

	/**
	 * Removes the partner channel from the link partners of the channel; the device answers with an
	 * ACK.
	 */
	public static ConfigurationFrame createRemoveLinkPartner(byte[] src, byte[] dst, boolean dataPending, byte sequenceNumber,
			int channel, byte[] partnerAddress, int partnerChannel) {
		return linkPartnerFrame(HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_REMOVE_LINK_PARTNER, src, dst, dataPending,
				sequenceNumber, channel, partnerAddress, partnerChannel);
	}

	/**
	 * A key press of the channel sent to dst; the device answers with an ACK.
	 */
	public static UnconditionalSwitchCommandFrame createUnconditionalSwitchCommand(byte[] src, byte[] dst, boolean dataPending,
			byte sequenceNumber, int channel, boolean longPress, byte keystrokeCounter) {
		// Low battery is always false in commands the access point sends.
		return new UnconditionalSwitchCommandFrame(applicationHeader(HomeMaticIPFrameType.HMIP_APP_UNCONDITIONAL_SWITCH_COMMAND, src,
				dst, dataPending, sequenceNumber, true), channel, longPress, false, keystrokeCounter);
	}

	/**
	 * Sets the channel of dst to the level (0xC8 is 100 %); the device answers with an ACK.
	 */
	public static LevelCommandFrame createLevelCommand(byte[] src, byte[] dst, boolean dataPending, byte sequenceNumber,
			int channel, boolean longPress, byte keystrokeCounter, byte level) {
		return new LevelCommandFrame(applicationHeader(HomeMaticIPFrameType.HMIP_APP_LEVEL_COMMAND, src, dst, dataPending,
				sequenceNumber, true), channel, longPress, false, keystrokeCounter, level);
	}

	/**
	 * A direct execution command for the channel of dst with the command data (the direct
	 * execution code, then the values of its parameters); the device answers with an ACK if
	 * answerRequested.
	 */
	public static DirectExecutionCommandFrame createDirectExecutionCommand(byte[] src, byte[] dst, boolean dataPending,
			byte sequenceNumber, boolean answerRequested, int channel, byte[] commandData) {
		return new DirectExecutionCommandFrame(applicationHeader(HomeMaticIPFrameType.HMIP_APP_DIRECT_EXECUTION_COMMAND, src, dst,
				dataPending, sequenceNumber, answerRequested), channel, commandData);
	}

	/**
	 * Asks the device to leave the network; it answers with exclude ready.
	 */
	public static IHomeMaticIPFrame createDeviceExcludeRequest(byte[] src, byte[] dst, byte sequenceNumber) {
		// Network management frames get a plain header without answer request, with MAC and IP
		// addresses the same.
		return new BasicFrame(new HomeMaticIPFrameHeader(HomeMaticIPFrameType.HMIP_NM_DEVICE_EXCLUDE_REQUEST, false, sequenceNumber,
				src, dst, src, dst));
	}

	/**
	 * Asks the device for its routing table; it answers with a routing table frame.
	 */
	public static IHomeMaticIPFrame createRoutingTableRequest(byte[] src, byte[] dst, byte sequenceNumber) {
		return new BasicFrame(new HomeMaticIPFrameHeader(HomeMaticIPFrameType.HMIP_RM_ROUTING_TABLE_REQUEST, false, sequenceNumber,
				src, dst, src, dst));
	}

	/**
	 * The routing table a device answers a routing table request with: same sequence number, MAC
	 * and IP addresses swapped.
	 */
	public static IHomeMaticIPFrame createRoutingTable(HomeMaticIPFrameHeader request, List<byte[]> routes) {
		// The request's destination becomes the source: a request from A to B gives a table from B
		// to A.
		return new RoutingTableFrame(new HomeMaticIPFrameHeader(HomeMaticIPFrameType.HMIP_RM_ROUTING_TABLE, false,
				request.getSequenceNumber(), request.getDestination(), request.getSource(), request.getIpDestination(),
				request.getIpSource()), routes);
	}

	/**
	 * Ends the exclusion of a device that reported exclude ready; it gets no answer.
	 */
	public static IHomeMaticIPFrame createDeviceExcludeConclude(byte[] src, byte[] dst, byte sequenceNumber) {
		return new BasicFrame(new HomeMaticIPFrameHeader(HomeMaticIPFrameType.HMIP_NM_DEVICE_EXCLUDE_CONCLUDE, false, sequenceNumber,
				src, dst, src, dst));
	}

	/**
	 * Starts the delivery of a firmware image of the version and size under the update id (0: no
	 * update runs, the device drops what it has); the device answers with an update status when
	 * the answer is requested.
	 */
	public static OTAUFrame createOtauInitCommand(byte[] src, byte[] dst, boolean answerRequested, byte sequenceNumber,
			int manufacturerCode, int deviceTypeId, int major, int minor, int patch, int imageSize, byte updateId,
			ListenerMode listenerMode) {
		// 12 bytes: update id, manufacturer code and device type of two bytes each, three version
		// bytes, four bytes of image size. Casts keep only the low bits, so minor 300 goes out as
		// 44.
		return otauCommand(OTAUFrameType.UPDATE_INIT, src, dst, answerRequested, sequenceNumber, ByteBuffer.allocate(12).put(updateId)
				.putShort((short) manufacturerCode).putShort((short) deviceTypeId).put((byte) major).put((byte) minor)
				.put((byte) patch).putInt(imageSize).array(), listenerMode);
	}

	/**
	 * Delivers the image bytes from the offset under the update id; the device answers with an
	 * update status when the answer is requested.
	 */
	public static OTAUFrame createOtauDataCommand(byte[] src, byte[] dst, boolean answerRequested, byte sequenceNumber,
			byte updateId, int offset, byte[] imageData, ListenerMode listenerMode) {
		// Five bytes before the image data: update id, then the offset as four bytes.
		return otauCommand(OTAUFrameType.UPDATE_DATA, src, dst, answerRequested, sequenceNumber,
				ByteBuffer.allocate(5 + imageData.length).put(updateId).putInt(offset).put(imageData).array(), listenerMode);
	}

	/**
	 * Asks the device whether it has all frames of the update so far; it answers with an update
	 * status.
	 */
	public static OTAUFrame createOtauStatusRequest(byte[] src, byte[] dst, byte sequenceNumber, byte updateId,
			ListenerMode listenerMode) {
		// Always requests the answer, since the update status is the reply asked for.
		return otauCommand(OTAUFrameType.UPDATE_STATUS, src, dst, true, sequenceNumber, new byte[] {updateId}, listenerMode);
	}

	/**
	 * Has the device activate the delivered firmware of the MAC (3 bytes); it answers with an
	 * update status when the answer is requested.
	 */
	public static OTAUFrame createOtauDoUpdateCommandFrame(byte[] src, byte[] dst, boolean answerRequested, byte sequenceNumber,
			byte[] firmwareMac, ListenerMode listenerMode) {
		// Cloned so later changes to the caller's array do not alter the frame.
		return otauCommand(OTAUFrameType.UPDATE_DO, src, dst, answerRequested, sequenceNumber, firmwareMac.clone(), listenerMode);
	}

	private static OTAUFrame otauCommand(OTAUFrameType otauFrameType, byte[] src, byte[] dst, boolean answerRequested,
			byte sequenceNumber, byte[] commandData, ListenerMode listenerMode) {
		// OTAU commands never set data pending.
		return new OTAUFrame(applicationHeader(HomeMaticIPFrameType.HMIP_APP_OTAU_COMMAND, src, dst, false, sequenceNumber,
				answerRequested), otauFrameType, commandData, listenerMode);
	}

	private static ConfigurationFrame linkPartnerFrame(HomeMaticIPFrameType type, byte[] src, byte[] dst, boolean dataPending,
			byte sequenceNumber, int channel, byte[] partnerAddress, int partnerChannel) {
		// Payload: partner address, then partner channel, allocated at exactly four bytes.
		return new ConfigurationFrame(applicationHeader(type, src, dst, dataPending, sequenceNumber, true), channel,
				ByteBuffer.allocate(ADDRESS_LENGTH + 1).put(partnerAddress).put((byte) partnerChannel).array());
	}

	private static ApplicationHeader applicationHeader(HomeMaticIPFrameType type, byte[] src, byte[] dst, boolean dataPending,
			byte sequenceNumber, boolean answerRequested) {
		// Unsecured, single hop and without piggyback ACK; the MAC addresses equal the IP
		// addresses.
		return new ApplicationHeader(type, answerRequested, sequenceNumber, src, dst, src, dst, dataPending, false,
				MacSecurityControl.MAC_SECURITY_DISABLED, IPAddressExtensionControl.SINGLE_HOP,
				new byte[ApplicationHeader.MAC_SECURITY_NUMBER_LENGTH]);
	}

	/**
	 * The answer of the request's IP destination to it: same sequence number, MAC and IP
	 * addresses swapped.
	 */
	public static AnswerFrame createAnswer(HomeMaticIPFrameHeader request, AnswerType answerType) {
		return new AnswerFrame(replyHeader(HomeMaticIPFrameType.HMIP_APP_ANSWER, request), answerType);
	}

	/**
	 * The update status the request's IP destination answers an update command with: same
	 * sequence number, MAC and IP addresses swapped.
	 */
	public static OTAUFrame createOtauUpdateStatus(HomeMaticIPFrameHeader request, OTAUFrameType answerTo,
			OTAUFrameAnswerStatusType statusType) {
		return new OTAUFrame(replyHeader(HomeMaticIPFrameType.HMIP_APP_OTAU_UPDATE_STATUS, request), OTAUFrameType.UPDATE_STATUS,
				new OTAUFrameAnswer(answerTo, statusType));
	}

	/**
	 * The service report of the type, without service data, that the request's IP destination
	 * answers a service request with: same sequence number, MAC and IP addresses swapped.
	 */
	public static ServiceFrame createServiceReport(HomeMaticIPFrameHeader request, ServiceType reportType) {
		return new ServiceFrame(replyHeader(HomeMaticIPFrameType.HMIP_APP_SERVICE, request), reportType, new byte[0]);
	}

	/**
	 * The application header of the request's IP destination answering it: same sequence number,
	 * MAC and IP addresses swapped.
	 */
	private static ApplicationHeader replyHeader(HomeMaticIPFrameType type, HomeMaticIPFrameHeader request) {
		// The reply never requests an answer itself.
		return new ApplicationHeader(type, false, request.getSequenceNumber(), request.getDestination(), request.getSource(),
				request.getIpDestination(), request.getIpSource());
	}

	/**
	 * The exclude ready of the device an exclude request went to: same sequence number, MAC and
	 * IP addresses swapped.
	 */
	public static IHomeMaticIPFrame createDeviceExcludeReady(HomeMaticIPFrameHeader request) {
		return new BasicFrame(new HomeMaticIPFrameHeader(HomeMaticIPFrameType.HMIP_NM_DEVICE_EXCLUDE_READY, false,
				request.getSequenceNumber(), request.getDestination(), request.getSource(), request.getIpDestination(),
				request.getIpSource()));
	}

	/**
	 * The inclusion confirmation a device sends from its new address straight to the access
	 * point (MAC addresses equal to the IP addresses, sequence number 0).
	 */
	public static IHomeMaticIPFrame createDeviceInclusionConfirmation(byte[] deviceAddress, byte[] accessPointAddress) {
		return new BasicFrame(new HomeMaticIPFrameHeader(HomeMaticIPFrameType.HMIP_NM_DEVICE_INCLUSION_CONFIRMATION,
				false, (byte) 0, deviceAddress, accessPointAddress, deviceAddress, accessPointAddress));
	}

	private static void checkPayloadLength(ByteBuffer data, int length, HomeMaticIPFrameType type)
			throws InvalidParameterLengthException {
		// Counts from the current position, so each call covers only what is still unread.
		if (data.remaining() < length) {
			throw new InvalidParameterLengthException("A frame of type " + type + " has at least " + length
					+ " payload bytes, not " + data.remaining());
		}
	}

	private static byte[] read(ByteBuffer data, int length) {
		byte[] bytes = new byte[length];
		// ByteBuffer throws BufferUnderflowException when fewer than length bytes remain, and then
		// consumes none.
		data.get(bytes);
		return bytes;
	}
}
