package de.eq3.cbcs.protocol.hmip;

import de.eq3.cbcs.protocol.hmip.application.AnswerFrame;
import de.eq3.cbcs.protocol.hmip.application.AnswerType;
import de.eq3.cbcs.protocol.hmip.application.ApplicationHeader;
import de.eq3.cbcs.protocol.hmip.mac.FrameContentType;
import de.eq3.cbcs.protocol.hmip.networkmanagement.DeviceInclusionAcceptFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.DeviceInclusionRequestFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

/**
 * Reads radio frames from their bytes and builds the frames field devices answer with.
 */
public final class HomeMaticIPFrameFactory {

	private static final int ADDRESS_LENGTH = 3;
	private static final int SGTIN_LENGTH = 12;

	private HomeMaticIPFrameFactory() {
	}

	/**
	 * The frame the bytes hold, by the type in its header: an application frame has an
	 * ApplicationHeader, a type without payload or an unknown type gives a BasicFrame. Bytes after
	 * the payload are ignored.
	 *
	 * @throws InvalidParameterLengthException when the bytes are too few for the header or payload
	 */
	public static IHomeMaticIPFrame parseFrameData(byte[] frameData) throws InvalidParameterLengthException {
		if (frameData.length < HomeMaticIPFrameHeader.LENGTH) {
			throw new InvalidParameterLengthException("A frame has at least " + HomeMaticIPFrameHeader.LENGTH
					+ " header bytes, not " + frameData.length);
		}
		ByteBuffer data = ByteBuffer.wrap(frameData);
		HomeMaticIPFrameType type = HomeMaticIPFrameType.fromValue(data.get());
		boolean answerRequested = (data.get() & HomeMaticIPFrameHeader.ANSWER_REQUESTED) != 0;
		byte sequenceNumber = data.get();
		byte[] source = read(data, ADDRESS_LENGTH);
		byte[] destination = read(data, ADDRESS_LENGTH);
		byte[] ipSource = read(data, ADDRESS_LENGTH);
		byte[] ipDestination = read(data, ADDRESS_LENGTH);
		if (type.getFrameContentType() == FrameContentType.HM_IP_APPLICATION) {
			ApplicationHeader header = new ApplicationHeader(type, answerRequested, sequenceNumber, source, destination,
					ipSource, ipDestination);
			switch (type) {
				case HMIP_APP_ANSWER:
					checkPayloadLength(data, 1, type);
					return new AnswerFrame(header, AnswerType.fromValue(data.get()));
				default:
					return new BasicFrame(header);
			}
		}
		HomeMaticIPFrameHeader header = new HomeMaticIPFrameHeader(type, answerRequested, sequenceNumber, source,
				destination, ipSource, ipDestination);
		switch (type) {
			case HMIP_NM_DEVICE_INCLUSION_REQUEST:
				checkPayloadLength(data, DeviceInclusionRequestFrame.PAYLOAD_LENGTH, type);
				byte[] sgtin = read(data, SGTIN_LENGTH);
				byte keyFlags = data.get();
				int manufacturerCode = data.getShort() & 0xFFFF;
				int manufacturerDeviceType = data.getShort() & 0xFFFF;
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
			default:
				return new BasicFrame(header);
		}
	}

	/**
	 * The answer of the request's IP destination to it: same sequence number, MAC and IP
	 * addresses swapped.
	 */
	public static AnswerFrame createAnswer(HomeMaticIPFrameHeader request, AnswerType answerType) {
		return new AnswerFrame(new ApplicationHeader(HomeMaticIPFrameType.HMIP_APP_ANSWER, false,
				request.getSequenceNumber(), request.getDestination(), request.getSource(), request.getIpDestination(),
				request.getIpSource()), answerType);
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
		if (data.remaining() < length) {
			throw new InvalidParameterLengthException("A frame of type " + type + " has at least " + length
					+ " payload bytes, not " + data.remaining());
		}
	}

	private static byte[] read(ByteBuffer data, int length) {
		byte[] bytes = new byte[length];
		data.get(bytes);
		return bytes;
	}
}
