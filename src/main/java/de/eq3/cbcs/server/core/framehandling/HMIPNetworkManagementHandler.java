package de.eq3.cbcs.server.core.framehandling;

import de.eq3.cbcs.devicedescription.DeviceType;
import de.eq3.cbcs.devicedescription.HMIPDeviceDescription;
import de.eq3.cbcs.devicedescription.InternalLinkDescription;
import de.eq3.cbcs.devicemanagement.IAccessPoint;
import de.eq3.cbcs.devicemanagement.IChannel;
import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.InclusionMetadata;
import de.eq3.cbcs.devicemanagement.InclusionMode;
import de.eq3.cbcs.devicemanagement.InclusionState;
import de.eq3.cbcs.devicemanagement.LinkPartner;
import de.eq3.cbcs.devicemanagement.LinkState;
import de.eq3.cbcs.devicemanagement.Transaction;
import de.eq3.cbcs.devicemanagement.TransactionManager;
import de.eq3.cbcs.hmipcommand.GetInclusionDataCommand;
import de.eq3.cbcs.hmipcommand.SendFrameCommand;
import de.eq3.cbcs.hmipcommand.SendInclusionAcceptWithLocalKey;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.DeviceInclusionAcceptFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.DeviceInclusionRequestFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.InclusionKeyMode;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.server.core.SGTIN;
import de.eq3.cbcs.server.core.devicedescriptions.DeviceTypeMapKey;
import de.eq3.cbcs.server.core.devicedescriptions.ShareableDeviceTypeList;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPDevice;
import de.eq3.cbcs.server.core.devicemanagement.TransactionTaskFactory;
import de.eq3.cbcs.server.core.internal.CheckDeviceExistResponseHandler;
import de.eq3.cbcs.server.core.vertx.DeviceInclusionAcceptHandler;
import de.eq3.cbcs.server.core.vertx.HMIPAbstractWriterWorker;
import de.eq3.cbcs.server.core.vertx.dto.StartWorkerDTO;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceCommandType;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceDeviceCommandDTO;
import de.eq3.cbcs.server.core.vertx.handler.InclusionTimeoutHandler;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;
import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.eventbus.dto.command.BackendCommandType;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceChannelCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointDevicesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceInclusionRequestedNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDescDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceTypeDTO;

import io.vertx.core.Vertx;
import io.vertx.core.shareddata.LocalMap;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class HMIPNetworkManagementHandler {

    private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(HMIPNetworkManagementHandler.class);
    private static final int MIN_LOCAL_KEY_INCLUSION_ADAPTER_VERSION = 0x00020200;

    /**
     * Verarbeitung aller Frames, die an eine Funktion im Netzwerkmanagement-Kanal adressiert sind
     * @param accessPoint
     * @param frame
     */
    public static void handleNetworkManagementFrame(ShareableHMIPAccessPoint accessPoint, IHomeMaticIPFrame frame, Vertx vertx) throws InvalidParameterLengthException {
        switch (frame.getFrameType()) {
            case HMIP_NM_DEVICE_EXCLUDE_READY: // Adapter kann nun ausschliessen, nachdem Ausschluss von Jasmin angefordert wurde
                handleDeviceExcludeReady(accessPoint, frame, vertx); 
                break;
            case HMIP_NM_DEVICE_INCLUSION_REQUEST: // Inclusion Request von Jasmin
                handleDeviceInclusionRequest((DeviceInclusionRequestFrame) frame, vertx, accessPoint);
                break;
            case HMIP_NM_DEVICE_INCLUSION_CONFIRMATION:
                handleDeviceInclusionConfirmation(accessPoint, frame, vertx);
                break;
            default:
                // Noop
                break;
        }
    }

    /**
     * A device that is already gone is only logged; exclusion is not repeated.
     */
    public static void handleDeviceExcludeConcludeSent(IHomeMaticIPFrame frame, Vertx vertx, ShareableHMIPAccessPoint accessPoint) {
        String destination =  ByteArrayUtils.getHexString(frame.getHeader().getIpDestination());
        IDevice device = accessPoint.getDevice(destination);
        if (device == null) {
            logger.debug("Device with address " + destination + " already deleted");
            return;
        }
        handleExclusionDone(vertx, accessPoint, device);
    }

    /**
     * Internal link partners that are missing are added as TO_BE_REMOVED, then all parameters are
     * reset and a config restore is requested.
     */
    public static void handleReinclude(Vertx vertx, ShareableHMIPAccessPoint accessPoint, IDevice device) {
        // handle internal links
        List<InternalLinkDescription> internalLinkDescriptions = device.getDeviceDescription().getInternalLinkDescriptionList();
        for (InternalLinkDescription internalLinkDescription : internalLinkDescriptions) {
            LinkPartner sourceLinkPartner = new LinkPartner(device.getID(), internalLinkDescription.getTargetIndex(), device.getAddress());
            IChannel sourceChannel = device.getChannel(internalLinkDescription.getSourceIndex());
            if (!sourceChannel.getLinkPartners().contains(sourceLinkPartner)) {
                sourceLinkPartner.setState(LinkState.TO_BE_REMOVED);
                sourceChannel.addLinkPartner(sourceLinkPartner);
            }
            LinkPartner targetLinkPartner = new LinkPartner(device.getID(), internalLinkDescription.getSourceIndex(), device.getAddress());
            IChannel targetChannel = device.getChannel(internalLinkDescription.getTargetIndex());
            if (!targetChannel.getLinkPartners().contains(targetLinkPartner)) {
                targetLinkPartner.setState(LinkState.TO_BE_REMOVED);
                targetChannel.addLinkPartner(targetLinkPartner);
            }   
        }

        // reset all parameters to bring device in a default state
        for (IChannel channel : device.getChannelList()) {
            channel.resetParameterValues();
        }
        // send parameter reload to jasmin
        DeviceChannelCommandDTO commandDTO = 
              new DeviceChannelCommandDTO(
                    accessPoint.getID(),
                    device.getID(),
                    -1,
                    "event", 
                    -1, 
                    BackendCommandType.DEVICE_CONFIG_RESTORE);
        vertx.eventBus().send("backend.command.hmip", commandDTO.toJson());
    }

    /**
     * Wertet den Frame aus und erzeugt aus dem Devicetypelist ein Passendes Device Objekt
     * und sendet das Inclusion Accept Frame an das Device
     * @param request
     * @param vertx
     * @param accessPoint
     * @throws InvalidParameterLengthException
     */
    private static void handleDeviceInclusionRequest(DeviceInclusionRequestFrame request, Vertx vertx, ShareableHMIPAccessPoint accessPoint) throws InvalidParameterLengthException {
        SGTIN sgtin = new SGTIN(request.getSGTIN());
        String sgtinStr = sgtin.toString();

        if (logger.isTraceEnabled()) {
            logger.trace("AP {}: Inclusion Request device with SGTIN: {}; accept Master Key: {}; accept Local Key: {}",
                    accessPoint.getID(), sgtin.toString(), request.isDeviceMasterKeyInclusionAccepted(), request.isDeviceLocalKeyInclusionAccepted());
        }

        // check if device is already known in system area
        LocalMap<String, IDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");
        boolean reinclusion = false;
        // Reinclusion is only accepted when the device is known on this same access point; then
        // the inclusion mode checks below are skipped.
        if (devicesMap.get(sgtinStr) != null) {
            IDevice device = devicesMap.get(sgtinStr);
            // A device already pending exclusion that asks to be included again is treated as
            // excluded and dropped from all maps; no inclusion follows.
            if (device.getInclusionState() == InclusionState.TO_BE_EXCLUDED) {
                handleExclusionDone(vertx, device.getAccessPoint(), device);
                return;
            }
            if (device.getAccessPoint().getID().equals(accessPoint.getID())) {
                if (logger.isDebugEnabled()) {
                    logger.debug("AP {}: Accept re inclusion {}, no matter which inclusion mode is active", accessPoint.getID(), sgtinStr);
                }
                reinclusion = true;
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("AP {}: Do not accept re inclusion of {} on other access points, handle like first time normal inclusion, Device may not be removed properly", accessPoint.getID(), sgtinStr);
                }
            }
        }

        // extract manufacturer data from request
        int manufacturerCode = request.getManufacturerCode();
        int manufacturerDeviceType = request.getManufacturerDeviceType();
        // The manufacturer device type is expected to equal the SGTIN item reference plus 0xFF; a
        // mismatch is only logged and inclusion goes on with the type from the request.
        if (manufacturerDeviceType != (sgtin.getItemReference() + 0x00ff)) { // the device type is expected to be 255 higher than the SGTIN item reference
            logger.info("AP {}: Different DeviceType {} and ItemReference {} in SGTIN {}", accessPoint.getID(), manufacturerDeviceType, sgtin.getItemReference(), sgtinStr);
        }

        LocalMap<DeviceTypeMapKey, ShareableDeviceTypeList> deviceTypesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devicetypes");
        ShareableDeviceTypeList deviceTypes = deviceTypesMap.get(new DeviceTypeMapKey(manufacturerCode, manufacturerDeviceType));
        // No matching type for manufacturer code and device type, or none for this firmware
        // version, means the request is dropped silently toward the device.
        if (deviceTypes == null) {
            logger.warn("AP {}: No device description found for manufacturer code: {} device type {}", accessPoint.getID(), manufacturerCode, manufacturerDeviceType);
            return;
        }

        DeviceType deviceType = deviceTypes.getDeviceTypeByVersion(request.getManufacturerFirmwareVersion());
        if (deviceType == null) {
            logger.warn("AP {}: No device description found for manufacturer code: {} device type {}", accessPoint.getID(), manufacturerCode, manufacturerDeviceType);
            return;
        }

        // do not process inclusion request from devices that should not be allowed to download into the system

        // first fast exit path. should no device be included in this case, just notify UI about an inclusion request
        if (!reinclusion && accessPoint.getInclusionMode().equals(InclusionMode.MODE_OFF)) {
            if (logger.isDebugEnabled()) {
                logger.debug("AP {}: Not in inclusion mode. Do nothing. Device {} IP-Address {} MAC-Address {}", accessPoint.getID(), sgtinStr, ByteArrayUtils.getHexString(request.getHeader().getIpSource()), ByteArrayUtils.getHexString(request.getHeader().getSource()));
            }
            notifyInclusionRequested(vertx, accessPoint, sgtinStr, deviceType);
            return;
        }

        // second fast exit path. should no device of the whitelist be included in this case, just notify UI about an inclusion request
        if (!reinclusion && (accessPoint.getInclusionMode().equals(InclusionMode.MODE_LIST)
                && !accessPoint.inclusionWhiteListContains(sgtin.toString()))) {
            if (logger.isDebugEnabled()) {
                logger.debug("AP {}: Whitelist inclusion mode. Wrong SGTIN {}. Do nothing", accessPoint.getID(), sgtinStr);
            }
            notifyInclusionRequested(vertx, accessPoint, sgtinStr, deviceType);
            return;
        }

        if (logger.isTraceEnabled()) {
            logger.trace("AP {}: Device {} Device description found. Type is {}", accessPoint.getID(), sgtinStr, deviceType.toString());
        }

        // The source address is cloned because newAddress is later overwritten in place by
        // nextBytes or replaced, and the header bytes must stay unchanged.
        byte[] newAddress = request.getHeader().getIpSource().clone();
        String address = ByteArrayUtils.getHexString(newAddress);
        ShareableHMIPDevice dev;

        // only update addresses if we have a first time inclusion or a real re inclusion
        if (devicesMap.get(sgtinStr) != null) {
            if (logger.isTraceEnabled()) {
                logger.trace("AP {}: Device {} Received inclusion request for device already known.", accessPoint.getID(), sgtinStr);
            }

            dev = (ShareableHMIPDevice) devicesMap.get(sgtinStr);

            //                    A B
            // Change strategies
            // 8 4 2 1
            // A 1 0 0   use device as it is
            // A 1 1 0   update device type with minimal destruction and worry
            // A 0 1 0   leave device type and channel description but reset parameter and parameter values
            // A 0 1 1   leave all as it is but give fresh address
            // B 1 0 0   like A.1.0.0
            // B 1 1 0   renew device type, wipe channels and put them with the list and its link partners 
            // B 0 1 0            "
            // B 0 1 1   fresh inclusion
            boolean wipeOld = dev.updateDeviceTypeAndDescription(deviceType);

            // create channel list and restore link partners of all now existing channels 
            if (wipeOld) {
                List<InternalLinkDescription> internalLinkDescriptions = dev.getDeviceDescription().getInternalLinkDescriptionList();
                for (InternalLinkDescription internalLinkDescription : internalLinkDescriptions) {
                    IChannel sourceChannel = dev.getChannel(internalLinkDescription.getSourceIndex());
                    IChannel targetChannel = dev.getChannel(internalLinkDescription.getTargetIndex());

                    sourceChannel.addLinkPartner(new LinkPartner(dev.getID(), internalLinkDescription.getTargetIndex(), dev.getAddress()));
                    targetChannel.addLinkPartner(new LinkPartner(dev.getID(), internalLinkDescription.getSourceIndex(), dev.getAddress()));
                }
                logger.trace("AP {}: Device {} Received inclusion request for device already known.", accessPoint.getID(), sgtinStr);
                // remove device description after device type and description is updated
                PersistenceDeviceCommandDTO commandDTO = 
                        new PersistenceDeviceCommandDTO(
                              PersistenceCommandType.PERSISTENCE_COMMAND_DELETE_DEVICE,
                              sgtinStr);
                vertx.eventBus().send("persistence.hmip", commandDTO.toJson());
                // A device that was INCLUDED is reported as excluded because its channels and
                // description were just replaced.
                if (dev.getInclusionState() == InclusionState.INCLUDED) {
                    dev.setInclusionState(InclusionState.UNKNOWN);
                    DeviceNotificationDTO notification = 
                            new DeviceNotificationDTO(accessPoint.getID(), sgtinStr, "event", -1, BackendNotificationType.DEVICE_EXCLUDED);
                    vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
                }
            }

            dev.setFirmwareVersion(request.getManufacturerFirmwareVersion());
            // REINCLUDE_REQUESTED later makes the confirmation handler send DEVICE_REINCLUDED and
            // reset parameters; other states except TO_BE_EXCLUDED fall back to UNKNOWN.
            switch (dev.getInclusionState()) {
            case INCLUDED:
            case REINCLUDE_ACCEPTED:
            case REINCLUDE_REQUESTED:
               dev.setInclusionState(InclusionState.REINCLUDE_REQUESTED);
               break;
            case TO_BE_EXCLUDED:
               return; // leave the state of a device pending exclusion untouched
            default:
               dev.setInclusionState(InclusionState.UNKNOWN);
               break;
            }

            // Check if the device was part of another accesspoint before
            // Assign to new one, this behavior is expected
            if (!accessPoint.getID().equals(dev.getAccessPoint().getID())) {
               if (logger.isDebugEnabled()) {
                  logger.debug("AP {}: Device {}, Different access point for inclusion was: {} and now: {}. Assign device to the new one", accessPoint.getID(), sgtinStr, dev.getAccessPoint().getID(), accessPoint.getID());
               }
               String oldAccessPointId = dev.getAccessPoint().getID();
               DeviceNotificationDTO notification = new DeviceNotificationDTO(oldAccessPointId, dev.getID(), "event", -1, BackendNotificationType.DEVICE_REMOVED_FROM_ACCESS_POINT);
               vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
               dev.setInclusionState(InclusionState.UNKNOWN);
               dev.getAccessPoint().getDeviceMap().remove(dev.getAddress());
               accessPoint.addDevice(dev);
            }

            // set inclusion meta data which is internally from whitelist when the device is on it or from persistence
            if (accessPoint.inclusionWhiteListContains(sgtinStr)) {
               dev.setInclusionMetaData(accessPoint.getInclusionDataFromWhiteList(sgtinStr));
            } else if (dev.getInclusionMetaData() != null) { // we need to assume the device is allowed
               accessPoint.addToInclusionWhiteList(dev.getInclusionMetaData());
               // start inclusion transaction timer
               long timeoutTimestamp = System.currentTimeMillis() + 30 * 1000; // 30s in ms
               final long timerID = vertx.setTimer(30 * 1000, new InclusionTimeoutHandler(accessPoint, vertx)); // 30s inclusion transaction time
               accessPoint.setInclusionTimeoutTimestamp(timeoutTimestamp);
               accessPoint.setInclusionTimerID(timerID);
            }

            // If the device has a new address, assign it
            if (!dev.getAddress().equals(address)) {
               if (logger.isTraceEnabled()) {
                  logger.trace("AP {}: Device {}, Received inclusion request from known device was resetted and has a differnet radio address", accessPoint.getID(), sgtinStr);
               }
               // A known device keeps its stored address, so the accept frame carries the old
               // address rather than the one the reset device sent from.
               newAddress = ByteArrayUtils.getBytes(dev.getAddress());
            }
        }
        else {
            // check on central persistent store is asynchronous so we can do this before processing anything else
            if (ServiceProperties.getBool("DistributedEventBusEnabled", false)) {
                PersistenceDeviceCommandDTO commandDTO = 
                      new PersistenceDeviceCommandDTO(
                            PersistenceCommandType.PERSISTENCE_COMMAND_CHECK_DEVICE_EXIST,
                            sgtinStr);
                vertx.eventBus().send(
                        "persistence.hmip", 
                        commandDTO.toJson(),
                        new CheckDeviceExistResponseHandler(vertx, sgtinStr, accessPoint.getID()));
            }
   
            // random device address anbd get check for duplicates
            boolean addressIsValid = false;
            Random r = new Random();
            // The loop repeats until a random address passes every check; it only ends when a free
            // address in the device range exists, so a full device map on this access point would
            // keep it spinning.
            while (!addressIsValid) {
                addressIsValid = true;
                r.nextBytes(newAddress);

                // The first byte of the new assigned addresses of access points
                // are in the range 0x00-0x1F, so we avoid them for devices
                // The device addresses are in range 0x20-0xAF
                if ((newAddress[0] & 0xFF) >= 0xB0 || (newAddress[0] & 0xFF) < 0x20) {
                    addressIsValid = false;
                } else {
                    // Check if we have random address of access point
                    address = ByteArrayUtils.getHexString(newAddress);
                    if (address.equals(accessPoint.getAddress())) {
                        addressIsValid = false;
                        continue;
                    }

                    // Check if we have it already assigned on this access point
                    // Prevent random assigned address for devices to conflict with already assigned addresses in the access point
                    for (String knownAddress: accessPoint.getDeviceMap().keySet()) {
                        if (knownAddress.equals(address)) {
                            addressIsValid = false;
                            break;
                        }
                    }

                    if (addressIsValid) {
                        if (logger.isTraceEnabled()) {
                            logger.trace("AP {}: Device {} new assigned address {}", accessPoint.getID(), sgtinStr, address);
                        }
                    }
                }
            }

            // create new device
            int firmwareVersion = request.getManufacturerFirmwareVersion();
            int securityCounter = 0;
            byte telegramCounter = 0;
            ListenerMode listenerMode = request.getListenerMode();

            // Device type 0x100 overrides the listener mode reported in the request.
            if (manufacturerDeviceType == 0x100) {
            	// devices of this type are always handled as triple burst listeners
            	listenerMode = ListenerMode.TRIPLE_BURST_LISTENER;
            }
            dev = new ShareableHMIPDevice(sgtinStr, (HMIPDeviceDescription) deviceType.getDeviceDescription(), address, 
                    firmwareVersion, securityCounter, telegramCounter, listenerMode, deviceType);

            // The device is registered in the shared map before link setup and before the
            // transaction check, so a repeated request takes the known-device path.
            devicesMap.put(sgtin.toString(), dev);
            if (logger.isTraceEnabled()) {
                logger.trace("AP {}: Added device {} to device list", accessPoint.getID(), sgtinStr);
            }

            // add to access point
            accessPoint.addDevice(dev);

            // for incoming inclusion request from devices on whitelist, set inclusion mode from whitelist
            if (accessPoint.inclusionWhiteListContains(sgtinStr)) {
               dev.setInclusionMetaData(accessPoint.getInclusionDataFromWhiteList(sgtinStr));
            }

            // set up internal links
            List<InternalLinkDescription> internalLinkDescriptions = dev.getDeviceDescription().getInternalLinkDescriptionList();
            for (InternalLinkDescription internalLinkDescription : internalLinkDescriptions) {
                IChannel sourceChannel = dev.getChannel(internalLinkDescription.getSourceIndex());
                IChannel targetChannel = dev.getChannel(internalLinkDescription.getTargetIndex());

                sourceChannel.addLinkPartner(new LinkPartner(dev.getID(), internalLinkDescription.getTargetIndex(), dev.getAddress()));
                targetChannel.addLinkPartner(new LinkPartner(dev.getID(), internalLinkDescription.getSourceIndex(), dev.getAddress()));
            }

            if (logger.isTraceEnabled()) {
                logger.trace("AP {}: Added device {} to access point", accessPoint.getID(), sgtinStr);
            }
        }

        // check if there is already a inclusion transaction in the system for this device. there can only be one at a time
        TransactionManager transactionManager = accessPoint.getTransactionManager();
        // Only one inclusion transaction may run per device; a repeated request while one is
        // queued or running is ignored.
        if (hasInclusionTransactionForDevice(transactionManager.getTransactionsWithDevice(dev))) {
            if (logger.isDebugEnabled()) {
                logger.debug("AP {}: The inclusion for device {} is already in progress, skip this inclusion request", accessPoint.getID(), sgtinStr);
            }
            return;
        }

        boolean oldKeyServer = HMIPAbstractWriterWorker.isPostProductiveKeyExchangeVersion(request);

        InclusionMetadata incMetaData = accessPoint.getInclusionDataFromWhiteList(sgtinStr);
        String keyServerMode = ServiceProperties.get("KeyServer.Mode", "KEYSERVER");

        // if there is no local key known for the device or they keyserver isn't used for local key inclusions
        // we need to check for a locale key of the device in the system.
        if ((incMetaData == null || incMetaData.getKeyMode() == InclusionKeyMode.VIA_DEVICE_MASTER_KEY)
                && !keyServerMode.equals("KEYSERVER")) { // do NOT use any locally known local keys, please use keyserver
            LocalMap<String, byte[]> sgtinLocalKeyMap = vertx.sharedData().getLocalMap("devicemanagment.hmip.devices.keys");
            if (sgtinLocalKeyMap != null && sgtinLocalKeyMap.get(sgtinStr) != null) {
                byte[] localKey = sgtinLocalKeyMap.get(sgtinStr);
                if (localKey.length == 16) {
                    logger.debug("AP {}: Add local key of device {} for inclusion from map to whitelist", accessPoint.getID(), sgtinStr);
                    incMetaData = new InclusionMetadata(sgtinStr, InclusionKeyMode.VIA_DEVICE_LOCAL_KEY, sgtinLocalKeyMap.get(sgtinStr));
                    accessPoint.addToInclusionWhiteList(incMetaData);
                }
                else {
                    logger.warn("AP {}: Invalid local key (size) of device {} in local key map", accessPoint.getID(), sgtinStr);
                }
            }
        }


        // if local key inclusion is selected and a local key is available and the connected cpc version
        // supports local key inclusion, no inclusion accept is set up, but an inclusion accept where
        // the whole crypto magic happens already happens on the adapter
        // if no local key is known, or the keyserver versions are not recent enough,
        // the key request is set up, followed by local encrypted transport via rf.
        if (!oldKeyServer 
                && accessPoint.getVersionInformation().getCoprocessorApplicationVersion() >= MIN_LOCAL_KEY_INCLUSION_ADAPTER_VERSION
                && incMetaData != null && incMetaData.getKeyMode().equals(InclusionKeyMode.VIA_DEVICE_LOCAL_KEY)) {
            IDevice device = devicesMap.get(sgtinStr);
            int sequenceNumber = DeviceInclusionAcceptHandler.getNewSecurityCounterOfDevice(device);
            Transaction transaction = TransactionTaskFactory.createLocalKeyInclusionAcceptTransaction(request, newAddress, incMetaData.getInclusionKey(), sequenceNumber, device, "event");
            // addTransaction returns true when the manager was idle, so only then must the worker
            // be started; the accept may already have ended when the route response is queued.
            if (transactionManager.addTransaction(transaction)) { // if the cpc was idle immediately start transaction
                startNextTask(accessPoint, vertx);
            }
            // queued routing task for instant routing
            if (transactionManager.addTransaction(TransactionTaskFactory.createUnsolicitedRouteResponseTransaction(device, request.getOperationMode(), "event"))) {
                startNextTask(accessPoint, vertx);
            }
        }
        else // while key exchange is still the default, start with this one
        {
            // start key request task
            if (transactionManager.addTransaction(TransactionTaskFactory.createInclusionRequestTransaction(request, newAddress, "event"))) { // if the cpc was idle immediately start transaction
                startNextTask(accessPoint, vertx);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("AP {}: Inclusion {}: Step 1 Request handled", accessPoint.getID(), sgtinStr);
        }

        // request is handled, save current state, as the next steps only happen on the access point again when a next step
        // is triggered for transactions via EventBus
        // users may choose to leave the inclusion mode before the device confirms its successfull inclusion
        PersistenceDeviceCommandDTO commandDTO = 
              new PersistenceDeviceCommandDTO(
                    PersistenceCommandType.PERSISTENCE_COMMAND_ADD_DEVICE,
                    sgtinStr);
        // The device is persisted now because later steps arrive via the event bus and the user
        // may leave inclusion mode before the confirmation.
        vertx.eventBus().send("persistence.hmip", commandDTO.toJson());
    }

    /**
     * An inclusion counts as running when any task is a data fetch, a local key accept or a sent
     * inclusion accept frame.
     */
    private static boolean hasInclusionTransactionForDevice(List<Transaction> transactionsWithDevice) {
        for (Transaction transaction : transactionsWithDevice) {
            for (Object task : transaction.getTransactionTaskList()) {
                // if one of these are present, the inclusion is still running and must not be refreshed
                if (task instanceof GetInclusionDataCommand
                        || task instanceof SendInclusionAcceptWithLocalKey) {
                    return true;
                }
                if (task instanceof SendFrameCommand) {
                    SendFrameCommand sendFrameCommand = (SendFrameCommand) task;
                    if (sendFrameCommand.getFrame().getFrameType() == HomeMaticIPFrameType.HMIP_NM_DEVICE_INCLUSION_ACCEPT) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes the device from the access point map by address and from the shared map by SGTIN,
     * then deletes it from persistence and announces the exclusion.
     */
    private static void handleExclusionDone(Vertx vertx, IAccessPoint accessPoint, IDevice device) {
        // Device got deleted
        accessPoint.getDeviceMap().remove(device.getAddress());
        LocalMap<String, IDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");
        devicesMap.remove(device.getID());

        PersistenceDeviceCommandDTO commandDTO = 
              new PersistenceDeviceCommandDTO(
                    PersistenceCommandType.PERSISTENCE_COMMAND_DELETE_DEVICE,
                    device.getID());
        vertx.eventBus().send("persistence.hmip", commandDTO.toJson());

        DeviceNotificationDTO notification = 
                new DeviceNotificationDTO(accessPoint.getID(), device.getID(), "event", -1, BackendNotificationType.DEVICE_EXCLUDED);
        vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
    }

    /**
     * Behandlung von einem Inclusion-Confirmation Frame im Netzwerkmanagement-Kanal
     * @param accessPoint 
     * @param frame 
     * @param vertx
     */
    private static void handleDeviceInclusionConfirmation(ShareableHMIPAccessPoint accessPoint, IHomeMaticIPFrame frame, Vertx vertx) {
        byte[] jdAdr = frame.getHeader().getIpSource();

        // check if confirmation is from a device, that Jasmin added to the system
        // and is part of a running transaction
        TransactionManager transactionManager = accessPoint.getTransactionManager();
        Object task = transactionManager.getCurrentTask();
        if ((task != null) && (task instanceof SendFrameCommand)) {
            SendFrameCommand sendCommand = (SendFrameCommand) task;
            IHomeMaticIPFrame sendFrame = sendCommand.getFrame();

            if ((sendFrame != null) && (sendFrame.getFrameType() == HomeMaticIPFrameType.HMIP_NM_DEVICE_INCLUSION_ACCEPT)) {
                DeviceInclusionAcceptFrame acceptFrame = (DeviceInclusionAcceptFrame) sendFrame;
                // The running transaction is only advanced when the confirmation comes from the
                // exact address placed in the pending accept frame.
                if (Arrays.equals(acceptFrame.getNewDeviceAddress(), jdAdr)) {
                    if (transactionManager.taskFinishedSuccessfully()) {
                        vertx.cancelTimer(transactionManager.getTimerID());
                        transactionManager.finishTransaction();
                    }
                    // After finishing, the next queued transaction, such as the route response, is
                    // started if any remain.
                    if (!transactionManager.isIdle()) {
                        startNextTask(accessPoint, vertx);
                    }
                }
            }
        }

        // look up the confirming device on this access point
        String jdAddress = ByteArrayUtils.getHexString(jdAdr);
        IDevice device = accessPoint.getDevice(jdAddress);
        if (device != null) {

            BackendNotificationType inclusionNotification = BackendNotificationType.DEVICE_INCLUDED;
            // Reinclusion is checked before the state is set to INCLUDED, since that overwrites
            // the reinclusion states.
            if (device.getInclusionState() == InclusionState.REINCLUDE_ACCEPTED
                  || device.getInclusionState() == InclusionState.REINCLUDE_REQUESTED) {
                inclusionNotification = BackendNotificationType.DEVICE_REINCLUDED;
                handleReinclude(vertx, accessPoint, device);
            }

            device.setInclusionState(InclusionState.INCLUDED);
            logger.info("AP {}: Device included {}", accessPoint.getID(), device.getID());

            if (logger.isDebugEnabled()) {
                logger.debug("AP {}: Inclusion {}: Step 5 Confirmation handled", accessPoint.getID(), device.getID());
            }
            // setting up notificationDTO for device inclusion in the backend
            DeviceTypeDTO deviceTypeDTO = new DeviceTypeDTO(
                    device.getDeviceType().getLabel(),
                    device.getDeviceType().getId(),
                    device.getDeviceType().getManufacturerCode(), 
                    device.getDeviceType().isUpdatable(),
                    device.getDeviceDescription().getType());

            HMIPDeviceDescription description = device.getDeviceDescription();
            DeviceDescDTO deviceDescDTO = new DeviceDescDTO(description.getId(), description.getType(), description.getDescription(), description.getVersion());

            DeviceDTO deviceDTO = new DeviceDTO(
                    device.getID(), 
                    deviceTypeDTO, 
                    deviceDescDTO, 
                    device.getFirmwareVersion(),
                    device.getAvailableFirmwareVersion(),
                    device.getInclusionState().name(),
                    device.getUpdateState().name() 
                    );
            AccessPointDevicesNotificationDTO notification = 
                    new AccessPointDevicesNotificationDTO(accessPoint.getID(), "event", -1, inclusionNotification, deviceDTO);
            vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
            // Update device in persistent storage
            PersistenceDeviceCommandDTO commandDTO = 
                    new PersistenceDeviceCommandDTO(
                          PersistenceCommandType.PERSISTENCE_COMMAND_SAVE_DEVICE,
                          device.getID());
            vertx.eventBus().send("persistence.hmip", commandDTO.toJson());
        } else {
            logger.error("AP {}: Received inclusion confirmation from device that was not added to the access point but should have been. Address={}", accessPoint.getID(), jdAddress);
        }
    }

    /**
     * Behandlung von einem Exclude-Ready Frame im Netzwerkmanagement-Kanal.
     * @param accessPoint
     * @param frame
     * @param vertx
     */
    private static void handleDeviceExcludeReady(ShareableHMIPAccessPoint accessPoint, IHomeMaticIPFrame frame,
            Vertx vertx) {
        // check if device ready for exclude was added to the access point before
        // and the end of a running transaction was confirmed
        TransactionManager transactionManager = accessPoint.getTransactionManager();
        Object task = transactionManager.getCurrentTask();
        if ((task != null) && (task instanceof SendFrameCommand)) {
            SendFrameCommand sendCommand = (SendFrameCommand) task;
            IHomeMaticIPFrame sendFrame = sendCommand.getFrame();

            // The exclude flow only goes on when the current task sent an exclude request to the
            // address that now reports ready.
            if ((sendFrame != null) && (sendFrame.getFrameType() == HomeMaticIPFrameType.HMIP_NM_DEVICE_EXCLUDE_REQUEST)
                    && (Arrays.equals(sendFrame.getHeader().getIpDestination(), frame.getHeader().getIpSource()))) {
                sendCommand.setApplicationReceived(true);
                startNextTask(accessPoint, vertx);
            }
        }
    }

    private static void notifyInclusionRequested(Vertx vertx, ShareableHMIPAccessPoint accessPoint, String deviceID, DeviceType deviceType) {
        DeviceTypeDTO deviceTypeDTO = new DeviceTypeDTO(
                deviceType.getLabel(), 
                deviceType.getId(), 
                deviceType.getManufacturerCode(), 
                deviceType.isUpdatable(), 
                deviceType.getDeviceDescription().getType());

        HMIPDeviceDescription description = ((HMIPDeviceDescription) deviceType.getDeviceDescription());
        DeviceDescDTO deviceDescDTO = new DeviceDescDTO(description.getId(), description.getType(), description.getDescription(), description.getVersion());

        DeviceInclusionRequestedNotificationDTO notification = 
                new DeviceInclusionRequestedNotificationDTO(
                        accessPoint.getID(),
                        deviceID,
                        "event",
                        -1,
                        BackendNotificationType.DEVICE_INCLUSION_REQUESTED,
                        deviceTypeDTO,
                        deviceDescDTO);
        vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
    }

    /**
     * Sends the eventbus message driving the packet tranmission on the device owning pcp
     * @param accessPoint
     * @param vertx
     */
    private static void startNextTask(ShareableHMIPAccessPoint accessPoint, Vertx vertx) {
        // Starting the worker is a message on the event bus, so the transmission happens
        // asynchronously after this call returns.
        vertx.eventBus().send("rf.out.hmip", new StartWorkerDTO(accessPoint.getID()).toJson());
    }
}
