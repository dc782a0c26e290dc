/*
 * Bridges the legacy RPC interface onto the Vert.x event bus and the device model by turning each
 * annotated RPC method into calls to DeviceUtil, AccessPointUtil or event-bus messages. Calls that
 * need a reply follow one order: take a fresh request ID, register a new ShareableResponseQueue
 * under that ID in the shared local map, send the request, block on the queue for up to
 * responseTimeout seconds, check the result, then convert it. Every such call removes its queue
 * entry in a finally block, so an entry exists only while its call is waiting. Backend and lookup
 * exceptions, and unsuccessful results, are rethrown as the RPC exceptions built by
 * NotificationUtil. Callback registration keeps its own URL-to-interface map and reports each add
 * or remove on the "legacy.interface.registration" address.
 */
package de.eq3.cbcs.legacy.bidcos.rpc;

import de.eq3.cbcs.devicemanagement.HMIPDeviceFirmwareUpdateState;
import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.IParameterValue;
import de.eq3.cbcs.legacy.bidcos.rpc.internal.AccessPointUtil;
import de.eq3.cbcs.legacy.bidcos.rpc.internal.DeviceUtil;
import de.eq3.cbcs.legacy.bidcos.rpc.internal.LegacyBackendClient;
import de.eq3.cbcs.legacy.bidcos.rpc.internal.LegacyEventBusUtil;
import de.eq3.cbcs.legacy.bidcos.rpc.internal.NotificationUtil;
import de.eq3.cbcs.legacy.bidcos.rpc.internal.ShareableResponseQueue;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.DeviceDescription;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.InterfaceInfo;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.LinkInfo;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.LinkShortInfo;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.UndefinedValue;
import de.eq3.cbcs.legacy.communication.rpc.RpcMethod;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.cbcs.server.core.backend.AccessPointNotFoundException;
import de.eq3.cbcs.server.core.backend.DeviceNotFoundException;
import de.eq3.cbcs.server.core.vertx.dto.fwloader.FirmwareLoaderBaseCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.fwloader.FirmwareLoaderCommandType;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.NotImplementedException;

/**
 * Each method is exposed under the name in its RpcMethod annotation, and the two logLevel methods
 * share one name. Waiting calls block the calling thread on their queue; they do not return early.
 * The request counter and the callback map are plain instance fields.
 */
public class LegacyServiceHandler implements IServiceApi {
    private static final String LOCAL_URL = "127.0.0.1";
    /**
     * Parameter names that getServiceMessages reads from each device's maintenance channel. Their
     * order here sets the order of the rows reported for a single device.
     */
    private static final String[] SERVICE_MESSAGE_KEYS = {"UNREACH", "LOW_BAT", "ERROR_CODE", "ERROR_OVERHEAT", "SABOTAGE",
            "SENSOR_ERROR", "ERROR_UNDERVOLTAGE", "ERROR_NON_FLAT_POSITIONING"};
    private static final IEQ3Logger log = EQ3LoggerFactory.getLogger(LegacyServiceHandler.class);

    private final Map<String, String> urlInterfaceIds = new HashMap<>();

    private final Vertx vertx;
    /**
     * Wait limit for a single reply, always used with TimeUnit.SECONDS. Loops that poll more than
     * once give each poll the full limit.
     */
    private final long responseTimeout;
    /**
     * Text that registerCallback puts in place of the loopback address in callback URLs before it
     * stores or announces them.
     */
    private final String localReplacementURL;

    /**
     * Shared local map "legacy.response.queue", keyed by request ID, which holds the queue of each
     * call that is waiting for a reply. getValue also registers its queue under the key -1 for as
     * long as it waits.
     */
    private LocalMap<Integer, ShareableResponseQueue> queueMap;
    /**
     * Starts at 1. getNextRequestID increments before it returns, so the first ID handed out is 2.
     */
    private int lastRequestID = 1;

    /**
     * The shared map is fetched once here. In Vert.x, local maps with the same name in one Vert.x
     * instance are the same map, so code elsewhere that uses this name sees the same queues.
     */
    public LegacyServiceHandler(final Vertx vertx, final long responseTimeout, final String localReplacementURL) {
        this.vertx = vertx;
        this.responseTimeout = responseTimeout;
        this.localReplacementURL = localReplacementURL;
        this.queueMap = this.vertx.sharedData().getLocalMap("legacy.response.queue");
    }

    /**
     * Sends a fire-and-forget request to reload the legacy interfaces, and waits for no reply.
     * urlInterfaceIds is left as it is.
     */
    public void startReinitialization() {
        final JsonObject jsonObject = LegacyEventBusUtil.createLoadLegacyInterfaces();
        this.vertx.eventBus().send("legacy.interface.registration", jsonObject);
    }

    @Override
    @RpcMethod("init")
    public void registerCallback(final String url, final String interfaceId) {
        log.info("(un)registerCallback on LegacyServiceHandler called from url: " + url);
        String httpUrl = this.getUrlAsHttpUrl(url);

        // The loopback address is replaced before the URL is used as a map key, so registration
        // and unregistration find the same key as long as both send the same URL.
        if (httpUrl.contains(LOCAL_URL)) {
            httpUrl = httpUrl.replaceAll(LOCAL_URL, this.localReplacementURL);
        }

        // Unregistering looks the ID up by the normalized URL. An unknown URL changes nothing and
        // sends no message.
        if ((interfaceId == null) || interfaceId.isEmpty()) {
            final String oldInterfaceId = this.urlInterfaceIds.get(httpUrl);
            if (oldInterfaceId != null) {
                log.info("Removed InterfaceId: " + oldInterfaceId);
                this.urlInterfaceIds.remove(httpUrl);
                final JsonObject jsonObject = LegacyEventBusUtil.createRemoveLegacyInterface(oldInterfaceId);
                this.vertx.eventBus().send("legacy.interface.registration", jsonObject);
            }
        } else {
            // A second registration for the same URL replaces the stored ID. An add message goes
            // out for the new ID, but no remove message goes out for the old one.
            this.urlInterfaceIds.put(httpUrl, interfaceId);
            final JsonObject jsonObject = LegacyEventBusUtil.createAddLegacyInterface(interfaceId, httpUrl);
            this.vertx.eventBus().send("legacy.interface.registration", jsonObject);
        }
        log.info("init finished");
    }

    @Override
    @RpcMethod("listDevices")
    public DeviceDescription[] listDevices() {
        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: listDevices called");
            }

            // The DeviceUtil list is copied into an array of exactly its size.
            // AccessPointNotFoundException is the only exception turned into an RPC error here.
            final List<DeviceDescription> devices = DeviceUtil.listDevices(this.vertx);
            return devices.toArray(new DeviceDescription[devices.size()]);
        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, device list could not be retrieved");
            throw NotificationUtil.getRpcRemoteException(e);
        }
    }

    @Override
    @RpcMethod("getDeviceDescription")
    public DeviceDescription getDeviceDescription(final String address) {
        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: getDeviceDescription called for " + address);
            }

            // The returned list can hold descriptions for addresses other than the one asked for.
            // Only an exact, case-sensitive address match is returned, and if none matches the
            // caller gets null with no error.
            final List<DeviceDescription> devices = DeviceUtil.getDeviceDescriptions(address, this.vertx);
            for (final DeviceDescription deviceDescription : devices) {
                if (deviceDescription.getAddress().equals(address)) {
                    if (log.isTraceEnabled()) {
                        log.trace("RPCMethod: getDeviceDescription called finished for " + address);
                    }
                    return deviceDescription;
                }
            }
            return null;
        } catch (final DeviceNotFoundException e) {
            log.trace("No device known with that address");
            throw NotificationUtil.getRpcRemoteException(e);
        }
    }

    @Override
    @RpcMethod("getParamsetDescription")
    public RpcStruct getParamsetDescription(final String address, final String paramSetType) {
        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: getParamsetDescription called " + address + " -> " + paramSetType);
            }

            // Read directly through DeviceUtil with no request ID or reply queue. A missing device
            // surfaces as DeviceNotFoundException.
            final RpcStruct paramsetDescription =
                    DeviceUtil.getParamsetDescription(address, paramSetType, this.vertx);

            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: getParamsetDescription called finished" + address + " -> " + paramSetType);
            }

            return paramsetDescription;
        } catch (final DeviceNotFoundException e) {
            log.trace("No device known with that address");
            throw NotificationUtil.getRpcRemoteException(e);
        }
    }

    @Override
    @RpcMethod("getParamsetId")
    public String getParameterSetId(final String address, final String type) {
        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: getParamsetId called " + address + " -> " + type);
            }

            // Synchronous lookup that, like getParamsetDescription, uses no reply queue.
            return DeviceUtil.getParamsetID(address, type, this.vertx);
        } catch (final DeviceNotFoundException e) {
            log.trace("No device known with that address");
            throw NotificationUtil.getRpcRemoteException(e);
        }
    }

    @Override
    @RpcMethod("getParamset")
    public RpcStruct getParameterSet(final String address, final String paramSetType, final Integer mode) {
        // The ID is taken before the try block so that the finally block can remove the queue on
        // every exit path.
        final int requestID = this.getNextRequestID();
        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: getParamset called for address {}; paramSetType: {}; requestId: {}", address,
                        paramSetType, requestID);
            }

            final ShareableResponseQueue q = new ShareableResponseQueue();

            // The queue is registered before the request is sent, so the map entry already exists
            // by the time a reply for this ID can arrive.
            this.queueMap.put(requestID, q);

            // Mode 1 selects the UndefinedValue form. Null, 0 and any other value select plain
            // converted values.
            int internalMode = 0; // default mode
            if (mode != null) {
                internalMode = mode;
            }

            DeviceUtil.getParameterSet(address, paramSetType, requestID, this.vertx);

            // The ROUTING_TABLE branch below treats a null result as "no reply yet".
            JsonObject result = q.poll(this.responseTimeout, TimeUnit.SECONDS);

            // Example: parts carrying {A:1} and {B:2}, followed by a finishing result carrying
            // {C:3}, give the single value set {A:1, B:2, C:3}. A later part overwrites an earlier
            // field that has the same name.
            if (paramSetType.equals("SERVICE")
                    && (NotificationUtil.getNotificationType(result) == BackendNotificationType.RESPONSE_SERVICE_DATA)) {

                // service data arrives in several parts; merge them into one value set
                final JsonObject deviceValues = new JsonObject();
                // Each further part gets a full responseTimeout of its own, so the total wait
                // grows with the number of parts.
                while (NotificationUtil.getNotificationType(result) == BackendNotificationType.RESPONSE_SERVICE_DATA) {
                    JsonObject partValues = result.getJsonObject("device.parameters.values");
                    for (final String field : partValues.fieldNames()) {
                        deviceValues.put(field, partValues.getValue(field));
                    }
                    result = q.poll(this.responseTimeout, TimeUnit.SECONDS);
                }
                // A RESPONSE_SERVICE_DATA_FINISHED result, or the RESPONSE_ACK that ends the
                // transaction when its last frame carries no data, receives the merged set. If the
                // loop stops on any other result, that result goes unchanged to the success check
                // below, and the parts gathered so far are dropped.
                if (NotificationUtil.getNotificationType(result) == BackendNotificationType.RESPONSE_SERVICE_DATA_FINISHED
                        || NotificationUtil.getNotificationType(result) == BackendNotificationType.RESPONSE_ACK) {
                    // An empty default lets a finishing result that carries no values still
                    // receive the merged set. Its own fields are copied last, so they win over
                    // parts with the same name.
                    final JsonObject partValues = result.getJsonObject("device.parameters.values", new JsonObject());
                    for (final String field : partValues.fieldNames()) {
                        deviceValues.put(field, partValues.getValue(field));
                    }
                    result.put("device.parameters.values", deviceValues);
                }
            } else if (paramSetType.equals("ROUTING_TABLE")) {
                // Up to four more polls are made while no result has arrived. With a 10 second
                // timeout the call can wait up to 50 seconds in total before the success check.
                for (int counter = 0; (result == null) && (counter < 4); counter++) {
                    result = q.poll(this.responseTimeout, TimeUnit.SECONDS);
                }
            }

            // Any unsuccessful result fails the call, including a non-finishing result that ended
            // the SERVICE loop.
            if (!NotificationUtil.isResponseSuccessful(result)) {
                throw NotificationUtil.getRpcRemoteException(result);
            }

            final RpcStruct values = NotificationUtil.getParameterset(result);
            RpcStruct convertedValues = null;

            // Both branches ask DeviceUtil to convert the raw set for the same address and
            // paramset type. Mode 1 wraps each value together with an undefined marker instead of
            // converting it plainly.
            if (internalMode == 1) {
                convertedValues =
                        DeviceUtil.getUndefinedValueParamset(address, paramSetType, values, this.vertx);
            } else {
                convertedValues = DeviceUtil.convertValues(address, paramSetType, values, this.vertx);
            }

            // Only the VALUES set of channel 0 gets the two status flags. Other channels and other
            // paramset types return just the converted values.
            if (paramSetType.equals("VALUES") && (DeviceUtil.getChannelIndex(address) == 0)) {
                log.trace("add special status values");
                final IDevice device = DeviceUtil.getDevice(address, this.vertx);

                final Boolean cfgPendingValue = new Boolean(device.isAnyTransmissionPending());
                // True when the device's update state is DO_UPDATE_PENDING, PERFORMING_UPDATE or
                // READY_FOR_UPDATE, and false for any other state.
                final Boolean updatePendingValue =
                        (HMIPDeviceFirmwareUpdateState.DO_UPDATE_PENDING.equals(device.getUpdateState())
                                || HMIPDeviceFirmwareUpdateState.PERFORMING_UPDATE.equals(device.getUpdateState())) ||
                                HMIPDeviceFirmwareUpdateState.READY_FOR_UPDATE.equals(device.getUpdateState());

                // In mode 1 the flags are wrapped as defined UndefinedValue entries, so they have
                // the same shape as the rest of the set.
                if (internalMode == 1) {
                    UndefinedValue undefinedValue = new UndefinedValue();
                    undefinedValue.setUndefined(false);
                    undefinedValue.setValue(cfgPendingValue);
                    convertedValues.put("CONFIG_PENDING", undefinedValue);

                    undefinedValue = new UndefinedValue();
                    undefinedValue.setUndefined(false);
                    undefinedValue.setValue(updatePendingValue);
                    convertedValues.put("UPDATE_PENDING", undefinedValue);

                } else {
                    convertedValues.put("CONFIG_PENDING", cfgPendingValue);
                    convertedValues.put("UPDATE_PENDING", updatePendingValue);
                }
            }
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: getParamset called finished for address {}; paramSetType: {}; requestId: {}",
                        address, paramSetType, requestID);
            }
            return convertedValues;
        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, device value could not be set");
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final InterruptedException e) {
            log.trace("The waiting for the answer was interrupted", e);
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final DeviceNotFoundException e) {
            log.trace("No device known with that address");
            throw NotificationUtil.getRpcRemoteException(e);
        } finally {
            // Runs on success and on every exception, so no queue for this request stays in the
            // shared map.
            this.queueMap.remove(requestID);
        }
    }

    @Override
    @RpcMethod("putParamset")
    public void putParameterSet(final String address, final String parameterSetType, final RpcStruct parameterSet) {
        final int requestID = this.getNextRequestID();

        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: putParamset called for address: {}; paramSetType: {}; requestId: {}", address,
                        parameterSetType, requestID);
            }

            final ShareableResponseQueue q = new ShareableResponseQueue();

            this.queueMap.put(requestID, q);

            DeviceUtil.putParameterSet(address, parameterSetType, parameterSet, requestID, this.vertx);


            final JsonObject result = q.poll(this.responseTimeout, TimeUnit.SECONDS);

            if (!NotificationUtil.isResponseSuccessful(result)) {
                // For VALUES every failure is reported as the generic RPC error. For other
                // paramset types a transmission-pending result gets its own exception, so the
                // caller can tell it apart from other failures.
                if ("VALUES".equalsIgnoreCase(parameterSetType)) {
                    throw NotificationUtil.getRpcRemoteException(result);
                } else {
                    if (NotificationUtil.isTransmissionPendingResult(result)) {
                        throw NotificationUtil.createTransmissionPendingRpcRemoteException();
                    }
                    throw NotificationUtil.getRpcRemoteException(result);
                }
            }
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: putParamset called finished for address: {}; paramSetType: {}; requestId: {}",
                        address, parameterSetType, requestID);
            }
        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, device value could not be set");
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final InterruptedException e) {
            log.trace("The waiting for the answer was interrupted", e);
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final DeviceNotFoundException e) {
            log.trace("No device known with that address");
            throw NotificationUtil.getRpcRemoteException(e);
        } finally {
            this.queueMap.remove(requestID);
        }
    }

    @Override
    @RpcMethod("getValue")
    public Object getValue(final String address, final String key, final Integer mode) {
        final int requestID = this.getNextRequestID();

        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: getValue called " + address + " -> " + key);
            }

            int internalMode = 0; // default mode
            if (mode != null) {
                internalMode = mode;
            }

            final ShareableResponseQueue q = new ShareableResponseQueue();

            this.queueMap.put(requestID, q);
            // The same queue is also registered under -1, so results sent to that key reach this
            // call too. Both entries are removed in the finally block.
            this.queueMap.put(-1, q);

            if ("CURRENT_ILLUMINATION".equals(key)) {
                // The returned channel index is what the awaited status data must carry to be
                // accepted.
                final int channelIndex = DeviceUtil.askValue(address, key, requestID, this.vertx);

                JsonObject result = null;
                boolean found = false;
                // The loop runs until a RECEIVED_STATUS_DATA result for the expected channel
                // arrives, and other successful results are dropped. Example: with channel 1
                // expected, status data for channel 2 is skipped and the next one for channel 1
                // ends the loop. Each poll gets a full timeout, and an unsuccessful result ends
                // the call with an exception.
                while (!found) {
                    result = q.poll(this.responseTimeout, TimeUnit.SECONDS);
                    final BackendNotificationType backendNotificationType = NotificationUtil.getNotificationType(result);

                    if (!NotificationUtil.isResponseSuccessful(result)) {
                        throw NotificationUtil.getRpcRemoteException(result);
                    }

                    // A result without a channel field reads as -1, which never matches a channel
                    // index of 0 or more.
                    if ((backendNotificationType == BackendNotificationType.RECEIVED_STATUS_DATA) && (result
                            .getInteger("device.channel", -1) == channelIndex)) {
                        found = true;
                    }
                }

                RpcStruct convertedValues = null;
                final RpcStruct values = NotificationUtil.getParameterset(result);

                // If the reply lacks the requested key, the stored value is returned instead,
                // converted according to the same mode.
                if (!values.containsKey(key)) {
                    return DeviceUtil.getValue(address, key, internalMode, this.vertx);
                } else {
                    if (internalMode == 1) {
                        // The whole reply is converted as a VALUES set, and then only the
                        // requested key is taken from it.
                        convertedValues = DeviceUtil.getUndefinedValueParamset(address, "VALUES", values,
                                this.vertx);
                    } else {
                        convertedValues =
                                DeviceUtil.convertValues(address, "VALUES", values, this.vertx);
                    }
                    return convertedValues.get(key);
                }
            } else {
                return DeviceUtil.getValue(address, key, internalMode, this.vertx);
            }

        } catch (final DeviceNotFoundException e) {
            log.trace("No device known with that address");
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, device value could not be set");
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final InterruptedException e) {
            log.trace("The waiting for the answer was interrupted", e);
            throw NotificationUtil.getRpcRemoteException(e);
        } finally {
            this.queueMap.remove(requestID);
            this.queueMap.remove(-1);
        }
    }

    @Override
    @RpcMethod("setValue")
    public void setValue(final String address, final String valueKey, final Object value) {
        final int requestID = this.getNextRequestID();
        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: setValue called for address: {}; value_key: {}; requestID: {}", address,
                        valueKey, requestID);
            }

            final ShareableResponseQueue q = new ShareableResponseQueue();

            this.queueMap.put(requestID, q);

            // When DeviceUtil reports that nothing was sent, the call returns at once without an
            // error or a wait, and the finally block still removes the queue.
            if (!DeviceUtil.setValue(address, valueKey, value, requestID, this.vertx)) {
                return;
            }

            final JsonObject result = q.poll(this.responseTimeout, TimeUnit.SECONDS);

            if (!NotificationUtil.isResponseSuccessful(result)) {
                throw NotificationUtil.getRpcRemoteException(result);
            }
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: setValue called finished for address: {}; value_key: {}; requestID: {}",
                        address, valueKey, requestID);
            }
        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, device value could not be set");
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final InterruptedException e) {
            log.trace("The waiting for the answer was interrupted", e);
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final DeviceNotFoundException e) {
            log.trace("No device known with that address");
            throw NotificationUtil.getRpcRemoteException(e);
        } finally {
            this.queueMap.remove(requestID);
        }

    }

    @Override
    @RpcMethod("getLinks")
    public LinkInfo[] getLinks(final String address, final Integer flags) {
        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: getLinks called " + address + " -> " + flags);
            }

            int internalFlags = 0; // default mode
            if (flags != null) {
                internalFlags = flags;
            }

            final LinkInfo[] links;
            // A null or blank address lists every link. DeviceUtil receives flags exactly as
            // passed, null included, and only the bit checks below use the defaulted value.
            if ((address == null) || address.trim().isEmpty()) {
                links = DeviceUtil.getAllLinks(flags, this.vertx);
            } else {
                links = DeviceUtil.getLinks(address, flags, this.vertx);
            }

            if (internalFlags != 0) {
                for (int i = 0; i < links.length; i++) {
                    if ((internalFlags & 2) != 0) {
                        // Each paramset read uses its own ID and queue, removed in its own finally
                        // block. One unsuccessful reply aborts the whole getLinks call, and the
                        // links read so far are not returned.
                        final int requestID = this.getNextRequestID();
                        try {
                            if (log.isTraceEnabled()) {
                                log.trace(
                                        "RPCMethod: getLinks: get Sender parameter set for address {}; flags: {}; requestID: {} ",
                                        address, flags, requestID);
                            }
                            final ShareableResponseQueue q = new ShareableResponseQueue();

                            this.queueMap.put(requestID, q);

                            // The sender's paramset is asked for with the receiver as the second
                            // argument. The receiver read below swaps the two.
                            DeviceUtil.getParameterSet(links[i].getSender(), links[i].getReceiver(), requestID,
                                    this.vertx);

                            final JsonObject result = q.poll(this.responseTimeout, TimeUnit.SECONDS);

                            if (!NotificationUtil.isResponseSuccessful(result)) {
                                throw NotificationUtil.getRpcRemoteException(result);
                            }
                            links[i].setSenderParameter(NotificationUtil.getParameterset(result));
                        } finally {
                            this.queueMap.remove(requestID);
                        }
                    }

                    if ((internalFlags & 4) != 0) {
                        final int requestID = this.getNextRequestID();
                        try {
                            if (log.isTraceEnabled()) {
                                log.trace(
                                        "RPCMethod: getLinks: get Receiver parameter set for address {}; flags: {}; requestID: {} ",
                                        address, flags, requestID);
                            }
                            final ShareableResponseQueue q = new ShareableResponseQueue();

                            this.queueMap.put(requestID, q);

                            DeviceUtil.getParameterSet(links[i].getReceiver(), links[i].getSender(), requestID,
                                    this.vertx);

                            final JsonObject result = q.poll(this.responseTimeout, TimeUnit.SECONDS);

                            if (!NotificationUtil.isResponseSuccessful(result)) {
                                throw NotificationUtil.getRpcRemoteException(result);
                            }
                            links[i].setReceiverParameter(NotificationUtil.getParameterset(result));
                        } finally {
                            this.queueMap.remove(requestID);
                        }
                    }

                    // A missing description is only logged and left unset, so unlike a failed
                    // paramset read it does not fail the call.
                    if ((internalFlags & 8) != 0) {
                        try {
                            final List<DeviceDescription> devices =
                                    DeviceUtil.getDeviceDescriptions(links[i].getSender(), this.vertx);
                            for (final DeviceDescription deviceDescription : devices) {
                                if (deviceDescription.getAddress().equals(links[i].getSender())) {
                                    links[i].setSenderDescription(deviceDescription);
                                    break;
                                }
                            }
                        } catch (final DeviceNotFoundException e) {
                            log.debug("Could not determine sender description from " + links[i]);
                        }
                    }

                    if ((internalFlags & 0x10) != 0) {
                        try {
                            final List<DeviceDescription> devices =
                                    DeviceUtil.getDeviceDescriptions(links[i].getReceiver(), this.vertx);
                            for (final DeviceDescription deviceDescription : devices) {
                                if (deviceDescription.getAddress().equals(links[i].getReceiver())) {
                                    links[i].setReceiverDescription(deviceDescription);
                                    break;
                                }
                            }
                        } catch (final DeviceNotFoundException e) {
                            log.debug("Could not determine receiver description from " + links[i]);
                        }
                    }
                }
            }
            return links;
        } catch (final DeviceNotFoundException e) {
            log.trace("No device known with that address");
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final InterruptedException e) {
            log.trace("The waiting for the answer was interrupted", e);
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, links could not be retrieved");
            throw NotificationUtil.getRpcRemoteException(e);
        }
    }

    @Override
    @RpcMethod("addLink")
    public void addLink(final String sender, final String receiver, final String name, final String description) {
        final int requestID = this.getNextRequestID();
        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: addLink called for sender {}; receiver {}; requestID: {}", sender, receiver,
                        requestID);
            }
            final ShareableResponseQueue q = new ShareableResponseQueue();

            this.queueMap.put(requestID, q);

            // DeviceUtil returns how many replies to expect. Only the value 2 makes the method
            // wait a second time.
            final int expectedResponses = DeviceUtil.addLink(sender, receiver, name, description, requestID, this.vertx);

            JsonObject result = q.poll(this.responseTimeout, TimeUnit.SECONDS);
            if (!NotificationUtil.isResponseSuccessful(result)) {
                if (NotificationUtil.isTransmissionPendingResult(result)) {
                    throw NotificationUtil.createTransmissionPendingRpcRemoteException();
                }
                throw NotificationUtil.getRpcRemoteException(result);
            }
            // Name and description are stored after the first successful reply and before the
            // second one is awaited, so they stay stored even if the second reply fails.
            DeviceUtil.setLinkInfo(sender, receiver, name, description, this.vertx);

            if (expectedResponses == 2) {
                result = q.poll(this.responseTimeout, TimeUnit.SECONDS);
                if (!NotificationUtil.isResponseSuccessful(result)) {
                    if (NotificationUtil.isTransmissionPendingResult(result)) {
                        throw NotificationUtil.createTransmissionPendingRpcRemoteException();
                    }
                    throw NotificationUtil.getRpcRemoteException(result);
                }
            }

        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, device link could not be created");
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final DeviceNotFoundException e) {
            log.trace("No device known with that address");
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final InterruptedException e) {
            log.trace("The waiting for the answer was interrupted", e);
            throw NotificationUtil.getRpcRemoteException(e);
        } finally {
            this.queueMap.remove(requestID);
        }
    }

    @Override
    @RpcMethod("removeLink")
    public void removeLink(final String sender, final String receiver) {

        final int requestID = this.getNextRequestID();

        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: removeLink called for sender: {}; receiver: {}; requestID: {}", sender,
                        receiver, requestID);
            }
            final ShareableResponseQueue q = new ShareableResponseQueue();

            this.queueMap.put(requestID, q);

            // As in addLink, a return value of 2 means a second reply follows on the same queue.
            final int expectedResponses = DeviceUtil.removeLink(sender, receiver, requestID, this.vertx);

            JsonObject result = q.poll(this.responseTimeout, TimeUnit.SECONDS);
            if (!NotificationUtil.isResponseSuccessful(result)) {
                if (NotificationUtil.isTransmissionPendingResult(result)) {
                    throw NotificationUtil.createTransmissionPendingRpcRemoteException();
                }
                throw NotificationUtil.getRpcRemoteException(result);
            }
            if (expectedResponses == 2) {
                result = q.poll(this.responseTimeout, TimeUnit.SECONDS);
                if (!NotificationUtil.isResponseSuccessful(result)) {
                    if (NotificationUtil.isTransmissionPendingResult(result)) {
                        throw NotificationUtil.createTransmissionPendingRpcRemoteException();
                    }
                    throw NotificationUtil.getRpcRemoteException(result);
                }
            }

        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, device link could not be removed");
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final DeviceNotFoundException e) {
            log.trace("No device known with that address");
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final InterruptedException e) {
            log.trace("The waiting for the answer was interrupted", e);
            throw NotificationUtil.getRpcRemoteException(e);
        } finally {
            this.queueMap.remove(requestID);
        }
    }

    @Override
    @RpcMethod("setLinkInfo")
    public void setLinkInfo(final String sender, final String receiver, final String name,
            final String description) {
        if (log.isTraceEnabled()) {
            log.trace("RPCMethod: setLinkInfo called " + sender + " <-> " + receiver);
        }
        try {
            DeviceUtil.setLinkInfo(sender, receiver, name, description, this.vertx);
        } catch (final DeviceNotFoundException e) {
            log.trace("No device known with that address");
            throw NotificationUtil.getRpcRemoteException(e);
        }
    }

    @Override
    @RpcMethod("getLinkInfo")
    public LinkShortInfo getLinkInfo(final String sender, final String receiver) {
        if (log.isTraceEnabled()) {
            log.trace("RPCMethod: getLinkInfo called " + sender + " <-> " + receiver);
        }

        try {
            return DeviceUtil.getLinkInfo(sender, receiver, this.vertx);
        } catch (final DeviceNotFoundException e) {
            log.trace("No device known with that address");
            throw NotificationUtil.getRpcRemoteException(e);
        }
    }

    @Override
    @RpcMethod("activateLinkParamset")
    public void activateLinkParameterSet(final String address, final String peerAddress,
            final Boolean longPress) {
        final NotImplementedException unknownMethodException =
                new NotImplementedException("activateLinkParamset");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("determineParameter")
    public void determineParameter(final String address, final String paramsetKey, final String parameterId) {
        final NotImplementedException unknownMethodException = new NotImplementedException("determineParameter");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("deleteDevice")
    public void deleteDevice(final String address, final Integer flags) {
        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: deleteDevice called " + address + " -> " + flags);
            }
            // The first attempt always sends the exclude, and doDeleteDevice decides whether a
            // forced retry follows.
            doDeleteDevice(address, flags, true);

        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, device link could not be removed");
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final InterruptedException e) {
            log.trace("The waiting for the answer was interrupted", e);
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final DeviceNotFoundException e) {
            log.trace("No device known with that address");
            throw NotificationUtil.getRpcRemoteException(e);
        }
    }

    /**
     * Each attempt takes its own request ID and queue. A failed attempt that sent the exclude is
     * retried once without it, but only when the DELETE_FLAG_FORCE bit is set in flags. The
     * recursion is at most one level deep, because the retry passes false and a failure with false
     * always throws. The outer attempt's queue stays registered until the retry returns.
     */
    private void doDeleteDevice(final String address, final Integer flags, final boolean sendExclude)
            throws AccessPointNotFoundException, InterruptedException, DeviceNotFoundException {
        final int requestID = this.getNextRequestID();
        if (log.isTraceEnabled()) {
            log.trace(
                    "RPCMethod: doDeleteDevice called for address: {}; flags: {}; sendExclude: {}; requestID: {}",
                    address, flags, sendExclude, requestID);
        }
        final ShareableResponseQueue q = new ShareableResponseQueue();

        this.queueMap.put(requestID, q);

        try {
            DeviceUtil.excludeDevice(address, flags, requestID, this.vertx, sendExclude);
            final JsonObject result = q.poll(this.responseTimeout, TimeUnit.SECONDS);

            if (NotificationUtil.isResponseSuccessful(result)) {
                return;
            }
            if (!sendExclude) {
                throw NotificationUtil.createDeleteDeviceRpcRemoteException(result);
            }
            // Example: with the force bit set, a failed first reply leads to a second attempt
            // without the exclude, and if that attempt fails too it throws the delete-device
            // exception. Without the force bit the first failure throws at once.
            if ((flags.intValue() & DeviceUtil.DELETE_FLAG_FORCE) == 0) {
                throw NotificationUtil.createDeleteDeviceRpcRemoteException(result);
            }

            // retry without sending the exclude
            doDeleteDevice(address, flags, false);
        } finally {
            this.queueMap.remove(requestID);
        }
    }

    @Override
    @RpcMethod("abortDeleteDevice")
    public void abortDeleteDevice(final String address) {
        final NotImplementedException unknownMethodException = new NotImplementedException("abortDeleteDevice");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("setInstallMode")
    public void setInstallMode(final Boolean on, final Integer time, final String address) {
        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: setInstallMode called " + address + " -> " + time);
            }

            // A null time becomes 60. The value is passed on as given, with no range check here.
            int internalTime = 60; // default value
            if (time != null) {
                internalTime = time;
            }

            // on is unboxed here, so it must not be null. The address is passed through unchanged.
            AccessPointUtil.setInclusionMode(on.booleanValue(), internalTime, address, this.vertx);
        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, install mode could not be set");
            throw NotificationUtil.getRpcRemoteException(e);
        }
    }

    @Override
    @RpcMethod("setInstallModeWithWhitelist")
    public void setInstallModeWithWhitelist(final Boolean on, final Integer time,
            final RpcStruct[] whitelistValues) {
        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: setInstallMode called " + whitelistValues + " -> " + time);
            }

            // Same default as setInstallMode. Here on is passed boxed, together with the whitelist
            // entries.
            int internalTime = 60; // default value
            if (time != null) {
                internalTime = time;
            }

            AccessPointUtil.setInclusionMode(on, internalTime, whitelistValues, this.vertx);
        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, install mode could not be set");
            throw NotificationUtil.getRpcRemoteException(e);
        }
    }

    @Override
    @RpcMethod("getInstallMode")
    public int getInstallMode() {
        if (log.isTraceEnabled()) {
            log.trace("RPCMethod: getInstallMode called");
        }

        try {
            // The value comes straight from AccessPointUtil. The only failure reported is a
            // missing access point.
            return AccessPointUtil.getInclusionMode(this.vertx);
        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, install mode could not be set");
            throw NotificationUtil.getRpcRemoteException(e);
        }
    }

    @Override
    @RpcMethod("getKeyMismatchDevice")
    public String getKeyMismatchDevice(final boolean reset) {
        return "";
    }

    @Override
    @RpcMethod("setTempKey")
    public void setTempKey(final String passPhrase) {
        final NotImplementedException unknownMethodException = new NotImplementedException("setTempKey");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("addDevice")
    public DeviceDescription addDevice(final String serialNumber) {
        final NotImplementedException unknownMethodException = new NotImplementedException("addDevice");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("searchDevices")
    public int countNewDevices() {
        final NotImplementedException unknownMethodException = new NotImplementedException("searchDevices");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("changeKey")
    public void changeKey(final String passPhrase) {
        final NotImplementedException unknownMethodException = new NotImplementedException("changeKey");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("listTeams")
    public DeviceDescription[] listTeams() {
        final NotImplementedException unknownMethodException = new NotImplementedException("listTeams");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("setTeam")
    public void setTeam(final String channelAddress, final String teamAddress) {
        final NotImplementedException unknownMethodException = new NotImplementedException("setTeam");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("restoreConfigToDevice")
    public void restoreConfigToDevice(final String address) {
        final NotImplementedException unknownMethodException = new NotImplementedException("restoreConfigToDevice");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("clearConfigCache")
    public void clearConfigCache(final String address) {
        final NotImplementedException unknownMethodException = new NotImplementedException("clearConfigCache");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("rssiInfo")
    public RpcStruct rssiInfo() {
        final NotImplementedException unknownMethodException = new NotImplementedException("rssiInfo");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("updateFirmware")
    public boolean updateFirmware(final String device) {
        final NotImplementedException unknownMethodException = new NotImplementedException("updateFirmware");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("refreshDeployedDeviceFirmwareList")
    public void refreshDeployedDeviceFirmwareList() {
        final FirmwareLoaderBaseCommandDTO initFirmwareUpdates = new FirmwareLoaderBaseCommandDTO(FirmwareLoaderCommandType.FIRMWARE_UPDATE_COMMAND_LOAD_ALL);
        this.vertx.eventBus().send("firmware.update.loader.command", initFirmwareUpdates.toJson());
    }

    @Override
    @RpcMethod("installFirmware")
    public boolean installFirmware(final String device) {
        final int requestID = this.getNextRequestID();
        try {
            ShareableResponseQueue q;
            JsonObject result;
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: installFirmware called for device: {}; requestID: {}", device, requestID);
            }

            if (!DeviceUtil.isUpdateInstallable(device, this.vertx)) {
                return false;
            }
            q = new ShareableResponseQueue();

            this.queueMap.put(requestID, q);
            DeviceUtil.installUpdate(device, requestID, this.vertx);
            result = q.poll(this.responseTimeout, TimeUnit.SECONDS);
            if (NotificationUtil.isResponseSuccessful(result)) {
                return true;
            } else if (DeviceUtil.isDeviceNonPermanentListener(device, this.vertx) ||
                    DeviceUtil.isDeviceSmokeDetector(device, this.vertx)) {
                if (NotificationUtil.isTransmissionPendingResult(result)) {
                    // One SIMPLE_EVENT setting UPDATE_PENDING to true on the device's channel 0
                    // goes to each interface ID in the shared "legacy.clients" map. Example: with
                    // two registered clients, two messages are queued before the exception is
                    // thrown.
                    final LocalMap<String, LegacyBackendClient> backendClients =
                            this.vertx.sharedData().getLocalMap("legacy.clients");
                    final String deviceId = DeviceUtil.getDeviceID(device, this.vertx);
                    for (final String interfaceId : backendClients.keySet()) {
                        final JsonObject updatePendingMsg = new JsonObject();
                        updatePendingMsg.put("INTERFACE_ID", interfaceId);
                        updatePendingMsg.put("NOTIFICATION_TYPE", "SIMPLE_EVENT");
                        updatePendingMsg.put("device.id", DeviceUtil.getChannelAddress(deviceId, 0));
                        updatePendingMsg.put("device.parameter.name", "UPDATE_PENDING");
                        updatePendingMsg.put("device.parameter.value", true);
                        this.vertx.eventBus().send("QUEUE_LEGACY_BACKEND_NOTIFICATION", updatePendingMsg);
                    }
                    throw NotificationUtil.createTransmissionPendingRpcRemoteException();
                }
                return false;
            } else {
                return false;
            }
        } catch (final DeviceNotFoundException e) {
            log.trace("No device known, the update could not be installed");
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, the update could not be installed");
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final InterruptedException e) {
            log.trace("The waiting for the answer was interrupted", e);
            throw NotificationUtil.getRpcRemoteException(e);
        } finally {
            this.queueMap.remove(requestID);
        }
    }

    @Override
    @RpcMethod("getLinkPeers")
    public String[] getLinkPeers(final String address) {
        final int requestID = this.getNextRequestID();
        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: getLinkPeers called for device: {}; requestID: {}", address, requestID);
            }
            return DeviceUtil.getLinkPeers(address, this.vertx);
        } catch (final DeviceNotFoundException e) {
            log.trace("No device known, the link peers could not be determined");
            throw NotificationUtil.getRpcRemoteException(e);
        } finally {
            this.queueMap.remove(requestID);
        }
    }

    @Override
    @RpcMethod("logLevel")
    public int getLogLevel() {
        final NotImplementedException unknownMethodException = new NotImplementedException("logLevel");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("logLevel")
    public void setLogLevel(final int level) {
        final NotImplementedException unknownMethodException = new NotImplementedException("logLevel");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("reportValueUsage")
    public boolean reportValueUsage(final String address, final String valueId, final Integer refCounter) {
        final int requestID = this.getNextRequestID();
        try {
            if (log.isTraceEnabled()) {
                log.trace("RPCMethod: reportValueUsage called " + address);
            }

            final ShareableResponseQueue q = new ShareableResponseQueue();

            this.queueMap.put(requestID, q);

            final boolean waitForResponse = DeviceUtil.createCentralLink(address, requestID, this.vertx);
            if (!waitForResponse) {
                return true;
            }

            final JsonObject result = q.poll(this.responseTimeout, TimeUnit.SECONDS);

            if (!NotificationUtil.isResponseSuccessful(result)) {
                if (NotificationUtil.isTransmissionPendingResult(result)) {
                    throw NotificationUtil.createTransmissionPendingRpcRemoteException();
                }
                throw NotificationUtil.getRpcRemoteException(result);
            }
            return true;
        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, device link could not be removed");
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final DeviceNotFoundException e) {
            log.trace("No device known with that address");
            throw NotificationUtil.getRpcRemoteException(e);
        } catch (final InterruptedException e) {
            log.trace("The waiting for the answer was interrupted", e);
            throw NotificationUtil.getRpcRemoteException(e);
        } finally {
            this.queueMap.remove(requestID);
        }
    }

    @Override
    @RpcMethod("setBidcosInterface")
    public void setBidcosInterface(final String deviceAddress, final String interfaceAddress,
            final Boolean roaming) {
        final NotImplementedException unknownMethodException = new NotImplementedException("setBidcosInterface");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("listBidcosInterfaces")
    public InterfaceInfo[] listBidcosInterfaces() {
        try {
            // Comes straight from AccessPointUtil, with no request or reply queue.
            return AccessPointUtil.getInterfaceInfo(this.vertx);
        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, the interface list could not be retrieved");
            throw NotificationUtil.getRpcRemoteException(e);
        }
    }

    @Override
    @RpcMethod("getServiceMessages")
    public Object[][] getServiceMessages() {
        log.trace("call getServiceMessages");
        // The set service values of the devices' maintenance channels: true, or a non-zero code.
        final List<Object[]> services = new ArrayList<>();
        final LocalMap<String, IDevice> devices = this.vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");
        for (final IDevice device : devices.values()) {
            for (final String key : SERVICE_MESSAGE_KEYS) {
                final IParameterValue value = device.getChannel(DeviceUtil.MAINTENANCE_CHANNEL_IDX).getParameterValue(key);
                // Only true or a non-zero number counts. Example: LOW_BAT true and ERROR_CODE 3
                // give two rows, while ERROR_CODE 0, false or a missing value give none. Rows
                // follow the map's iteration order across devices, then the key order within a
                // device.
                if (value != null && (Boolean.TRUE.equals(value.getValue())
                        || (value.getValue() instanceof Number && ((Number) value.getValue()).intValue() != 0))) {
                    services.add(new Object[] {DeviceUtil.getChannelAddress(device.getID(), DeviceUtil.MAINTENANCE_CHANNEL_IDX), key, value.getValue()});
                }
            }
        }
        // When no parameter is set, the result is an empty array, not null.
        return services.toArray(new Object[0][]);
    }

    @Override
    @RpcMethod("getVersion")
    public String getVersion() {
        return "1.0.8";
    }

    @Override
    @RpcMethod("setInterfaceClock")
    public boolean setInterfaceClock(final int utcSeconds, final int offsetMinutes) {
        final NotImplementedException unknownMethodException = new NotImplementedException("setInterfaceClock");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("replaceDevice")
    public boolean replaceDevice(final String oldDeviceAddress, final String newDeviceAddress) {
        final NotImplementedException unknownMethodException = new NotImplementedException("replaceDevice");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("listReplaceableDevices")
    public DeviceDescription[] listReplaceableDevices(final String addressNewDevice,
            final int deviceReplaceLevel) {
        final NotImplementedException unknownMethodException = new NotImplementedException("listReplaceableDevices");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("listReplaceableDevices")
    public DeviceDescription[] listReplaceableDevices(final String newDeviceAddress) {
        final NotImplementedException unknownMethodException = new NotImplementedException("listReplaceableDevices");
        throw NotificationUtil.getRpcRemoteException(unknownMethodException);
    }

    @Override
    @RpcMethod("ping")
    public boolean ping(final String callerID) {
        try {
            // Sends a pong through AccessPointUtil with a fresh request ID but no queue, so
            // nothing is awaited. False means only that no access point is known.
            AccessPointUtil.sendPong(this.vertx, callerID, this.getNextRequestID());
            return true;
        } catch (final AccessPointNotFoundException e) {
            log.trace("No access point known, the pong could not be sent");
            return false;
        }
    }

    /**
     * Replaces the scheme of the given url with "http://", or prefixes it if there is none.
     */
    private String getUrlAsHttpUrl(final String url) {
        String httpUrl = "http://";
        final String[] urlParts = url.split("//");
        if (urlParts.length == 2) {
            httpUrl = httpUrl + urlParts[1];
        } else {
            httpUrl = httpUrl + url;
        }
        return httpUrl;
    }

    /**
     * IDs always lie between 1 and Integer.MAX_VALUE. After Integer.MAX_VALUE the increment
     * overflows to a negative number and is reset, so the next ID is 1. Because -1 is never handed
     * out, getValue's -1 entry cannot collide with a real request ID.
     */
    private int getNextRequestID() {
        this.lastRequestID++;
        if (this.lastRequestID <= 0) {
            this.lastRequestID = 1;
        }
        return this.lastRequestID;
    }

}
