package de.eq3.cbcs.server.core.otau;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.eq3.cbcs.devicedescription.DeviceType;
import de.eq3.cbcs.devicedescription.HMIPDeviceDescription;
import de.eq3.cbcs.devicemanagement.HMIPAccessPoint;
import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.devicemanagement.HMIPDeviceFirmwareUpdateState;
import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.IParameterValue;
import de.eq3.cbcs.devicemanagement.Transaction;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameFactory;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrame;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrameAnswerStatusType;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrameType;
import de.eq3.cbcs.server.core.SGTIN;
import de.eq3.cbcs.server.core.devicedescriptions.DeviceTypeMapKey;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPDevice;
import de.eq3.cbcs.server.core.devicemanagement.TransactionTaskFactory;
import de.eq3.cbcs.server.core.otau.handler.AbstractUpdateHandler;
import de.eq3.cbcs.server.core.otau.handler.EventListenerUnicastHandler;
import de.eq3.cbcs.server.core.otau.handler.PermanentListenerMulticastHandler;
import de.eq3.cbcs.server.core.otau.handler.PermanentListenerUnicastHandler;
import de.eq3.cbcs.server.core.otau.util.DivergentDeviceTypeEntry;
import de.eq3.cbcs.server.core.otau.util.DivergentDeviceTypeList;
import de.eq3.cbcs.server.core.otau.util.FirmwareImage;
import de.eq3.cbcs.server.core.otau.util.HMIPDeviceByErrorComparator;
import de.eq3.cbcs.server.core.vertx.dto.StartWorkerDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.command.OTAUBaseCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.command.OTAUDeviceTypeCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.command.OTAUGenericDeviceCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.notification.OTAUBaseNotificationDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.notification.OTAUGenericDeviceFrameDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.notification.OTAUTransactionPendingDoUpdateDeviceEventDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.notification.OTAUTransactionPendingUpdateDeviceEventDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.response.OTAUBaseHandlerResponseDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.response.OTAUDeviceAbortedHandlerResponse;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceCommandType;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceDeviceCommandDTO;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;
import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.contract.Condition;
import de.eq3.cbcs.vertx.contract.EnsuresCondition;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointDevicesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BaseNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceUpdateStateNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDescDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceTypeDTO;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.Handler;
import io.vertx.core.eventbus.Message;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The DeviceBackgroundUpdateSubsystem manages the OTAU handlers, which take care of the device specific updates. For the
 * different listener modes (permanent, event, burst) there are different kinds of handlers.
 * 
 * For permanent listeners a watchdog periodically starts handlers on the queued access points according to priority
 * <ol>
 * <li>Multicast - interrupted update programming</li>
 * <li>Unicast - interrupted update programming</li>
 * <li>Multicast</li>
 * <li>Unicast</li>
 * </ol>
 * 
 * Event listeners get a unicast handler when a pending update event is received.
 */
public class DeviceBackgroundUpdateSubsystem extends AbstractVerticle {

    private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(DeviceBackgroundUpdateSubsystem.class);

    /**
     * Maximum number of devices updated with one multicast OTAU handler
     */
    private static final int MAX_MULTICAST_DEVICES_PER_HANDLER = 8;

    /**
     * Error count barrier for devices. If the error count of a device does not exceed this threshold, then this
     * device may be included in a multicast OTAU handler. Otherwise the device will only be updated by
     * a unicast OTAU handler.
     */
    private static final int MULTICAST_PERMANENT_ERROR_THRESHOLD = 5;

    /**
     * Interval for starting next handlers in milliseconds
     */
    private static final int START_HANDLER_INTERVAL = 15000;

    /**
     * Interval for logging OTAU handler pool utilization to console in milliseconds
     */
    private static final int HANDLER_POOL_LOG_INTERVAL = 300000;

    /**
     * Update ID value for multicast handler
     */
    private static final byte UPDATE_ID_MULTICAST = 0x01;

    /**
     * Update ID value for unicast handler
     */
    private static final byte UPDATE_ID_UNICAST_PERMANENT = 0x02;

    /**
     * Update ID value for event handler
     */
    private static final byte UPDATE_ID_UNICAST_EVENT = 0x03;

    /**
     * List of AccessPoints with devices to be updated. Prioritized by order.
     */
    private final List<ShareableHMIPAccessPoint> apQueue = new ArrayList<>();

    /**
     * Map of active handler with listener mode permanent
     */
    private Map<String, AbstractUpdateHandler> activePermanentHandlers = new HashMap<>();

    /**
     * Map of active handlers with listener mode event (unicast)
     */
    private Map<String, AbstractUpdateHandler> activeEventHandlers = new HashMap<>();

    /**
     * Map of handlers for their devices
     * (key: deviceID / value: OTAU handler ID)
     */
    private Map<String, String> deviceIdToHandlerIdMap = new HashMap<>();

    /**
     * Map of handlers for their accesspoints
     * (key: accesspoint ID / value: OTAU handler ID)
     */
    private Map<String, String> accesspointIdToHandlerIdMap = new HashMap<>();

    /**
     * Firmware map for distributing to devices
     */
    private LocalMap<DeviceTypeMapKey, FirmwareImage> firmwareMap;

    /**
     * Device map containing the HMIP device information
     */
    private LocalMap<String, ShareableHMIPDevice> deviceMap;

    /**
     * Map containing the Access Point information
     */
    private LocalMap<String, ShareableHMIPAccessPoint> accessPointMap;

    /**
     * Map of devices, which show wrong behavior concerning their device type in OTAU communication
     */
    private Map<DeviceTypeMapKey, DivergentDeviceTypeEntry> divergentDeviceTypeMap;

    /**
     * Marker for event listener whether this listener is already set to pending updates
     */
    private boolean eventListenerRegisteredFlag = false;

    /**
     * Whether permanent listeners of the same device type may be updated together by a multicast handler
     */
    private boolean multicastEnabled;

    /**
     * Max number of permanent handlers, which could run in parallel
     */
    private int maxPermanentHandlers;

    /**
     * Max number of event handlers, which could run in parallel
     */
    private int maxEventHandlers;

    /**
     * Threshold of active event handlers, at or below which event listeners are registered for pending updates again
     */
    private int eventHandlersRegisterThreshold;

    /**
     * Check interval passed to the multicast handlers
     */
    private int checkInterval;

    @Override
    @EnsuresCondition("firmware.update.subsystem.started")
    public void start() throws Exception {
        super.start();

        multicastEnabled = Optional.ofNullable(vertx.getOrCreateContext().config().getBoolean("FirmwareUpdate.BG.OTAU.Multicast.Enabled")).orElse(Boolean.TRUE);
        maxPermanentHandlers = Optional.ofNullable(vertx.getOrCreateContext().config().getInteger("FirmwareUpdate.BG.OTAU.handlers.max.permanent")).orElse(50);
        maxEventHandlers = Optional.ofNullable(vertx.getOrCreateContext().config().getInteger("FirmwareUpdate.BG.OTAU.handlers.max.event")).orElse(50);
        eventHandlersRegisterThreshold = Optional.ofNullable(vertx.getOrCreateContext().config().getInteger("FirmwareUpdate.BG.OTAU.handlers.event.register.threshold")).orElse(40);
        checkInterval = Optional.ofNullable(vertx.getOrCreateContext().config().getInteger("FirmwareUpdate.BG.OTAU.handlers.multicast.check.interval")).orElse(50);

        deviceMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");
        firmwareMap = vertx.sharedData().getLocalMap("server.core.vertx.firmwareimages");
        accessPointMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.accesspoints");

        // Read the divergent device type definitions
        divergentDeviceTypeMap = new HashMap<>();
        String divergentDeviceTypeFile = ServiceProperties.get("FirmwareUpdate.BG.OTAU.divergent.device.type.definition.file");
        // An empty property skips the file; a missing or unreadable file is only logged, leaving
        // the divergent map empty.
        if (!divergentDeviceTypeFile.isEmpty()) {
            buildDivergentDeviceTypeMap(divergentDeviceTypeFile);
        }

        // Register Eventbus listeners
        vertx.eventBus().consumer("firmware.update.handler.response", handlerResponseHandler);
        vertx.eventBus().consumer("firmware.update.subsystem.command", updateSubCommandHandler);
        vertx.eventBus().consumer("backend.notification.hmip", backendNotificationHandler);
        vertx.eventBus().consumer("firmware.update.notification", updateNotificationHandler);

        // Register timer for check interval of handler watchdog and log OTAU handler pool utilization
        vertx.setPeriodic(START_HANDLER_INTERVAL, watchdogHandler);

        vertx.setPeriodic(HANDLER_POOL_LOG_INTERVAL, (value) -> {
            logger.info("SYSTEM: Permanent-/Burstlistener Handler utilization: {}/{} used", activePermanentHandlers.size(), maxPermanentHandlers);
            logger.info("SYSTEM: Eventlistener Handler utilization: {}/{} used", activeEventHandlers.size(), maxEventHandlers);
        });

        Condition.fulfilled(this);
    }

    /**
     * This method reads a definition file, which defines the divergent device types for specific devices.
     * 
     * @param divergentDeviceTypeFile the path of the file with information about the divergent device types
     */
    private void buildDivergentDeviceTypeMap(String divergentDeviceTypeFile) {

        File f = new File(divergentDeviceTypeFile);
        if (f.canRead()) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                DivergentDeviceTypeList divergentDeviceTypeList = mapper
                        .reader()
                        .forType(DivergentDeviceTypeList.class)
                        .readValue(f);

                for (DivergentDeviceTypeEntry entry : divergentDeviceTypeList.getDivergentDeviceTypes()) {
                    this.divergentDeviceTypeMap.put(new DeviceTypeMapKey(
                            entry.getManufacturerCode(),
                            entry.getDeviceTypeId()), entry);
                }

            }
            catch (Exception e) {
                logger.error("Could not parse " + divergentDeviceTypeFile, e);
            }
        }
        else {
            logger.debug("Cannot read " + divergentDeviceTypeFile);
        }
    }

    /**
     * Adds all deviceIds to handlerId map for easy lookup
     * 
     * @param handlerId
     * @param deviceIds
     */
    private void addDeviceIdsToHandlerMapping(String handlerId, Set<String> deviceIds) {
        for (String deviceId : deviceIds) {
            this.deviceIdToHandlerIdMap.put(deviceId, handlerId);
        }
    }

    /**
     * Removes all deviceIds from handlerId map
     * 
     * @param deviceIds
     */
    private void removeDeviceIdsFromHandlerMapping(Set<String> deviceIds) {
        for (String deviceId : deviceIds) {
            this.deviceIdToHandlerIdMap.remove(deviceId);
        }
    }

    /**
     * Event bus listener for notifications.
     * It listens to OTAU frame events, OTAU transaction command responses
     * and pending (do) update events of event listeners.
     */
    Handler<Message<JsonObject>> updateNotificationHandler = new Handler<Message<JsonObject>>() {

        @Override
        public void handle(Message<JsonObject> message) {

            OTAUBaseNotificationDTO otauBaseNotificationDTO = new OTAUBaseNotificationDTO();
            otauBaseNotificationDTO.init(message.body());

            switch (otauBaseNotificationDTO.getNotificationType()) {

            case FIRMWARE_UPDATE_OTAU_FRAME_EVENT:
            case FIRMWARE_UPDATE_TRANSACTION_COMMAND_RESPONSE:

                OTAUGenericDeviceFrameDTO deviceFrameDTO = new OTAUGenericDeviceFrameDTO();
                deviceFrameDTO.init(message.body());

                if (deviceFrameDTO.getDeviceId() != null) {

                    if (deviceIdToHandlerIdMap.containsKey(deviceFrameDTO.getDeviceId())) {
                        // forward this notification to the responsible handler
                        vertx.eventBus().publish("HANDLER_NOTIFICATION_" + "OTAU_HANDLER_" + deviceIdToHandlerIdMap
                                .get(deviceFrameDTO.getDeviceId()), message.body());
                    }
                    else {

                        HMIPDevice device = deviceMap.get(deviceFrameDTO.getDeviceId());
                        if (device == null) {
                            return;
                        }

                        try {

                            OTAUFrame frame = (OTAUFrame) HomeMaticIPFrameFactory.parseFrameData(deviceFrameDTO.getFrameData());

                            // A device with no handler that reports a missing update frame is sent
                            // an init frame with update ID 0; this applies only to devices absent
                            // from deviceIdToHandlerIdMap.
                            if (frame.getOTAUFrameType() == OTAUFrameType.UPDATE_STATUS &&
                                    frame.getAnswer().getStatusType() == OTAUFrameAnswerStatusType.NAK_MISSING_UPDATE_FRAME) {

                                logger.debug("AP {}: Sending Init with update id 0 to device {}",
                                        deviceFrameDTO.getAccessPointId(), deviceFrameDTO.getDeviceId());

                                OTAUFrame outFrame = createFakeInitFrame(device);
                                // The caller ID and request ID -1 are fixed for this transaction;
                                // no notification routing in this class uses them.
                                createAndStartUpdateTransaction(outFrame, device, "foo", -1);

                            }

                        }
                        catch (Exception e) {

                            logger.warn("AP {}: OTAU Frame from device {} could not be parsed {}",
                                    deviceFrameDTO.getAccessPointId(), deviceFrameDTO.getDeviceId(), e);
                        }
                    }
                }

                break;

            case FIRMWARE_UPDATE_TRANSACTION_PENDING_UPDATE_DEVICE_EVENT:

                OTAUTransactionPendingUpdateDeviceEventDTO event = new OTAUTransactionPendingUpdateDeviceEventDTO();
                event.init(message.body());

                if (event.getDeviceId() != null) {

                    // Find device in device map and start new event handler on this AP
                    HMIPDevice device = deviceMap.get(event.getDeviceId());
                    if (device == null) {
                        return;
                    }

                    int eventHandlerCount = activeEventHandlers.size();

                    // At the limit the pending flag is cleared so the device stops asking; it is
                    // flagged again when capacity returns.
                    if (eventHandlerCount >= maxEventHandlers) {
                        // Reset event pending status
                        device.setFirmwareUpdatePending(false);
                        return;
                    }

                    // only one handler per AP
                    if (accesspointIdToHandlerIdMap.containsKey(device.getAccessPoint().getID())) {
                        return;
                    }

                    AbstractUpdateHandler handler = createUnicastHandler(device, EventListenerUnicastHandler.class);

                    if (handler != null) {
                        registerHandler(handler);
                        device.setFirmwareUpdatePending(false);

                        // A device already delivering resumes with start(false), keeping its
                        // update ID and delivering version.
                        if (device.getUpdateState() == HMIPDeviceFirmwareUpdateState.DELIVER_FIRMWARE_IMAGE) {
                            // device is already in transferring status, so continue without updating its parameters
                            handler.start(false);
                            return;
                        }
                        else {
                            updateDevice(device, handler);
                            handler.start(true);
                            return;
                        }
                    }

                }
                break;

            case FIRMWARE_UPDATE_TRANSACTION_PENDING_DO_UPDATE_DEVICE_EVENT:

                OTAUTransactionPendingDoUpdateDeviceEventDTO doUpdateEvent = new OTAUTransactionPendingDoUpdateDeviceEventDTO();
                doUpdateEvent.init(message.body());

                if (doUpdateEvent.getDeviceId() != null) {
                    HMIPDevice device = deviceMap.get(doUpdateEvent.getDeviceId());
                    if (device == null) {
                        return;
                    }
                    OTAUFrame frame = createDoFrame(device);
                    logger.debug("AP {}: Sending Update Do frame to device {}", device.getAccessPoint().getID(), device.getID());
                    // Sent with caller ID pending and request ID -2, which keeps these
                    // transactions apart from those started through a start update command.
                    createAndStartUpdateTransaction(frame, device, "pending", -2);
                }

                break;
            }
        }
    };

    /**
     * Event bus listener for backend notifications.
     * It routes notifications to the responsible handlers and checks
     * included and reincluded devices for updates.
     */
    Handler<Message<JsonObject>> backendNotificationHandler = new Handler<Message<JsonObject>>() {

        @Override
        public void handle(Message<JsonObject> message) {

            BaseNotificationDTO baseDTO = new BaseNotificationDTO();
            baseDTO.init(message.body());

            if (baseDTO.getNotificationType() == BackendNotificationType.UNKNOWN ||
                    baseDTO.getCallerId() == null) {
                return;
            }

            // Responses to commands a handler issued carry its ID as caller ID and are forwarded
            // to that handler's address.
            if (baseDTO.getCallerId().startsWith("OTAU_HANDLER_")) {

                // Basic routing
                vertx.eventBus().publish("BACKEND_NOTIFICATION_" + baseDTO.getCallerId(), message.body());

            }
            else if (baseDTO.getCallerId().equals("event")) {

                if (baseDTO.getNotificationType().getNotificationDTO() instanceof DeviceNotificationDTO) {
                    // Route event notification to respective handler
                    DeviceNotificationDTO deviceDTO = new DeviceNotificationDTO();
                    deviceDTO.init(message.body());

                    if (deviceDTO.getDeviceId() != null) {
                        if (deviceIdToHandlerIdMap.containsKey(deviceDTO.getDeviceId())) {
                            vertx.eventBus().publish("BACKEND_NOTIFICATION_" + "OTAU_HANDLER_" +
                                    deviceIdToHandlerIdMap.get(deviceDTO.getDeviceId()), message.body());
                        }
                    }
                }
            }
            else if (baseDTO.getCallerId().equals("otau.interval.response")) {

                // Route interval responses to respective handler
                AccessPointNotificationDTO accesspointDTO = new AccessPointNotificationDTO();
                accesspointDTO.init(message.body());

                if (accesspointDTO.getAccessPointId() != null) {

                    if (accesspointIdToHandlerIdMap.containsKey(accesspointDTO.getAccessPointId())) {
                        vertx.eventBus().publish("BACKEND_NOTIFICATION_" + "OTAU_HANDLER_" +
                                accesspointIdToHandlerIdMap.get(accesspointDTO.getAccessPointId()), message.body());
                    }
                }
            }
            else if (baseDTO.getNotificationType().getNotificationDTO() instanceof AccessPointNotificationDTO) {

                // Publish other command responses from accesspoints to respective handler
                AccessPointNotificationDTO accesspointDTO = new AccessPointNotificationDTO();
                accesspointDTO.init(message.body());

                if (accesspointDTO.getAccessPointId() != null) {

                    if (accesspointIdToHandlerIdMap.containsKey(accesspointDTO.getAccessPointId())) {
                        vertx.eventBus().publish("BACKEND_NOTIFICATION_" + "OTAU_HANDLER_" +
                                accesspointIdToHandlerIdMap.get(accesspointDTO.getAccessPointId()), message.body());
                    }
                }
            }

            // This switch runs after the routing above, so an included device notification is
            // routed and also checked.
            switch (baseDTO.getNotificationType()) {

            case DEVICE_INCLUDED:
            case DEVICE_REINCLUDED:

                AccessPointDevicesNotificationDTO apDevicesDTO = new AccessPointDevicesNotificationDTO();
                apDevicesDTO.init(message.body());

                // Each device of the notification is checked.
                for (DeviceDTO deviceDTO : apDevicesDTO.getDeviceDTOs()) {
                    HMIPDevice device = deviceMap.get(deviceDTO.getDeviceId());

                    if (device != null) {
                        checkDeviceForUpdate(device, true);
                    }
                }
                break;

            default:
                // Do nothing
            }
        }
    };

    /**
     * Event bus listener for otau subsystem command
     */
    Handler<Message<JsonObject>> updateSubCommandHandler = new Handler<Message<JsonObject>>() {

        @Override
        public void handle(Message<JsonObject> message) {

            OTAUBaseCommandDTO otauBaseCommandDTO = new OTAUBaseCommandDTO();
            otauBaseCommandDTO.init(message.body());

            switch (otauBaseCommandDTO.getCommandType()) {

            case FIRMWARE_UPDATE_COMMAND_CHECK_ALL_DEVICES:

                checkAllDevices();

                break;

            case FIRMWARE_UPDATE_COMMAND_CHECK_SINGLE_DEVICE:

                OTAUGenericDeviceCommandDTO checkDeviceDTO = new OTAUGenericDeviceCommandDTO();
                checkDeviceDTO.init(message.body());

                HMIPDevice checkDevice = deviceMap.get(checkDeviceDTO.getDeviceId());

                if (checkDevice != null) {
                    checkDeviceForUpdate(checkDevice, true);
                }

                break;

            case FIRMWARE_UPDATE_COMMAND_CHECK_ALL_DEVICES_OF_TYPE:

                OTAUDeviceTypeCommandDTO deviceTypeCommandDTO = new OTAUDeviceTypeCommandDTO();
                deviceTypeCommandDTO.init(message.body());

                DeviceTypeMapKey deviceType = deviceTypeCommandDTO.getDeviceType();

                for (ShareableHMIPDevice hmipDevice : deviceMap.values()) {
                    if (new DeviceTypeMapKey(getDivergentDeviceType(hmipDevice)).equals(deviceType)) {
                        checkDeviceForUpdate(hmipDevice, true);
                    }
                }

                break;

            case FIRMWARE_UPDATE_COMMAND_START_UPDATE:

                OTAUGenericDeviceCommandDTO deviceDTO = new OTAUGenericDeviceCommandDTO();
                deviceDTO.init(message.body());

                HMIPDevice device = deviceMap.get(deviceDTO.getDeviceId());

                if (device != null) {

                    // A start update is accepted only in READY_FOR_UPDATE or DO_UPDATE_PENDING;
                    // any other state is answered with RESPONSE_NAK and nothing changes.
                    if (device.getUpdateState() != HMIPDeviceFirmwareUpdateState.READY_FOR_UPDATE &&
                            device.getUpdateState() != HMIPDeviceFirmwareUpdateState.DO_UPDATE_PENDING) {

                        AccessPointNotificationDTO notification = new AccessPointNotificationDTO(
                                deviceDTO.getAccessPointId(), deviceDTO.getCallerId(),
                                deviceDTO.getRequestId(), BackendNotificationType.RESPONSE_NAK);

                        vertx.eventBus().publish("backend.notification.hmip", notification.toJson());

                        return;
                    }

                    // Device is ready, mark the update as pending
                    device.setUpdateState(HMIPDeviceFirmwareUpdateState.DO_UPDATE_PENDING);

                    vertx.eventBus()
                            .publish("backend.notification.hmip",
                                    (new DeviceUpdateStateNotificationDTO(
                                            device.getAccessPoint().getID(),
                                            device.getID(),
                                            "event",
                                            -1,
                                            BackendNotificationType.DEVICE_UPDATE_STATE_CHANGED,
                                            device.getUpdateState().name())).toJson());

                    saveDevice(device);

                    // Non-permanent listeners cannot be reached now, so only TRANSMISSION_PENDING
                    // is returned and the do frame is sent when the device raises its pending do
                    // update event.
                    if (device.getListenerMode().isNonPermanentListener()) {

                        // Only send Response TRANSMISSION_PENDING, move on with event on the device
                        AccessPointNotificationDTO notification = new AccessPointNotificationDTO(
                                deviceDTO.getAccessPointId(), deviceDTO.getCallerId(),
                                deviceDTO.getRequestId(), BackendNotificationType.TRANSMISSION_PENDING);

                        vertx.eventBus().publish("backend.notification.hmip", notification.toJson());

                    }
                    else {
                        OTAUFrame frame = createDoFrame(device);
                        logger.debug("AP {}: Sending Update Do frame to device {}", device.getAccessPoint().getID(), device.getID());
                        createAndStartUpdateTransaction(frame, device, deviceDTO.getCallerId(), deviceDTO.getRequestId());
                    }
                }
                else {
                    AccessPointNotificationDTO notification = new AccessPointNotificationDTO(
                            deviceDTO.getAccessPointId(), deviceDTO.getCallerId(),
                            deviceDTO.getRequestId(), BackendNotificationType.UNKNOWN_DEVICE);

                    vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
                }

                break;

            case FIRMWARE_UPDATE_COMMAND_CHANGE_CONFIGURATION:

                JsonObject jsonObject = message.body();

                if (jsonObject.containsKey("FirmwareUpdate.BG.OTAU.Multicast.Enabled")) {
                    Boolean oldMulticastEnabled = multicastEnabled;
                    // Each key is changed only if present in the command; a present but null value
                    // falls back to the default given here.
                    multicastEnabled = Optional.ofNullable(jsonObject.getBoolean("FirmwareUpdate.BG.OTAU.Multicast.Enabled")).orElse(Boolean.TRUE);
                    logger.debug("SYSTEM: update {} from {} to {}", "FirmwareUpdate.BG.OTAU.Multicast.Enabled", oldMulticastEnabled, multicastEnabled);
                }

                if (jsonObject.containsKey("FirmwareUpdate.BG.OTAU.handlers.max.permanent")) {
                    int oldMaxPermanentHandlers = maxPermanentHandlers;
                    maxPermanentHandlers = Optional.ofNullable(jsonObject.getInteger("FirmwareUpdate.BG.OTAU.handlers.max.permanent")).orElse(50);
                    logger.debug("SYSTEM: update {} from {} to {}", "FirmwareUpdate.BG.OTAU.handlers.max.permanent", oldMaxPermanentHandlers, maxPermanentHandlers);
                }

                if (jsonObject.containsKey("FirmwareUpdate.BG.OTAU.handlers.max.event")) {
                    int oldMaxEventHandlers = maxEventHandlers;
                    maxEventHandlers = Optional.ofNullable(jsonObject.getInteger("FirmwareUpdate.BG.OTAU.handlers.max.event")).orElse(50);
                    logger.debug("SYSTEM: update {} from {} to {}", "FirmwareUpdate.BG.OTAU.handlers.max.event", oldMaxEventHandlers, maxEventHandlers);
                }

                if (jsonObject.containsKey("FirmwareUpdate.BG.OTAU.handlers.event.register.threshold")) {
                    int oldEventHandlersRegisterThreshold = eventHandlersRegisterThreshold;
                    eventHandlersRegisterThreshold = Optional.ofNullable(jsonObject.getInteger("FirmwareUpdate.BG.OTAU.handlers.event.register.threshold")).orElse(40);
                    logger.debug("SYSTEM: update {} from {} to {}", "FirmwareUpdate.BG.OTAU.handlers.event.register.threshold", oldEventHandlersRegisterThreshold, eventHandlersRegisterThreshold);
                }

                if (jsonObject.containsKey("FirmwareUpdate.BG.OTAU.handlers.multicast.check.interval")) {
                    int oldCheckInterval = checkInterval;
                    checkInterval = Optional.ofNullable(jsonObject.getInteger("FirmwareUpdate.BG.OTAU.handlers.multicast.check.interval")).orElse(50);
                    logger.debug("SYSTEM: update {} from {} to {}", "FirmwareUpdate.BG.OTAU.handlers.multicast.check.interval", oldCheckInterval, checkInterval);
                }

                String divergentDeviceTypeFile = jsonObject.getString("FirmwareUpdate.BG.OTAU.divergent.device.type.definition.file");
                // A new definition file adds to or overwrites entries in the existing map; entries
                // missing from the new file are kept.
                if (divergentDeviceTypeFile != null && !divergentDeviceTypeFile.isEmpty()) {
                    logger.debug("SYSTEM: update {} build up new divergent device type map with {}", "FirmwareUpdate.BG.OTAU.divergent.device.type.definition.file", divergentDeviceTypeFile);
                    buildDivergentDeviceTypeMap(divergentDeviceTypeFile);
                }

                break;

            default:
                // Do nothing

            }

        }

    };

    /**
     * Event bus listener for OTAU handler responses with handler response codes, e.g. if they are aborted, suspended,
     * finished, started and continued
     */
    Handler<Message<JsonObject>> handlerResponseHandler = new Handler<Message<JsonObject>>() {

        @Override
        public void handle(Message<JsonObject> message) {

            // Retrieve ResponseCode as raw string
            String rawResponseCode = message.body().getString("otau.handler.response.code");
            if (rawResponseCode == null) {
                return;
            }

            // Set information from received message to DTO
            OTAUBaseHandlerResponseDTO basicHandlerResponse = new OTAUBaseHandlerResponseDTO();
            basicHandlerResponse.init(message.body());

            HMIPDevice device = null;
            Set<String> deviceIDs;

            AbstractUpdateHandler handler = getActiveHandler(basicHandlerResponse.getHandlerId());
            if (handler == null) {
                // The handler was not found in the list of active handler and couldn't be removed
                logger.debug("SYSTEM: OTAU Handler {} not known or already canceled", basicHandlerResponse.getHandlerId());
                return;
            }

            deviceIDs = handler.getDeviceIDs();

            switch (basicHandlerResponse.getHandlerResponseCode()) {

            case TASK_ABORTED:

                // Mappings are removed before checkDeviceForUpdate runs so that a delivering
                // device whose version changed is not routed to this handler again and is reset
                // directly.
                removeDeviceIdsFromHandlerMapping(deviceIDs);

                for (String deviceID : deviceIDs) {
                    device = deviceMap.get(deviceID);

                    if (device != null) {

                        // The error count rises with each aborted run and is saved; above 5 the
                        // device leaves multicast for unicast.
                        device.incrementOtauErrorCount();

                        checkDeviceForUpdate(device, true);
                        saveDevice(device);
                    }
                }

                accesspointIdToHandlerIdMap.remove(handler.getAccessPoint().getID());
                removeActiveHandler(handler.getHandlerId());

                logger.info("AP {}: OTAU Handler {} aborted for device(s) {}",
                        handler.getAccessPoint().getID(), handler.getHandlerId(), handler.getDeviceIDs().toString());

                // Handler aborted, set accesspoint to the end of the list
                moveAPToUpdateQueueEnd(handler.getAccessPoint());

                break;

            case TASK_SUSPENDED:

                removeDeviceIdsFromHandlerMapping(deviceIDs);

                for (String deviceID : deviceIDs) {
                    device = deviceMap.get(deviceID);

                    if (device != null) {
                        // Check device for status
                        checkDeviceForUpdate(device, true);
                    }
                }

                accesspointIdToHandlerIdMap.remove(handler.getAccessPoint().getID());
                removeActiveHandler(handler.getHandlerId());

                logger.info("AP {}: OTAU Handler {} suspended for device(s) {}",
                        handler.getAccessPoint().getID(), handler.getHandlerId(), handler.getDeviceIDs().toString());

                // Handler suspended, keep accesspoint at its position in the list

                break;

            case TASK_FINISHED:

                removeDeviceIdsFromHandlerMapping(deviceIDs);

                for (String deviceID : deviceIDs) {
                    device = deviceMap.get(deviceID);

                    if (device != null) {

                        // A finished delivery clears the error count, update ID and delivering
                        // version, leaving the device waiting for a start update command in
                        // READY_FOR_UPDATE.
                        device.setOtauErrorCount(0);
                        device.setUpdateID((byte) 0);
                        device.setDeliveringFirmwareVersion(0);
                        device.setUpdateState(HMIPDeviceFirmwareUpdateState.READY_FOR_UPDATE);

                        saveDevice(device);
                    }
                }

                sendReadyForUpdateNotification(deviceIDs, handler.getAccessPoint().getID());

                accesspointIdToHandlerIdMap.remove(handler.getAccessPoint().getID());
                // The handler ID from the response is used here and equals handler.getHandlerId(),
                // since the handler was looked up by it.
                removeActiveHandler(basicHandlerResponse.getHandlerId());

                logger.info("AP {}: OTAU Handler {} finished for device(s) {}",
                        handler.getAccessPoint().getID(), handler.getHandlerId(), handler.getDeviceIDs().toString());

                break;

            case TASK_STARTED:
                // Just log to console
                logger.info("AP {}: OTAU Handler {} started for device(s) {}",
                        handler.getAccessPoint().getID(), handler.getHandlerId(), handler.getDeviceIDs().toString());
                break;

            case TASK_CONTINUED:
                // Just log to console
                logger.info("AP {}: OTAU Handler {} continues for device(s) {}",
                        handler.getAccessPoint().getID(), handler.getHandlerId(), handler.getDeviceIDs().toString());
                break;

            case DEVICE_ABORTED:

                OTAUDeviceAbortedHandlerResponse deviceAbortedResponse = new OTAUDeviceAbortedHandlerResponse();
                deviceAbortedResponse.init(message.body());

                // Only this device is released; the handler and its AP mapping stay active for the
                // other devices.
                deviceIdToHandlerIdMap.remove(deviceAbortedResponse.getDeviceID());

                device = deviceMap.get(deviceAbortedResponse.getDeviceID());
                if (device != null) {
                    device.incrementOtauErrorCount();
                    // resetDevice sets UP_TO_DATE and then rechecks, so a device with a newer
                    // image becomes NEW_FIRMWARE_AVAILABLE again and is queued.
                    resetDevice(device);
                }

                logger.info("AP {}: OTAU Handler {} aborted device {}", handler.getAccessPoint().getID(), handler.getHandlerId(), deviceAbortedResponse.getDeviceID());

                break;

            default:
                // Do nothing

            }
        }
    };

    /**
     * Requests the persistence to save the device
     * 
     * @param deviceToSave
     */
    private void saveDevice(IDevice deviceToSave) {
        PersistenceDeviceCommandDTO commandDTO = new PersistenceDeviceCommandDTO(PersistenceCommandType.PERSISTENCE_COMMAND_SAVE_DEVICE, deviceToSave.getID());
        vertx.eventBus().send("persistence.hmip", commandDTO.toJson());
    }

    /**
     * Checks all devices of all accesspoints for updates and rebuilds
     * the queue of accesspoints with updatable devices.
     */
    private void checkAllDevices() {

        logger.info("SYSTEM: Checking all devices on all accesspoints for updates");

        // The queue is rebuilt from scratch; every AP with a permanent listener needing an update
        // is added back by checkDeviceForUpdate in accessPointMap iteration order, which sets the
        // new priority.
        apQueue.clear();

        // Loop through all APs and generate the list of APs to be checked for existing firmware
        for (ShareableHMIPAccessPoint ap : accessPointMap.values()) {
            // Step through all devices and check them for firmware
            for (HMIPDevice device : ap.getDeviceMap().values()) {
                checkDeviceForUpdate(device, true);
            }
        }

        // Registration runs only when not already done and no more than the threshold of event
        // handlers are active, so an overloaded pool is not flooded with pending events.
        if (!eventListenerRegisteredFlag) {
            if (activeEventHandlers.size() <= eventHandlersRegisterThreshold) {
                registerPendingUpdateForEventListeners();
            }
        }

        logger.info("SYSTEM: There are {} APs queued with updatable devices", apQueue.size());
    }

    /**
     * Compares the device firmware with the available firmware image and
     * adjusts the update state of the device if needed.
     *
     * @param device device to work on
     * @param save   flag to save the device to the persistence at the end of the
     *               method
     *
     */
    private void checkDeviceForUpdate(HMIPDevice device, boolean save) {

        logger.trace("SYSTEM: Device {} - checking for updates. Current state: {}", device.getID(), device.getUpdateState());

        int availableVersion;

        // With no firmware image for the type the device's own version counts as available, so
        // every branch below treats it as up to date.
        if (firmwareMap.get(new DeviceTypeMapKey(getDivergentDeviceType(device))) == null) {
            availableVersion = device.getFirmwareVersion();
        }
        else {
            availableVersion = firmwareMap.get(new DeviceTypeMapKey(getDivergentDeviceType(device))).getVersion().getVersionAsInt();
        }

        boolean dirty = false;

        switch (device.getUpdateState()) {

        case NEW_FIRMWARE_AVAILABLE:

            // We are already happy
            if (device.getFirmwareVersion() == availableVersion) {

                device.setUpdateState(HMIPDeviceFirmwareUpdateState.UP_TO_DATE);
                device.setAvailableFirmwareVersion(availableVersion);
                dirty = true;
                break;
            }

            // An even newer version was dropped
            if (availableVersion != device.getAvailableFirmwareVersion()) {

                device.setUpdateState(HMIPDeviceFirmwareUpdateState.NEW_FIRMWARE_AVAILABLE);
                device.setAvailableFirmwareVersion(availableVersion);
                dirty = true;
            }

            break;

        case UP_TO_DATE:

            // we still are happy
            if (device.getFirmwareVersion() == availableVersion) {
                break;
            }

            // A new version is found
            device.setUpdateState(HMIPDeviceFirmwareUpdateState.NEW_FIRMWARE_AVAILABLE);
            device.setAvailableFirmwareVersion(availableVersion);
            dirty = true;

            break;

        case DELIVER_FIRMWARE_IMAGE:

            // A delivering device whose transfer version differs from the current image is stale;
            // with a running handler only the abort happens here and the state is settled later
            // through the aborted response, which calls this method again.
            if (availableVersion != device.getDeliveringFirmwareVersion()) {

                // Get Handler from device to abort it
                String handlerId = deviceIdToHandlerIdMap.get(device.getID());
                if (handlerId != null) {
                    // getActiveHandler may return null if a mapping outlived its handler, which
                    // would throw here.
                    getActiveHandler(handlerId).abort();
                    // the new firmware is checked on the aborted action
                    return;
                }
                else {

                    // Device could not be found in OTAU context
                    // so proceed with the device here

                    device.setUpdateID((byte) 0);
                    device.setDeliveringFirmwareVersion(0);

                    device.setAvailableFirmwareVersion(availableVersion);

                    // Without a handler the update ID and delivering version are cleared so the
                    // watchdog will not treat the device as an interrupted transfer.
                    if (device.getFirmwareVersion() == availableVersion) {
                        device.setUpdateState(HMIPDeviceFirmwareUpdateState.UP_TO_DATE);
                    }
                    else {
                        device.setUpdateState(HMIPDeviceFirmwareUpdateState.NEW_FIRMWARE_AVAILABLE);
                    }

                    dirty = true;

                }
            }

            break;

        case READY_FOR_UPDATE:

            // fall through
        case DO_UPDATE_PENDING:

            // we still got the latest firmware
            if (device.getFirmwareVersion() == availableVersion) {

                // we got the newest version
                device.setUpdateState(HMIPDeviceFirmwareUpdateState.UP_TO_DATE);
                device.setAvailableFirmwareVersion(availableVersion);
                dirty = true;
                break;
            }

            // An even newer version was deployed in the last phase
            if (availableVersion != device.getAvailableFirmwareVersion()) {

                device.setUpdateState(HMIPDeviceFirmwareUpdateState.NEW_FIRMWARE_AVAILABLE);
                device.setAvailableFirmwareVersion(availableVersion);
                dirty = true;
            }

            break;

        // After a performed update the reported firmware version decides the state; if the device
        // still reports an older version it goes back to NEW_FIRMWARE_AVAILABLE and is queued
        // again.
        case PERFORMING_UPDATE:

            if (device.getFirmwareVersion() == availableVersion) {
                device.setUpdateState(HMIPDeviceFirmwareUpdateState.UP_TO_DATE);
            }
            else {
                device.setUpdateState(HMIPDeviceFirmwareUpdateState.NEW_FIRMWARE_AVAILABLE);
            }

            device.setAvailableFirmwareVersion(availableVersion);
            dirty = true;

        // PERFORMING_UPDATE has no break and falls into default; this is harmless only while
        // default does nothing but break, so any statement added under default would also run for
        // PERFORMING_UPDATE.
        default:
            // DO_NOTHING
            break;

        }

        // Check if we must add the device to the queue
        if (device.getUpdateState() == HMIPDeviceFirmwareUpdateState.NEW_FIRMWARE_AVAILABLE || device.getUpdateState() == HMIPDeviceFirmwareUpdateState.DELIVER_FIRMWARE_IMAGE) {

            // Permanent listeners are served by the watchdog through the AP queue; event listeners
            // are instead flagged pending below and wait for their own pending update event.
            if (!device.getListenerMode().isNonPermanentListener()) {
                // Put the AP on the queue and let the AP queue manager handle this
                addAPToUpdateQueue((ShareableHMIPAccessPoint) device.getAccessPoint());
            }

            // An event listener is flagged only if its AP has no handler and there is event
            // handler capacity; otherwise the flag stays as it was and the device is picked up
            // when removeActiveHandler registers again.
            if (device.getListenerMode().isNonPermanentListener() && !accesspointIdToHandlerIdMap.containsKey(device.getAccessPoint().getID())) {

                if (activeEventHandlers.size() < maxEventHandlers) {
                    device.setFirmwareUpdatePending(true);
                }
            }
        }

        // Only state changes are published and saved; with save false the caller must persist the
        // device itself, as resetDevice does.
        if (dirty) {

            vertx.eventBus()
                    .publish("backend.notification.hmip",
                            (new DeviceUpdateStateNotificationDTO(
                                    device.getAccessPoint().getID(),
                                    device.getID(),
                                    "event",
                                    -1,
                                    BackendNotificationType.DEVICE_UPDATE_STATE_CHANGED,
                                    device.getUpdateState().name()))
                                            .toJson());

            logger.debug("SYSTEM: Device {} - update state changed. New state: {}", device.getID(), device.getUpdateState());

            if (save) {
                saveDevice(device);
            }
        }
    }

    /**
     * Adds an accesspoint to the list if it isn't in there
     *
     * @param ap
     */
    private void addAPToUpdateQueue(ShareableHMIPAccessPoint ap) {

        // List.contains uses the AP's equals, and the check keeps each AP in the queue at most
        // once, so the queue stays a priority list without duplicates.
        if (!apQueue.contains(ap)) {
            apQueue.add(ap);
        }
    }

    /**
     * Moves an Accesspoint to the end of the update queue
     *
     * @param ap
     */
    private void moveAPToUpdateQueueEnd(ShareableHMIPAccessPoint ap) {

        // If the AP is not queued the remove is a no-op and the AP is appended, so this also
        // enqueues.
        apQueue.remove(ap);
        apQueue.add(ap);
    }

    /**
     * Returns the next AP in the apQueue with no Handler running that is still
     * connected
     *
     * @return the next {@link ShareableHMIPAccessPoint} in apQueue that does not
     *         have a Handler running or <code>null</code> if all are either busy or
     *         disconnected
     */
    private ShareableHMIPAccessPoint getNextIdleAccessPoint() {

        for (ShareableHMIPAccessPoint ap : apQueue) {

            // Busy APs and disconnected ones are skipped but stay queued; returns the first match
            // in queue order, which is the priority order.
            if (!accesspointIdToHandlerIdMap.containsKey(ap.getID()) && ap.isConnected()) {
                return ap;
            }
        }

        return null;
    }

    /**
     * Picks the next {@link ShareableHMIPAccessPoint} in the apQueue that is not
     * busy and starts a new Handler on the AP. If no handler could be started,
     * the AP is moved to the end of the <code>apQueue</code>
     *
     */
    private void startNextUpdateHandler() {

        // Early escape, we cannot run more handlers
        if (activePermanentHandlers.size() >= this.maxPermanentHandlers) {
            return;
        }

        ShareableHMIPAccessPoint ap = getNextIdleAccessPoint();

        if (ap == null) {
            logger.trace("SYSTEM: No suitable AP found - cannot start any update handlers");
            return;
        }

        // Put devices sorted on deviceType for multicast handler
        Map<DeviceType, HashSet<HMIPDevice>> multicastUpdateablePerDeviceTypeMap = new HashMap<>();
        List<HMIPDevice> interruptedUnicastPermanentUpdatable = new ArrayList<>();
        Map<DeviceType, HashSet<HMIPDevice>> interruptedMulticastUpdateDeviceTypeMap = new HashMap<>();
        List<HMIPDevice> unicastPermanentUpdatable = new ArrayList<>();

        int pendingUpdatesCounter = 0;
        int readyUpdatesCounter = 0;

        // Create filtered updateable list per device type
        for (HMIPDevice device : ap.getDeviceMap().values()) {

            switch (device.getUpdateState()) {

            case NEW_FIRMWARE_AVAILABLE:
            case DELIVER_FIRMWARE_IMAGE:

                // Non-permanent and unreachable devices are counted here before they are filtered
                // out, so the pending counter in the trace log includes devices no permanent
                // handler will serve.
                pendingUpdatesCounter += 1;

                // Don't include this device if it isn't a permanent listener
                if (device.getListenerMode().isNonPermanentListener()) {
                    break;
                }

                // Don't include this device if the UNREACH bit is set
                boolean reachable = true;
                // Channel 0 is assumed to exist; a missing UNREACH parameter counts as reachable,
                // and a present one must hold a Boolean or the cast fails.
                IParameterValue unreachValue = device.getChannel(0).getParameterValue("UNREACH");

                if (unreachValue != null) {
                    reachable = !((Boolean) unreachValue.getValue()).booleanValue();
                }

                if (!reachable) {
                    break;
                }

                // Put device either on multicast, unicast with lowest errorcount queue
                // devices with a unicast update ID stay on unicast
                if (device.getOtauErrorCount() <= MULTICAST_PERMANENT_ERROR_THRESHOLD &&
                        multicastEnabled && device.getUpdateID() != UPDATE_ID_UNICAST_PERMANENT) {

                    // Multicast with update ID 1 and already delivering means a multicast transfer
                    // was interrupted; these devices are grouped apart so the resumed handler gets
                    // the same set and starts without resetting device parameters.
                    if (device.getUpdateID() == UPDATE_ID_MULTICAST &&
                            device.getUpdateState() == HMIPDeviceFirmwareUpdateState.DELIVER_FIRMWARE_IMAGE) {

                        // multicast handler was interrupted, add the devices in a different category
                        if (!interruptedMulticastUpdateDeviceTypeMap.containsKey(getDivergentDeviceType(device))) {
                            interruptedMulticastUpdateDeviceTypeMap.put(getDivergentDeviceType(device), new HashSet<>());
                        }

                        interruptedMulticastUpdateDeviceTypeMap.get(getDivergentDeviceType(device)).add(device);

                    }
                    else {

                        // Do normally set multicastable devices
                        if (!multicastUpdateablePerDeviceTypeMap.containsKey(getDivergentDeviceType(device))) {
                            multicastUpdateablePerDeviceTypeMap.put(getDivergentDeviceType(device), new HashSet<>());
                        }

                        multicastUpdateablePerDeviceTypeMap.get(getDivergentDeviceType(device)).add(device);
                    }

                }
                else {
                    // Devices that are delivering with update ID 2 resume a broken unicast
                    // transfer and are preferred over fresh unicast candidates.
                    if (device.getUpdateID() == UPDATE_ID_UNICAST_PERMANENT &&
                            device.getUpdateState() == HMIPDeviceFirmwareUpdateState.DELIVER_FIRMWARE_IMAGE) {

                        interruptedUnicastPermanentUpdatable.add(device);
                    }
                    else {
                        // Do normally set single unicast updateable devices
                        unicastPermanentUpdatable.add(device);
                    }
                }

                break;

            case READY_FOR_UPDATE:
            case DO_UPDATE_PENDING:
            case PERFORMING_UPDATE:
                readyUpdatesCounter += 1;
                break;

            default:
                // DO Nothing
            }
        }

        // if there is a multicast handler, which has been interrupted for a device type
        // we start a new one with the same set of devices
        if (!interruptedMulticastUpdateDeviceTypeMap.isEmpty()) {
            // retrieve set with highest number of devices
            HashSet<HMIPDevice> mss = new HashSet<>();

            // Ties keep the first set found, and the order of HashMap values is not defined, so
            // among equally large types the choice is arbitrary.
            for (HashSet<HMIPDevice> set : interruptedMulticastUpdateDeviceTypeMap.values()) {
                if (set.size() > mss.size()) {
                    mss = set;
                }
            }

            // check, if only one device got interrupted
            if (mss.size() == 1) {
                // just add this device to the unicast list
                unicastPermanentUpdatable.add(mss.iterator().next());
            }
            else {
                // start multicast handler for all the interrupted multicaster for this device type
                AbstractUpdateHandler handler = createPermanentListenerMulticastHandler(mss);
                if (handler != null) {
                    registerHandler(handler);
                    // false means resuming without calling updateDevices, so the devices keep
                    // their update ID and delivering version from the interrupted run.
                    handler.start(false);
                    return;
                }
            }
        }

        // if there are interrupted unicast permanent updates,
        // choose the one with the lowest error count
        // and start it
        if (!interruptedUnicastPermanentUpdatable.isEmpty()) {
            // The list is sorted ascending by error count per the comparator name, so the first
            // element is the device with the fewest OTAU errors.
            Collections.sort(interruptedUnicastPermanentUpdatable, new HMIPDeviceByErrorComparator());
            HMIPDevice device = interruptedUnicastPermanentUpdatable.iterator().next();
            AbstractUpdateHandler handler = createUnicastHandler(device, PermanentListenerUnicastHandler.class);
            if (handler != null) {
                registerHandler(handler);
                handler.start(false);
                return;
            }
        }

        // If we have anything updateable and multicast is enabled, return the most numerous fitting device type
        if (multicastEnabled && !multicastUpdateablePerDeviceTypeMap.isEmpty()) {

            // retrieve set with highest number of devices
            HashSet<HMIPDevice> mss = new HashSet<>();

            for (HashSet<HMIPDevice> set : multicastUpdateablePerDeviceTypeMap.values()) {
                if (set.size() > mss.size()) {
                    mss = set;
                }
            }

            // check, if only one device is to be updated
            if (mss.size() == 1) {
                unicastPermanentUpdatable.add(mss.iterator().next());
            }
            else {

                HashSet<HMIPDevice> subset;

                // check, if the set is too big and truncate it
                if (mss.size() > MAX_MULTICAST_DEVICES_PER_HANDLER) {

                    subset = new HashSet<>();

                    int count = 0;
                    for (HMIPDevice device : mss) {
                        subset.add(device);
                        count++;

                        if (count >= MAX_MULTICAST_DEVICES_PER_HANDLER) {
                            break;
                        }
                    }
                }
                else {
                    subset = mss;
                }

                AbstractUpdateHandler handler = createPermanentListenerMulticastHandler(subset);
                if (handler != null) {
                    registerHandler(handler);
                    updateDevices(subset, handler);
                    handler.start(true);
                    return;
                }
            }
        }

        // Start unicast permanent handler for device with lowest error count
        Collections.sort(unicastPermanentUpdatable, new HMIPDeviceByErrorComparator());
        // Tries each candidate in order until one handler can be created; creation fails only when
        // the image or the AP is missing.
        for (HMIPDevice device : unicastPermanentUpdatable) {

            AbstractUpdateHandler handler = createUnicastHandler(device, PermanentListenerUnicastHandler.class);
            if (handler != null) {
                registerHandler(handler);
                updateDevice(device, handler);
                handler.start(true);
                return;
            }
        }

        logger.trace("AP {}: There are {} updatable devices and {} ready for update. " +
                "None permanent listener could be started at the moment. Skip this AP and move it to the end of the queue."
                    + "", ap.getID(), pendingUpdatesCounter, readyUpdatesCounter);

        // Reached when nothing could be started; the AP goes to the end so the next tick examines
        // a different AP rather than the same one again.
        moveAPToUpdateQueueEnd(ap);

    }

    /**
     * @param devices the HMIP devices of the multicast targets
     * @return a new PermanentListenerMulticastHandler for the set of HMIP devices
     */
    private PermanentListenerMulticastHandler createPermanentListenerMulticastHandler(HashSet<HMIPDevice> devices) {

        // All devices in the set are taken to share one divergent device type and one AP, because
        // the image and AP are resolved from the first device only; the callers build the sets per
        // device type from a single AP.
        HMIPDevice initial = devices.iterator().next();
        FirmwareImage image = firmwareMap.get(new DeviceTypeMapKey(getDivergentDeviceType(initial)));
        ShareableHMIPAccessPoint accessPoint = accessPointMap.get(initial.getAccessPoint().getID());

        // Returns null when no image exists for the type or the AP is no longer in the shared map;
        // callers then fall through to the next category instead of registering anything.
        if (image == null || accessPoint == null) {
            return null;
        }

        // The handler is given the real device type of the first device, not the divergent type
        // used to pick the image.
        return new PermanentListenerMulticastHandler(vertx, accessPoint, image, initial.getDeviceType(), UPDATE_ID_MULTICAST, devices, checkInterval);
    }

    /**
     * @param device       the HMIP device as the unicast target
     * @param handlerClass tells the omitted class, which kind of handler to start,
     *                     either event listener handler or permanent listener
     *                     handler
     * @return a new unicast handler for the HMIP device
     */
    private AbstractUpdateHandler createUnicastHandler(HMIPDevice device, Class<?> handlerClass) {

        FirmwareImage image = firmwareMap.get(new DeviceTypeMapKey(getDivergentDeviceType(device)));
        ShareableHMIPAccessPoint accessPoint = accessPointMap.get(device.getAccessPoint().getID());

        if (image == null || accessPoint == null) {
            return null;
        }

        List<HMIPDevice> devices = new ArrayList<HMIPDevice>();
        devices.add(device);

        // handlerClass is compared by identity, so a subclass of either handler class yields null
        // just like an unknown class.
        if (handlerClass == PermanentListenerUnicastHandler.class) {
            return new PermanentListenerUnicastHandler(vertx, accessPoint, image, device.getDeviceType(), UPDATE_ID_UNICAST_PERMANENT, devices);
        }
        else if (handlerClass == EventListenerUnicastHandler.class) {
            return new EventListenerUnicastHandler(vertx, accessPoint, image, device.getDeviceType(), UPDATE_ID_UNICAST_EVENT, devices);
        }
        else {
            return null;
        }

    }

    /**
     * Registers a handler, i.e. adds the devices to the idMap and adds the handler
     * to the activeHandlers map
     * 
     * @param handler the handler to register
     */
    private void registerHandler(AbstractUpdateHandler handler) {
        this.addDeviceIdsToHandlerMapping(handler.getHandlerId(), handler.getDeviceIDs());
        this.accesspointIdToHandlerIdMap.put(handler.getAccessPoint().getID(), handler.getHandlerId());
        this.addActiveHandler(handler);
    }

    /**
     * @param devices the HMIP devices, whose parameters will be updated for a delivering handler
     * @param handler the handler, which is responsible for updating the devices
     */
    private void updateDevices(Set<HMIPDevice> devices, AbstractUpdateHandler handler) {

        for (HMIPDevice device : devices) {
            updateDevice(device, handler);
        }
    }

    /**
     * @param device  the HMIP device, whose parameters will be updated for a delivering handler
     * @param handler the handler, which is responsible for updating the device
     */
    private void updateDevice(HMIPDevice device, AbstractUpdateHandler handler) {

        device.setUpdateID(handler.getUpdateId());
        device.setDeliveringFirmwareVersion(handler.getFirmwareImage().getVersion().getVersionAsInt());
        device.setUpdateState(HMIPDeviceFirmwareUpdateState.DELIVER_FIRMWARE_IMAGE);

        // Publish new state
        vertx.eventBus().publish("backend.notification.hmip",
                (new DeviceUpdateStateNotificationDTO(
                        device.getAccessPoint().getID(),
                        device.getID(),
                        "event",
                        -1,
                        BackendNotificationType.DEVICE_UPDATE_STATE_CHANGED,
                        device.getUpdateState().name())).toJson());

        saveDevice(device);
    }

    /**
     * Resets the update parameters of a device after the transmission to this device has been aborted
     * 
     * @param device the HMIP device
     */
    private void resetDevice(HMIPDevice device) {
        device.setUpdateID((byte) 0);
        device.setDeliveringFirmwareVersion(0);
        device.setUpdateState(HMIPDeviceFirmwareUpdateState.UP_TO_DATE);

        // Publish new state
        vertx.eventBus().publish("backend.notification.hmip",
                (new DeviceUpdateStateNotificationDTO(
                        device.getAccessPoint().getID(),
                        device.getID(),
                        "event",
                        -1,
                        BackendNotificationType.DEVICE_UPDATE_STATE_CHANGED,
                        device.getUpdateState().name())).toJson());

        // Check for update, since we are UP_TO_DATE now
        checkDeviceForUpdate(device, false);

        saveDevice(device);
    }

    /**
     * Periodic watchdog, which tries to start the next update handler
     */
    protected Handler<Long> watchdogHandler = new Handler<Long>() {

        @Override
        public void handle(Long timerID) {

            logger.trace("SYSTEM: OTAU Watchdog is running a check");
            startNextUpdateHandler();

        }
    };

    /**
     * Sends an {@link AccessPointDevicesNotificationDTO} of type
     * DEVICE_READY_FOR_UPDATE for the given devices
     * 
     * @param deviceIds     the list of deviceIds from the updatable devices
     * @param accessPointId the AP, to which the devices belong
     */
    private void sendReadyForUpdateNotification(Set<String> deviceIds, String accessPointId) {

        // Notify the backend that the devices are now in READY_FOR_UPDATE state
        ArrayList<DeviceDTO> deviceDTOs = new ArrayList<>();

        for (String deviceId : deviceIds) {

            ShareableHMIPDevice device = this.deviceMap.get(deviceId);

            if (device != null) {
                DeviceTypeDTO deviceTypeDTO = new DeviceTypeDTO(device.getDeviceType().getLabel(),
                        device.getDeviceType().getId(), device.getDeviceType().getManufacturerCode(),
                        device.getDeviceType().isUpdatable(), device.getDeviceDescription().getType());

                HMIPDeviceDescription description = device.getDeviceDescription();

                DeviceDescDTO deviceDescDTO = new DeviceDescDTO(description.getId(), description.getType(),
                        description.getDescription(), description.getVersion());

                DeviceDTO deviceDTO = new DeviceDTO(device.getID(), deviceTypeDTO, deviceDescDTO,
                        device.getFirmwareVersion(), device.getAvailableFirmwareVersion(),
                        device.getInclusionState().name(), device.getUpdateState().name());

                deviceDTOs.add(deviceDTO);

            }

        }

        if (!deviceDTOs.isEmpty()) {
            AccessPointDevicesNotificationDTO notification = new AccessPointDevicesNotificationDTO(accessPointId,
                    "event", -1, BackendNotificationType.DEVICE_READY_FOR_UPDATE, deviceDTOs);

            vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
        }

    }

    /**
     * Creates an OTAU do update command frame with the respective firmware mac
     * for the OTAU transaction
     * 
     * @param  device the hmip device, which should be updated
     * @return        the otau frame for the transaction
     */
    protected OTAUFrame createDoFrame(HMIPDevice device) {

        FirmwareImage image = firmwareMap.get(new DeviceTypeMapKey(getDivergentDeviceType(device)));

        // With no image a three-byte zero array is sent as firmware MAC.
        byte[] fwMac = new byte[3];
        if (image != null) {
            fwMac = image.getFirmwareMac();
        }

        return HomeMaticIPFrameFactory.createOtauDoUpdateCommandFrame(
                new byte[3],
                ByteArrayUtils.getBytes(device.getAddress()),
                true,
                ((HMIPAccessPoint) device.getAccessPoint()).getApplicationSequenceNumber(),
                fwMac,
                device.getListenerMode());
    }

    /**
     * Creates an OTAUInitCommandFrame with updateId = 0
     * for the OTAU transaction
     * 
     * @param  device the hmip device, which should be updated
     * @return        the otau frame for the transaction
     */
    protected OTAUFrame createFakeInitFrame(HMIPDevice device) {

        return HomeMaticIPFrameFactory.createOtauInitCommand(
                new byte[3],
                ByteArrayUtils.getBytes(device.getAddress()),
                false,
                (((HMIPAccessPoint) device.getAccessPoint()).getApplicationSequenceNumber()),
                device.getDeviceType().getManufacturerCode(),
                device.getDeviceType().getId(),
                0,
                0,
                0,
                5,
                (byte) 0,
                device.getListenerMode());
    }

    /**
     * Creates an OTAU transaction for the device and starts it, if needed
     * 
     * @param frame    the OTAU frame to send
     * @param device   the HMIP device, which should be updated
     * @param callerID the notification callerID of the transaction
     * @param requestID the request reference ID of the transaction
     */
    private void createAndStartUpdateTransaction(OTAUFrame frame, IDevice device, String callerID, int requestID) {

        ArrayList<IDevice> devices = new ArrayList<>();
        devices.add(device);

        Transaction transaction = TransactionTaskFactory.createNewOTAUTransaction(
                device.getAccessPoint(),
                frame,
                callerID,
                requestID,
                devices);

        boolean mustBeStarted = device.getAccessPoint().getTransactionManager().addTransaction(transaction);

        if (mustBeStarted) {

            startTransaction(device.getAccessPoint().getID());
        }
    }

    /**
     * @param accessPointId the AP, for which a start worker command is sent asynchronously
     */
    private void startTransaction(String accessPointId) {

        vertx.eventBus().send("rf.out.hmip", new StartWorkerDTO(accessPointId).toJson());
    }

    /**
     * Check devices to register for pending updates on event listener
     */
    private void registerPendingUpdateForEventListeners() {

        // Counter for log statement
        int count = 0;
        // Loop through all APs
        for (ShareableHMIPAccessPoint ap : accessPointMap.values()) {

            // APs with a running handler are skipped, since a second handler on the same AP would
            // be refused by the one-handler-per-AP rule.
            if (!accesspointIdToHandlerIdMap.containsKey(ap.getID())) {
                count += registerPendingUpdateForEventListenersOnAP(ap);
            }
        }

        // The flag is set even when count is zero, so checkAllDevices will not re-register until
        // unregisterPendingUpdateForEventListeners has cleared it.
        eventListenerRegisteredFlag = true;
        logger.debug("SYSTEM: registered {} event listener for pending update actions", count);

    }

    /**
     * Registers the event listeners on the respective AP as pending updates, if conditions are met (event
     * listener and firmware update state)
     * 
     * @param ap the shareable HMIP Accesspoint, on which the event listeners will be set to pending
     * @return the number of event listeners, which are pending
     */
    private int registerPendingUpdateForEventListenersOnAP(ShareableHMIPAccessPoint ap) {

        int count = 0;
        for (HMIPDevice device : ap.getDeviceMap().values()) {
            if (device.getListenerMode().isNonPermanentListener()) {
                switch (device.getUpdateState()) {
                // DELIVER_FIRMWARE_IMAGE and NEW_FIRMWARE_AVAILABLE have no break after count++
                // and fall into default, which only breaks; a statement added to default would run
                // for every registered device.
                case DELIVER_FIRMWARE_IMAGE:
                case NEW_FIRMWARE_AVAILABLE:
                    device.setFirmwareUpdatePending(true);
                    count++;

                default:
                    break;
                }
            }
        }

        return count;
    }

    /**
     * Unregisters all event listeners from pending updates
     */
    private void unregisterPendingUpdateForEventListeners() {

        int count = 0;

        // Un-mark pending updates for event listener
        for (ShareableHMIPAccessPoint ap : accessPointMap.values()) {

            for (HMIPDevice device : ap.getDeviceMap().values()) {

                if (device.getListenerMode().isNonPermanentListener() && device.isFirmwareUpdatePending()) {
                    device.setFirmwareUpdatePending(false);
                    count++;
                }
            }
        }

        eventListenerRegisteredFlag = false;
        logger.debug("SYSTEM: unregistered {} event listener from pending updates", count);
    }

    /**
     * Adds a handler to the respective list of active handler and resets the pending flag of all
     * devices on the handler's accesspoint
     * 
     * @param handler the handler, which has been started
     */
    private void addActiveHandler(AbstractUpdateHandler handler) {

        // Every device on the handler's AP loses its pending flag, because only one handler may
        // run per AP and a pending event listener there could not be served until this handler
        // ends.
        for (HMIPDevice device : handler.getAccessPoint().getDeviceMap().values()) {
            device.setFirmwareUpdatePending(false);
        }

        if (handler instanceof EventListenerUnicastHandler) {
            activeEventHandlers.put(handler.getHandlerId(), handler);

            // When the event handler pool is full, all pending flags are cleared so devices stop
            // raising pending update events that would be refused anyway; they are set again in
            // removeActiveHandler once the count falls to the threshold.
            if (activeEventHandlers.size() >= maxEventHandlers) {
                unregisterPendingUpdateForEventListeners();
            }
        }
        else {
            activePermanentHandlers.put(handler.getHandlerId(), handler);
        }
    }

    /**
     * Returns an active handler for the handler ID
     * 
     * @param  handlerId the handlerId of the searched list
     * @return           the handler with the handler ID, if found in the active Event Listeners or in the active Permanent
     *                   Listeners, otherwise <code>null</code>
     */
    private AbstractUpdateHandler getActiveHandler(String handlerId) {

        if (activeEventHandlers.containsKey(handlerId)) {
            return activeEventHandlers.get(handlerId);
        }
        else if (activePermanentHandlers.containsKey(handlerId)) {
            return activePermanentHandlers.get(handlerId);
        }

        return null;
    }

    /**
     * Removes a handler based on its handler ID from its respective active handler list
     * @param handlerId
     */
    private void removeActiveHandler(String handlerId) {

        AbstractUpdateHandler handler = getActiveHandler(handlerId);

        if (handler != null) {
            // A handler ID lives in at most one of the two maps, so removing it from both is
            // enough; the permanent map removal is a no-op for event handlers.
            activePermanentHandlers.remove(handlerId);

            // Only the removal of an event handler can bring the count to or under the register
            // threshold; with the defaults of 50 and 40, event listeners on all idle APs are
            // marked pending again once 40 or fewer event handlers remain.
            if (activeEventHandlers.remove(handlerId) != null) {

                // check, if event handlers has dropped below threshold
                if (activeEventHandlers.size() <= eventHandlersRegisterThreshold) {
                    // register devices from event listener again, if below threshold
                    registerPendingUpdateForEventListeners();
                }

            }

            // Runs for both handler kinds, so the AP that just became free gets its event
            // listeners marked pending again whenever there is event handler capacity left, even
            // if the global threshold was not reached.
            if (activeEventHandlers.size() < maxEventHandlers) {
                registerPendingUpdateForEventListenersOnAP(handler.getAccessPoint());
            }
        }
    }

    /**
     * Checks, if the <code>device</code> is a divergent device.
     * If it is, checks whether its sGTIN matches the company prefix or OEM prefix of the entry.
     * If it does, returns a new DeviceType with updated manufacturer code for communication,
     * otherwise the actual device type is returned
     * 
     * @param  device the device, which should be checked
     * @return        the divergent device type for communication or the actual device type
     */
    private DeviceType getDivergentDeviceType(HMIPDevice device) {

        // The lookup key is built from the real device type, while every firmware lookup in this
        // class uses the type returned here; a divergent device therefore receives the image
        // registered under the virtual manufacturer code.
        if (this.divergentDeviceTypeMap.containsKey(new DeviceTypeMapKey(device.getDeviceType()))) {
            try {
                SGTIN sgtinInstance = new SGTIN(device.getID());
                DivergentDeviceTypeEntry entry = divergentDeviceTypeMap.get(new DeviceTypeMapKey(device.getDeviceType()));

                // A device matching either prefix is addressed under the virtual manufacturer code.
                if (sgtinInstance.getCompanyPrefix() == entry.getCompanyPrefix() ||
                        sgtinInstance.getSerialNumberOemPrefix().equals(entry.getOemPrefix())) {
                    return new DeviceType(device.getDeviceType(), entry.getVirtualManufacturerCode());
                }
                else {
                    return device.getDeviceType();
                }
            }
            catch (InvalidParameterLengthException e) {
                logger.error("The sgtin was malformed", e);
            }
        }

        return device.getDeviceType();
    }

}
