/*
 * Reads the JSON answers that RPC calls wait for, giving a notification type, a success flag or
 * the device values. It also maps failed answers and caught exceptions to RpcRemoteException
 * faults with negative codes. isResponseSuccessful and getRpcRemoteException(JsonObject) work as a
 * pair: an answer that is not successful gets its fault from the latter. A null answer stands for
 * none arriving.
 */
package de.eq3.cbcs.legacy.bidcos.rpc.internal;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_DEVICE_VALUES;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_NOTIFICATION_TYPE;

import de.eq3.cbcs.legacy.communication.rpc.RpcRemoteException;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.cbcs.server.core.backend.DeviceNotFoundException;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;

import io.vertx.core.json.JsonObject;

import java.util.EnumSet;
import java.util.Set;

import org.apache.commons.lang.NotImplementedException;

/**
 * Reads the answers the RPC calls wait for and makes the faults they answer with.
 */
public class NotificationUtil {
	/** Fault codes: any failure without a code of its own, and the ones below. */
	public static final int FAULT_GENERAL = -1;
	public static final int FAULT_UNKNOWN_DEVICE = -2;
	public static final int FAULT_UNREACH = -3;
	public static final int FAULT_TRANSMISSION_PENDING = -4;
	public static final int FAULT_UNKNOWN_PARAMSET = -5;
	public static final int FAULT_NOT_IMPLEMENTED = -6;
	public static final int FAULT_UNKNOWN_PARAMETER = -7;

	/**
	 * The only types that make isResponseSuccessful false; any other type, including ones added to
	 * the enum later, counts as success.
	 */
	private static final Set<BackendNotificationType> FAILURES = EnumSet.of(BackendNotificationType.RESPONSE_NAK,
			BackendNotificationType.TIMEOUT, BackendNotificationType.STACK_BUSY, BackendNotificationType.DUTY_CYCLE,
			BackendNotificationType.UNREACH, BackendNotificationType.TRANSMISSION_PENDING,
			BackendNotificationType.UNKNOWN_DEVICE);

	private NotificationUtil() {
	}

	/**
	 * The type of the answer, null for none.
	 */
	public static BackendNotificationType getNotificationType(JsonObject result) {
		// valueOf needs the type string to name a constant exactly; a missing element or an
		// unknown name makes it throw rather than return null.
		return result == null ? null : BackendNotificationType.valueOf(result.getString(JSON_ELEMENT_HMIP_NOTIFICATION_TYPE));
	}

	/**
	 * False for no answer and for the failure types.
	 */
	public static boolean isResponseSuccessful(JsonObject result) {
		// The null check must come first: getNotificationType gives null for a null answer, and
		// EnumSet.contains(null) is false, so without it a missing answer would count as
		// successful.
		return result != null && !FAILURES.contains(getNotificationType(result));
	}

	public static boolean isTransmissionPendingResult(JsonObject result) {
		// A null answer gives a null type and so false.
		return getNotificationType(result) == BackendNotificationType.TRANSMISSION_PENDING;
	}

	/**
	 * The values of the answer; empty when it carries none.
	 */
	public static RpcStruct getParameterset(JsonObject result) {
		RpcStruct values = new RpcStruct();
		// result must not be null here; an answer without the values element leaves the struct
		// empty.
		JsonObject json = result.getJsonObject(JSON_ELEMENT_HMIP_DEVICE_VALUES);
		if (json != null) {
			values.putAll(json.getMap());
		}
		return values;
	}

	/**
	 * The fault for a failed answer; no answer at all is a timeout.
	 */
	public static RpcRemoteException getRpcRemoteException(JsonObject result) {
		BackendNotificationType type = getNotificationType(result);
		if (type == null) {
			// A missing answer gets the general code -1, not a code of its own.
			return new RpcRemoteException(FAULT_GENERAL, "No answer in time");
		}
		// Example: TIMEOUT is not listed, so it becomes code -1 with "Failed: TIMEOUT"; a success
		// type passed in by mistake ends in the same branch.
		switch (type) {
			case UNKNOWN_DEVICE:
				return new RpcRemoteException(FAULT_UNKNOWN_DEVICE, "Unknown device");
			case UNREACH:
				return new RpcRemoteException(FAULT_UNREACH, "Device unreachable");
			case TRANSMISSION_PENDING:
				// Shares code -4 and text with the explicit factory method below.
				return createTransmissionPendingRpcRemoteException();
			default:
				return new RpcRemoteException(FAULT_GENERAL, "Failed: " + type);
		}
	}

	public static RpcRemoteException getRpcRemoteException(Exception e) {
		// Checked before the general case so that a missing device keeps code -2 and its own
		// message.
		if (e instanceof DeviceNotFoundException) {
			return new RpcRemoteException(FAULT_UNKNOWN_DEVICE, e.getMessage());
		}
		if (e instanceof NotImplementedException) {
			return new RpcRemoteException(FAULT_NOT_IMPLEMENTED, "Not implemented: " + e.getMessage());
		}
		// String.valueOf turns a null message into the text "null".
		return new RpcRemoteException(FAULT_GENERAL, String.valueOf(e.getMessage()));
	}

	public static RpcRemoteException createTransmissionPendingRpcRemoteException() {
		return new RpcRemoteException(FAULT_TRANSMISSION_PENDING, "Transmission pending: sent when the device is reached");
	}

	public static RpcRemoteException createDeleteDeviceRpcRemoteException(JsonObject result) {
		// The code of the underlying fault is kept. Example: UNREACH gives -3 with "Device not
		// deleted: Device unreachable".
		RpcRemoteException cause = getRpcRemoteException(result);
		return new RpcRemoteException(cause.getFaultCode(), "Device not deleted: " + cause.getMessage());
	}

	public static RpcRemoteException getUnknownParamsetRpcRemoteException(String paramsetType) {
		return new RpcRemoteException(FAULT_UNKNOWN_PARAMSET, "Unknown paramset: " + paramsetType);
	}

	/**
	 * @param unknownParameter true when the parameter is not described at all, false when only
	 *            its value is not known
	 */
	public static RpcRemoteException getUnknownParameterValueRpcRemoteException(String key, boolean unknownParameter) {
		// Example: key LEVEL with unknownParameter true gives code -7 and "Unknown parameter:
		// LEVEL"; with false it gives "No value known: LEVEL".
		return new RpcRemoteException(FAULT_UNKNOWN_PARAMETER, (unknownParameter ? "Unknown parameter: " : "No value known: ") + key);
	}

	public static RpcRemoteException getDeviceExpectedException() {
		// Reuses the unknown-device code -2, so callers cannot tell this case from a missing
		// device by code alone.
		return new RpcRemoteException(FAULT_UNKNOWN_DEVICE, "A device address is expected, not a channel address");
	}
}
