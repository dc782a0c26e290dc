/*
 * Maps a legacy RPC device interface onto the device model held in the Vert.x shared local map
 * "devicemanagement.hmip.devices". Devices and channels are turned into legacy DeviceDescription,
 * paramset description and LinkInfo records. Legacy read, write, link, exclusion and update calls
 * become command DTOs sent as JSON to "backend.command.hmip", so most of them return before any
 * device answers. Legacy addresses are the device ID minus a configured prefix, with ":" and a
 * channel index appended for channels; getDeviceID and getChannelIndex turn them back, and -1
 * stands for the device itself. Static state set through the synchronized setters (address prefix,
 * a Properties override table and the enum-to-ordinal switch) shapes addresses, type names, hidden
 * parameters and value conversion in every method. setValue also keeps one incomplete command in a
 * static field, so values that must travel together can be gathered across calls.
 */
package de.eq3.cbcs.legacy.bidcos.rpc.internal;

import de.eq3.cbcs.devicedescription.AbstractParameter;
import de.eq3.cbcs.devicedescription.ChannelType;
import de.eq3.cbcs.devicedescription.ConfigurationDescription;
import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.IOOperations;
import de.eq3.cbcs.devicedescription.LinkRole;
import de.eq3.cbcs.devicedescription.LinkType;
import de.eq3.cbcs.devicedescription.LogicalType;
import de.eq3.cbcs.devicedescription.StateDescription;
import de.eq3.cbcs.devicedescription.typeconversion.converter.StringEnumToInteger;
import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.devicemanagement.HMIPDeviceFirmwareUpdateState;
import de.eq3.cbcs.devicemanagement.IAccessPoint;
import de.eq3.cbcs.devicemanagement.IChannel;
import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.IParameterValue;
import de.eq3.cbcs.devicemanagement.InclusionState;
import de.eq3.cbcs.devicemanagement.LinkPartner;
import de.eq3.cbcs.devicemanagement.LinkState;
import de.eq3.cbcs.legacy.bidcos.rpc.IBackendApi;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.DeviceDescription;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.LinkInfo;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.LinkShortInfo;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.ParameterDescription;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.ParamsetDescription;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.UndefinedValue;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.cbcs.server.core.backend.AccessPointNotFoundException;
import de.eq3.cbcs.server.core.backend.DeviceNotFoundException;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPDevice;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;
import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.eventbus.dto.command.BackendCommandType;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceChannelCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceChannelValuesCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceChannelValuesDeviantAddressCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceExclusionCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.ICommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.LinkCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.command.LinkValuesCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelValuesNotificationDTO;

import io.vertx.core.Vertx;
import io.vertx.core.shareddata.LocalMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Device helper utils
 */
public class DeviceUtil {

    /**
     * Name of a pseudo state parameter. getValue answers it from isAnyTransmissionPending instead
     * of the channel cache, and addSpecialParameter adds it to the VALUES description of channel
     * 0.
     */
    public static final String DEVICE_STATE_CONFIG_PENDING = "CONFIG_PENDING";
    /**
     * Name of the second pseudo state parameter. getValue derives it from the firmware update
     * state; it is described together with CONFIG_PENDING on channel 0.
     */
    public static final String DEVICE_STATE_UPDATE_PENDING = "UPDATE_PENDING";
    /**
     * Bit tested in excludeDevice's flags. When it is set and the device is unreachable, the
     * exclusion command goes out with sendRequest false.
     */
    public static final int DELETE_FLAG_FORCE = 0x02;
    public static final int DELETE_FLAG_DEFER = 0x04;

    public static final String ADDRESS_SEPARATOR = ":";
    /**
     * Channel index that getChannelIndex returns for an address without ':'. Checks written as
     * size() > channelIndex always pass for -1, so device addresses get past validation and reach
     * the per-method device branches.
     */
    public static final int DEVICE_CHANNEL_INDEX = -1;
    public static final int MAINTENANCE_CHANNEL_IDX = 0;

    /**
     * Prefix cut off device IDs by getDeviceLegacyAddress. It starts empty, so until
     * setAddressPrefix runs, legacy addresses equal the full IDs.
     */
    private static String addressPrefix = "";
    /**
     * Override table read with keys such as "<type>.<param>.Disabled", ".TabOrder", ".Unit",
     * ".Control", "<label>_<channel>" and bare type names. It starts as an empty Properties, so no
     * overrides apply until setLegacyParameters replaces it.
     */
    private static Properties legacyParameters = new Properties();
    /**
     * When true, ENUM parameters with a StringEnumToInteger converter are exchanged with clients
     * as ordinals instead of names. When false, every convertParameterValue call returns its input
     * unchanged.
     */
    private static boolean replaceEnumValueWithOrdinal = false;
    private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(DeviceUtil.class);

    /**
     * Synchronizes the device list of the backend client with the included devices of the access point:
     * unknown backend devices are deleted, missing ones are added.
     *
     * @param backendClient   the backend client
     * @param interfaceId     the interface id of the client
     * @param deviceAddresses receives the legacy addresses per device ID
     */
    public static void synchronizedBackendDevices(IBackendApi backendClient, String interfaceId,
            Map<String, List<String>> deviceAddresses, Vertx vertx) throws AccessPointNotFoundException {
        logger.trace("before listDevices");
        // The backend list may be null. That case is treated as a backend holding no devices:
        // nothing is deleted and every generated description is added.
        DeviceDescription[] backendDeviceDescriptions = backendClient.listDevices(interfaceId);

        if (backendDeviceDescriptions != null)
            logger.trace("after listDevices; count: " + backendDeviceDescriptions.length);
        else
            logger.trace("after listDevices; count: 0 (backendDeviceDescriptions==null)");

        // Only the first access point is consulted. Its own device map is the source here, while
        // most other methods read the shared local map.
        IAccessPoint accessPoint = AccessPointUtil.getFirstAccessPoint(vertx);

        ConcurrentHashMap<String, HMIPDevice> devices = accessPoint.getDeviceMap();

        // With a null device map nothing is synchronized, no backend call is made, and
        // deviceAddresses stays as passed in.
        if (devices != null) {
            List<String> deleteDevicesAddresses = new ArrayList<String>();
            List<DeviceDescription> newDeviceDescriptions = new ArrayList<DeviceDescription>();

            for (HMIPDevice device : devices.values()) {

                // Only included devices are described. Backend entries for devices in any other
                // inclusion state are therefore not matched and end up in the delete list.
                if (device.getInclusionState() == InclusionState.INCLUDED) {
                    final List<DeviceDescription> deviceDescription = getDeviceDescriptions(device);
                    newDeviceDescriptions.addAll(deviceDescription);
                    // Records, per device ID, the device's legacy address followed by every
                    // channel address, in the order getDeviceDescriptions produced them.
                    final List<String> addresses = deviceDescription.stream().map(description -> description.getAddress())
                            .collect(Collectors.toList());
                    deviceAddresses.put(device.getID(), addresses);
                }
            }

            // Matching relies on DeviceDescription.equals. A backend entry equal to a generated
            // one is struck from the add list; any other backend entry has its address deleted.
            // Example: the backend holds A and B and the access point yields A and C, so B is
            // deleted and C is added.
            if (backendDeviceDescriptions != null)
                for (DeviceDescription deviceDescription : backendDeviceDescriptions) {
                    // remove takes out only the first equal element. If the generated list held
                    // the same description twice, one copy would still be added.
                    if (newDeviceDescriptions.contains(deviceDescription)) {
                        newDeviceDescriptions.remove(deviceDescription);
                    } else {
                        deleteDevicesAddresses.add(deviceDescription.getAddress());
                    }
                }

            // Deletion runs before newDevices, and each call is made only for a non-empty list, so
            // a client that is already in sync receives neither call.
            if (deleteDevicesAddresses.size() > 0) {
                logger.info(String.format("updateDevicesForClient %s -> %d device addresses will be deleted", interfaceId,
                        deleteDevicesAddresses.size()));
                String[] addresses = new String[deleteDevicesAddresses.size()];
                logger.trace("before deleteDevices: " + deleteDevicesAddresses.size());
                backendClient.deleteDevices(interfaceId, deleteDevicesAddresses.toArray(addresses));
                logger.trace("after deleteDevices");
            }

            if (newDeviceDescriptions.size() > 0) {
                logger.info(String.format("updateDevicesForClient %s -> %d device addresses will be added", interfaceId,
                        newDeviceDescriptions.size()));
                DeviceDescription[] objects = new DeviceDescription[newDeviceDescriptions.size()];
                logger.trace("before newDevices: " + newDeviceDescriptions.size());
                backendClient.newDevices(interfaceId, newDeviceDescriptions.toArray(objects));
                logger.trace("after newDevices");
            }
        }

        logger.trace("Ended synchronizedBackendDevices");
    }

    /**
     * returns a list of all known devices and channels
     *
     * @return list of devices and channels
     */
    public static List<DeviceDescription> listDevices(Vertx vertx) throws AccessPointNotFoundException {
        // Reads the first access point's device map rather than the shared local map, so it can
        // fail with AccessPointNotFoundException where the address-based lookups cannot.
        IAccessPoint accessPoint = AccessPointUtil.getFirstAccessPoint(vertx);
        ConcurrentHashMap<String, HMIPDevice> devices = accessPoint.getDeviceMap();

        // list (device+channels)
        List<DeviceDescription> devicesAndChannels = new ArrayList<>();

        // The result is flat: for each included device, its own entry followed by one entry per
        // channel in channel order, exactly as synchronizedBackendDevices builds it.
        for (IDevice device : devices.values()) {
            if (device.getInclusionState() == InclusionState.INCLUDED) {
                devicesAndChannels.addAll(getDeviceDescriptions(device));
            }
        }
        return devicesAndChannels;
    }

    /**
     * Returns the list of device descriptions for the given device and its channels.
     *
     * @param address - the address of the device of interess
     * @return
     * @throws DeviceNotFoundException if the device doesn't exist
     */
    public static List<DeviceDescription> getDeviceDescriptions(String address, Vertx vertx) throws DeviceNotFoundException {
        // Resolves the legacy address to a full device ID, by exact key or by suffix match.
        // DeviceNotFoundException is thrown when nothing matches.
        String deviceID = getDeviceID(address, vertx);
        // The channel index only validates that the channel exists. The result always covers the
        // whole device, even when a channel address was given.
        int channelIndex = getChannelIndex(address);

        // The shared local map is keyed by full device ID. Its entries are used through the
        // IDevice interface.
        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");

        final IDevice device = devicesMap.get(deviceID);
        if (device != null && device.getChannelList().size() > channelIndex) {
            return getDeviceDescriptions(device);
        } else {
            throw new DeviceNotFoundException();
        }
    }

    /**
     * Returns the list of device descriptions for the given device and its channels.
     *
     * @param devID - the ID of the device of interess
     * @return
     * @throws DeviceNotFoundException if the device doesn't exist
     */
    public static List<DeviceDescription> getDeviceDescriptionsByID(String devID, Vertx vertx) throws DeviceNotFoundException {

        // Looks up by exact key only. Unlike getDeviceID there is no suffix matching, so a legacy
        // address with the prefix cut off is not found here.
        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");

        final IDevice device = devicesMap.get(devID);

        if (device != null) {
            return getDeviceDescriptions(device);
        }

        throw new DeviceNotFoundException();
    }

    /**
     * Builds the device entry first, then one entry per channel. Each channel address is "<legacy
     * address>:<index>", every channel names the device as parent, and the device's children array
     * lists all channel addresses. Paramsets, visibility flags and link direction are derived per
     * channel from the channel type description plus a few device-type exceptions.
     */
    public static List<DeviceDescription> getDeviceDescriptions(IDevice device) {
        List<DeviceDescription> deviceAndChannels = new ArrayList<>();

        DeviceDescription des = new DeviceDescription();
        // The Legacy.SwitchTypeAndSubtype service property swaps which of the device type label
        // and the description type becomes TYPE. Channels copy whichever ended up in TYPE as their
        // PARENT_TYPE.
        if (ServiceProperties.getBool("Legacy.SwitchTypeAndSubtype", false)) {
            des.setType(device.getDeviceType().getLabel());
            des.setSubtype(device.getDeviceDescription().getType());
        } else {
            des.setType(device.getDeviceDescription().getType());
            des.setSubtype(device.getDeviceType().getLabel());
        }

        des.setAddress(getDeviceLegacyAddress(device.getID()));
        try {
            // The radio address is the device address bytes read as one integer over their full
            // length. On InvalidParameterLengthException the field stays unset and only a trace
            // line is logged; the description is still returned.
            byte[] raw = ByteArrayUtils.getBytes(device.getAddress());
            des.setRadioAddress(ByteArrayUtils.readInt(raw, 0, raw.length));
        } catch (InvalidParameterLengthException e) {
            logger.trace("The rf-address has an invalid length", e);
        }
        // A top-level entry has an empty parent and parent type. AES is reported active for
        // devices and channels alike.
        des.setParent("");
        des.setParentType("");
        des.setAesActive(1);

        // The same list object is cleared and reused for each channel. The device's array is
        // already filled by toArray at that point, so later clears do not alter it.
        List<String> paramSets = new ArrayList<>();
        paramSets.add("MASTER");

        if (device.getDeviceDescription().getServiceDescription() != null) {
            paramSets.add("SERVICE");
        }
        des.setParamSets(paramSets.toArray(new String[paramSets.size()]));
        int version = device.getFirmwareVersion();
        // Versions hold three byte fields. For 66051 (0x010203): 66051 / 65536 = 1, (66051 &
        // 0xFFFF) / 256 = 2 and 66051 & 0xFF = 3, giving "1.2.3".
        des.setFirmwareVersion(String.format("%d.%d.%d", version / (256 * 256), (version & 0xFFFF) / 256, version & 0xFF));

        // The available firmware version is formatted the same way, so both fields can be compared
        // as strings of the same shape.
        version = device.getAvailableFirmwareVersion();
        des.setAvailableFirmwareVersion(String.format("%d.%d.%d", version / (256 * 256), (version & 0xFFFF) / 256, version & 0xFF));
        des.setVersion(device.getDeviceDescription().getVersion());
        des.setFirmwareUpdateState(translateFirmwareUpdateState(device.getUpdateState()));

        des.setFlags(1); // all devices are visible
        des.setRxMode(device.getListenerMode().getValue());

        deviceAndChannels.add(des);

        // generate channels
        ArrayList<IChannel> channels = device.getChannelList();
        int idx;
        // children is filled inside the loop and only attached to the device entry after the loop.
        // The entry object is already in the result list, so the late setter still shows up in
        // what is returned.
        String[] children = new String[channels.size()];
        for (idx = 0; idx < channels.size(); idx++) {
            IChannel channel = channels.get(idx);
            DeviceDescription desCh = new DeviceDescription();

            String channelType = getChannelType(channel);
            desCh.setType(channelType);
            // The channel index in the address is the position in the channel list, starting at 0.
            // getChannelIndex reads it back from this form.
            String address = getChannelAddress(device.getID(), idx);
            desCh.setAddress(address);
            children[idx] = address;
            desCh.setParent(getDeviceLegacyAddress(device.getID()));
            desCh.setParentType(des.getType());
            desCh.setIndex(idx);
            desCh.setAesActive(1);
            desCh.setChildren(new String[0]);
            desCh.setTeamChannels(new String[0]);

            paramSets.clear();
            // MASTER, VALUES, LINK, SERVICE
            if (channel.getChannelDescription().getChannelTypeDescription()
                    .getConfigurationDescription() != null)
                paramSets.add("MASTER");

            if (channel.getChannelDescription().getChannelTypeDescription().getStateDescription() != null)
                paramSets.add("VALUES");

            // LINK is offered for any channel whose link role is not NONE, except on devices whose
            // type description ID is "ASIR_V1". The same ID also zeroes link direction and roles
            // below and hides channel 1.
            if ((channel.getChannelDescription().getChannelTypeDescription()
                    .getLinkRole() != LinkRole.NONE)
                    && !"ASIR_V1".equals(device.getDeviceType().getDeviceDescription().getId()))
                paramSets.add("LINK");

            // SERVICE belongs to the device but is listed on every channel whenever the device has
            // a service description. getParamsetDescription answers it for any address of the
            // device.
            if (device.getDeviceDescription().getServiceDescription() != null)
                paramSets.add("SERVICE");

            desCh.setParamSets(paramSets.toArray(new String[paramSets.size()]));

            desCh.setVersion(device.getDeviceDescription().getVersion());

            // some channels of certain device types (partly depending on the firmware) are hidden
            if (((device.getDeviceType().getId() == 0x0107) || (device.getDeviceType().getId() == 0x0106))
                    && (device.getFirmwareVersion() < 131071)
                    && ((idx == 4) || (idx == 5) || (idx == 7))) {
                // Flag 0x00 hides a channel and 1 shows it. Only the first matching rule applies,
                // and unmatched channels get 1. Example: device type 0x0131 hides channel 9
                // whatever its firmware, while type 0x0107 hides channel 4 only when the firmware
                // is below 131071.
                desCh.setFlags(0x00);
            } else if ((device.getFirmwareVersion() < 67072)
                    && ((device.getDeviceType().getId() == 0x0115)
                    || (device.getDeviceType().getId() == 0x0117)) && (idx == 8)) {
                desCh.setFlags(0x00);
            } else if ((device.getFirmwareVersion() < 67072)
                    && ((device.getDeviceType().getId() == 0x0116)
                    || (device.getDeviceType().getId() == 0x0118)) && (idx == 12)) {
                desCh.setFlags(0x00);
            } else if ("ASIR_V1".equals(device.getDeviceType().getDeviceDescription().getId()) && (idx == 1)) {
                desCh.setFlags(0x00);
            } else if (((device.getDeviceType().getId() == 0x0131) || (device.getDeviceType().getId() == 0x0132))
                    && ((idx == 9) || (idx == 11) || (idx == 12))) {
                desCh.setFlags(0x00);
            } else {
                desCh.setFlags(1);
            }

            // ausgehende Verknuepfungen bedeutet: das Geraet ist der
            // sender
            switch (channel.getChannelDescription().getChannelTypeDescription()
                    .getLinkRole()) {
                // A receiver gets direction 2, and its link type names, joined by single spaces,
                // become the target roles. For example, link types X and Y give "X Y", and the
                // source roles stay empty.
                case RECEIVER:
                    if ("ASIR_V1".equals(device.getDeviceType().getDeviceDescription().getId())) {
                        desCh.setDirection(0);
                        desCh.setLinkSourceRoles("");
                        desCh.setLinkTargetRoles("");
                    } else {
                        desCh.setDirection(2);
                        String linkRolesReceiver = "";
                        for (LinkType linkType : channel.getChannelDescription()
                                .getChannelTypeDescription().getLinkTypes()) {
                            if (linkRolesReceiver.length() != 0)
                                linkRolesReceiver += " ";
                            linkRolesReceiver += linkType.name();
                        }

                        desCh.setLinkSourceRoles("");
                        desCh.setLinkTargetRoles(linkRolesReceiver);
                    }
                    break;

                // A sender mirrors the receiver case with direction 1; its link type names go into
                // the source roles instead.
                case SENDER:
                    if ("ASIR_V1".equals(device.getDeviceType().getDeviceDescription().getId())) {
                        desCh.setDirection(0);
                        desCh.setLinkSourceRoles("");
                        desCh.setLinkTargetRoles("");
                    } else {
                        desCh.setDirection(1);
                        String linkRolesSender = "";
                        for (LinkType linkType : channel.getChannelDescription()
                                .getChannelTypeDescription().getLinkTypes()) {
                            if (linkRolesSender.length() != 0)
                                linkRolesSender += " ";
                            linkRolesSender += linkType.name();
                        }

                        desCh.setLinkSourceRoles(linkRolesSender);
                        desCh.setLinkTargetRoles("");
                    }
                    break;

                case NONE:
                    desCh.setDirection(0);
                    desCh.setLinkSourceRoles("");
                    desCh.setLinkTargetRoles("");
                    break;

                // Any other link role leaves direction and both role strings unset on the channel
                // entry.
                default:
                    break;
            }

            deviceAndChannels.add(desCh);
        }
        des.setChildren(children);
        des.setTeamChannels(new String[0]);
        return deviceAndChannels;
    }

    /**
     * The update state is passed to the legacy field as its toString() text, with no mapping
     * table.
     */
    private static String translateFirmwareUpdateState(HMIPDeviceFirmwareUpdateState updateState) {
        return updateState.toString();
    }

    /**
     * getParamSetDsescription
     *
     * @param address
     * @param paramsetType
     * @return
     * @throws DeviceNotFoundException if the device (inclusive it's channel) isn't found
     */
    @SuppressWarnings("UnusedAssignment")
    public static RpcStruct getParamsetDescription(String address, String paramsetType, Vertx vertx) throws DeviceNotFoundException {
        // Validation comes first. An unknown device, or a channel index past the end of the list,
        // raises DeviceNotFoundException before the paramset type is looked at.
        String deviceID = getDeviceID(address, vertx);
        int channelIndex = getChannelIndex(address);

        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");
        final IDevice device = devicesMap.get(deviceID);
        if (device == null || device.getChannelList().size() <= channelIndex) {
            throw new DeviceNotFoundException();
        }

        // SERVICE is answered from the device's service description for device and channel
        // addresses alike. Its parameters are filtered and annotated under the device type label,
        // while channel paramsets use the channel type name.
        if (paramsetType.equals("SERVICE")) {
            ConfigurationDescription serviceDescription = device.getDeviceDescription().getServiceDescription();
            if (serviceDescription != null) {
                ParamsetDescription paramsetDescription = new ParamsetDescription(new RpcStruct());
                for (AbstractParameter param : serviceDescription.getParameters()) {
                    addDescriptionOfParameter(paramsetDescription, param, device.getDeviceType().getLabel());
                }
                return paramsetDescription;
            } else {
                // A device without a service description yields an empty struct, not an error.
                return new RpcStruct();
            }
        }
        // A device address only has MASTER, which is answered as an empty struct. Every other type
        // fails as an unknown paramset.
        if (channelIndex == DEVICE_CHANNEL_INDEX) {
            if (paramsetType.equals("MASTER")) {
                return new RpcStruct();
            }
            throw NotificationUtil.getUnknownParamsetRpcRemoteException(paramsetType);
        }

        IChannel channel = device.getChannel(channelIndex);
        // MASTER and LINK share this code and differ only in which configuration description they
        // read. LINK is described per channel here, not per link partner.
        if (paramsetType.equals("MASTER") || paramsetType.equals("LINK")) {
            ConfigurationDescription confDesc = null;
            if (paramsetType.equals("LINK")) {
                confDesc = channel.getChannelDescription().getChannelTypeDescription()
                        .getLinkConfigurationDescription();
            } else {
                confDesc = channel.getChannelDescription().getChannelTypeDescription()
                        .getConfigurationDescription();
            }
            if (confDesc != null) {
                ParamsetDescription paramsetDescription = new ParamsetDescription(new RpcStruct());

                for (AbstractParameter param : confDesc.getParameters()) {
                    addDescriptionOfParameter(paramsetDescription, param,
                            channel.getChannelDescription().getChannelTypeDescription()
                                    .getChannelType().name());

                }
                return paramsetDescription;
            } else {
                return new RpcStruct();
            }
        } else if (paramsetType.equals("VALUES")) {
            StateDescription stateDesc = channel.getChannelDescription().getChannelTypeDescription()
                    .getStateDescription();
            if (stateDesc != null) {
                ParamsetDescription paramsetDescription = new ParamsetDescription(new RpcStruct());

                for (AbstractParameter param : stateDesc.getParameters()) {
                    addDescriptionOfParameter(paramsetDescription, param,
                            channel.getChannelDescription().getChannelTypeDescription()
                                    .getChannelType().name());
                }

                // The VALUES description of channel 0 also gets the CONFIG_PENDING and
                // UPDATE_PENDING pseudo parameters, which getValue answers from device state.
                if (paramsetType.equals("VALUES") && channelIndex == 0) {
                    addSpecialParameter(paramsetDescription);
                }

                return paramsetDescription;
            } else {
                return new RpcStruct();
            }
        } else {
            // Any other string, such as a link partner address, is rejected here as an unknown
            // paramset after a debug log.
            logger.debug(String.format("Unknown parameterset %s for device %s (%s)", paramsetType, address,
                    deviceID));
            throw NotificationUtil.getUnknownParamsetRpcRemoteException(paramsetType);
        }
    }

    /**
     * Adds the CONFIG_PENDING and UPDATE_PENDING descriptions to the given paramset description
     */
    public static void addSpecialParameter(ParamsetDescription paramsetDescription) {
        // Both entries are readable, event-only booleans with default false and range false to
        // true. They carry the same flags value 9 that addDescriptionOfParameter gives LOW_BAT and
        // similar names.
        ParameterDescription parameterDescription = new ParameterDescription(new RpcStruct());
        parameterDescription.setIdentifier(DeviceUtil.DEVICE_STATE_CONFIG_PENDING);
        parameterDescription.setDataType(getDataType(LogicalType.BOOLEAN));
        parameterDescription.setOperations(IOOperations.READ | IOOperations.EVENT);
        parameterDescription.setFlags(9);
        parameterDescription.setDefaultValue(false);
        parameterDescription.setMinimumValue(false);
        parameterDescription.setMaximumValue(true);

        paramsetDescription.setParameterDescription(parameterDescription.getIdentifier(),
                parameterDescription);

        ParameterDescription updatePendingParameterDescription = new ParameterDescription(new RpcStruct());
        updatePendingParameterDescription.setIdentifier(DeviceUtil.DEVICE_STATE_UPDATE_PENDING);
        updatePendingParameterDescription.setDataType(getDataType(LogicalType.BOOLEAN));
        updatePendingParameterDescription.setOperations(IOOperations.READ | IOOperations.EVENT);
        updatePendingParameterDescription.setFlags(9);
        updatePendingParameterDescription.setDefaultValue(false);
        updatePendingParameterDescription.setMinimumValue(false);
        updatePendingParameterDescription.setMaximumValue(true);

        paramsetDescription.setParameterDescription(updatePendingParameterDescription.getIdentifier(),
                updatePendingParameterDescription);
    }

    /**
     * getParamSetID
     *
     * @param address
     * @param paramsetType
     * @return
     * @throws DeviceNotFoundException if the device (includive it's channel) isn't existing
     */
    public static String getParamsetID(String address, String paramsetType, Vertx vertx) throws DeviceNotFoundException {
        // Builds a lower-cased paramset ID. Example: type label "ABC", channel 3 and type MASTER
        // with no overrides give "abc_3_master"; the device address of the same device gives
        // "abc_master".
        String deviceID = getDeviceID(address, vertx);
        int channelIndex = getChannelIndex(address);
        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");

        IDevice device = devicesMap.get(deviceID);
        if (device != null && device.getChannelList().size() > channelIndex) {
            StringBuilder paramsetID = new StringBuilder();
            String deviceType = device.getDeviceType().getLabel();
            // An override keyed "<label>_<channel>" replaces both the type and the channel part.
            // For a device address that key looks like "ABC_-1". Example: with "ABC_3=XYZ_1",
            // channel 3 MASTER gives "xyz_1_master".
            if (legacyParameters.containsKey(String.format("%s_%d", deviceType, channelIndex))) {
                paramsetID.append(legacyParameters.getProperty(String.format("%s_%d", deviceType, channelIndex)));
            } else {
                if (legacyParameters.containsKey(deviceType)) {
                    deviceType = legacyParameters.getProperty(deviceType);
                }
                paramsetID.append(deviceType);

                // Without a combined override, a bare "<label>" override swaps only the type, and
                // the channel number is still appended for channel addresses.
                if (channelIndex != DEVICE_CHANNEL_INDEX) {
                    paramsetID.append("_");
                    paramsetID.append(channelIndex);
                }
            }
            paramsetID.append("_");
            paramsetID.append(paramsetType);

            // Lower-casing also applies to override values, so their letter case in the properties
            // does not matter.
            return paramsetID.toString().toLowerCase();
        }

        throw new DeviceNotFoundException();
    }

    /**
     * getParameterSet
     *
     * @param address
     * @param paramsetType
     * @param requestID
     * @throws AccessPointNotFoundException if no access point was found
     * @throws DeviceNotFoundException      if the device (includive it's channel) isn't existinge
     */
    @SuppressWarnings("UnusedAssignment")
    public static void getParameterSet(String address, String paramsetType, int requestID, Vertx vertx)
            throws AccessPointNotFoundException, DeviceNotFoundException {
        // Answers asynchronously: each branch only sends or publishes a DTO tagged with requestID
        // and source "legacy", and nothing is returned. The access point is fetched first, so a
        // missing one fails before address resolution.
        IAccessPoint accessPoint = AccessPointUtil.getFirstAccessPoint(vertx);
        String deviceID = getDeviceID(address, vertx);
        int channelIndex = getChannelIndex(address);

        // SERVICE and ROUTING_TABLE are requested per device and skip the channel check below.
        // getDeviceID has already rejected unknown addresses, apart from its pseudo-IDs.
        if (paramsetType.equals("SERVICE")) {
            DeviceCommandDTO commandDTO = new DeviceCommandDTO(accessPoint.getID(), deviceID, "legacy",
                    requestID, BackendCommandType.DEVICE_SERVICE_ASK);
            vertx.eventBus().send("backend.command.hmip", commandDTO.toJson());

        } else if (paramsetType.equals("ROUTING_TABLE")) {
            DeviceCommandDTO commandDTO = new DeviceCommandDTO(accessPoint.getID(), deviceID, "legacy",
                    requestID, BackendCommandType.ROUTING_TABLE_ASK);
            vertx.eventBus().send("backend.command.hmip", commandDTO.toJson());
        } else if (channelIndex == DEVICE_CHANNEL_INDEX) {
            // A device address has no configuration of its own. Instead of a command, an empty
            // RESPONSE_CONFIG_DATA notification is published at once to every handler, whatever
            // paramset type was asked.
            DeviceChannelValuesNotificationDTO notificationDTO = new DeviceChannelValuesNotificationDTO(accessPoint.getID(), deviceID,
                    channelIndex, "legacy", requestID, BackendNotificationType.RESPONSE_CONFIG_DATA, new HashMap<String, Object>());
            vertx.eventBus().publish("backend.notification.hmip", notificationDTO.toJson());
        } else {

            final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");

            IDevice deviceEntry = devicesMap.get(deviceID);
            // Only channel requests reach this check, so a channel index past the end of the list
            // fails here with DeviceNotFoundException.
            if (deviceEntry == null || deviceEntry.getChannelList().size() <= channelIndex) {
                throw new DeviceNotFoundException();
            }

            if (paramsetType.equals("VALUES")) {
                DeviceChannelCommandDTO commandValues = new DeviceChannelCommandDTO(accessPoint.getID(), deviceID, channelIndex,
                        "legacy", requestID, BackendCommandType.DEVICE_VALUE_GET);
                vertx.eventBus().send("backend.command.hmip", commandValues.toJson());

            } else if (paramsetType.equals("MASTER")) {
                DeviceChannelCommandDTO commandConfig = new DeviceChannelCommandDTO(accessPoint.getID(), deviceID, channelIndex,
                        "legacy", requestID, BackendCommandType.DEVICE_CONFIG_GET);
                vertx.eventBus().send("backend.command.hmip", commandConfig.toJson());
            } else {
                // Any other paramsetType is read as the address of a link partner. It must name a
                // device and channel already in this channel's link partner list, or the call
                // fails as an unknown paramset.
                boolean validLinkPartner = false;
                // Resolving the partner can itself throw DeviceNotFoundException, before the
                // unknown-paramset check is reached.
                String linkPartnerDeviceID = getDeviceID(paramsetType, vertx);
                int linkPartnerChannelIndex = getChannelIndex(paramsetType);

                if (deviceEntry != null && deviceEntry.getChannelList().size() > channelIndex) {
                    IChannel channel = deviceEntry.getChannel(channelIndex);
                    for (LinkPartner linkPartner : channel.getLinkPartners()) {
                        if (linkPartner.getLinkPartnerID().equals(linkPartnerDeviceID)
                                && linkPartner.getChannelIndex() == linkPartnerChannelIndex) {
                            validLinkPartner = true;
                            break;
                        }
                    }
                }

                if (!validLinkPartner) {
                    throw NotificationUtil.getUnknownParamsetRpcRemoteException(paramsetType);
                }

                LinkCommandDTO commandDTO = new LinkCommandDTO(accessPoint.getID(), deviceID, channelIndex,
                        "legacy", requestID, BackendCommandType.LINK_CONFIG_GET,
                        linkPartnerDeviceID, linkPartnerChannelIndex);
                vertx.eventBus().send("backend.command.hmip", commandDTO.toJson());
            }
        }
    }

    /**
     * getUndefinedValueParamset
     *
     * @param address
     * @param paramSetType
     * @param pValues
     * @return
     * @throws DeviceNotFoundException if the device (includive it's channel nor) isn't existing
     */
    public static RpcStruct getUndefinedValueParamset(String address, String paramSetType,
            RpcStruct pValues, Vertx vertx) throws DeviceNotFoundException {
        // Builds one UndefinedValue per described parameter from values supplied by the caller.
        // The device is only used for its descriptions.
        String deviceID = getDeviceID(address, vertx);
        int channelIndex = getChannelIndex(address);

        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");

        IDevice device = devicesMap.get(deviceID);
        if (device == null || device.getChannelList().size() <= channelIndex) {
            throw new DeviceNotFoundException();
        }

        // The response holds exactly the described parameters. Keys in pValues that the
        // description does not list are dropped.
        RpcStruct response = new RpcStruct();
        // SERVICE belongs to the device, so it is answered for device and channel addresses alike.
        if (paramSetType.equals("SERVICE")) {
            ConfigurationDescription serviceDesc = device.getDeviceDescription().getServiceDescription();
            if (serviceDesc != null) {
                for (AbstractParameter param : serviceDesc.getParameters()) {
                    addValueAsUndefinedValueToResponse(pValues, response, param);
                }
            }
            return response;
        }

        // Device addresses support only SERVICE, which was handled above.
        if (channelIndex == DEVICE_CHANNEL_INDEX) {
            throw NotificationUtil.getUnknownParamsetRpcRemoteException(paramSetType);
        }

        IChannel channel = device.getChannel(channelIndex);
        // MASTER entries are built inline the same way as addValueAsUndefinedValueToResponse.
        // Missing keys are marked undefined and given the default; present ones are copied as
        // given, with no enum conversion.
        if (paramSetType.equals("MASTER")) {
            ConfigurationDescription confDesc = channel.getChannelDescription().getChannelTypeDescription()
                    .getConfigurationDescription();
            if (confDesc != null) {
                for (ConfigurationParameter param : confDesc.getParameters()) {
                    UndefinedValue value = new UndefinedValue();
                    Object tmp = pValues.get(param.getName());
                    if (tmp == null) {
                        value.setUndefined(true);
                        value.setValue(param.getDefaultValue());
                    } else {
                        value.setUndefined(false);
                        value.setValue(tmp);
                    }
                    response.put(param.getName(), value);
                }
            }
        } else if (paramSetType.equals("VALUES")) {
            // Unlike MASTER and LINK, VALUES entries pass through convertParameterValue in the out
            // direction. Enum values and defaults therefore reach the client as ordinals when that
            // mode is on.
            StateDescription stateDesc = channel.getChannelDescription().getChannelTypeDescription()
                    .getStateDescription();
            // force convertion
            if (stateDesc != null) {
                for (AbstractParameter param : stateDesc.getParameters()) {
                    addConvertedValueAsUndefinedValueToResponse(pValues, response, param);
                }
            }
        } else {
            // Every other type, including a link partner address, reads the channel's link
            // configuration description. The partner is not checked against the link list here.
            ConfigurationDescription confDesc = channel.getChannelDescription().getChannelTypeDescription()
                    .getLinkConfigurationDescription();
            if (confDesc != null) {
                for (AbstractParameter param : confDesc.getParameters()) {
                    addValueAsUndefinedValueToResponse(pValues, response, param);
                }
            }
        }

        return response;
    }

    /**
     * convertvalues
     *
     * @param address
     * @param paramSetType
     * @param pValues
     * @return
     * @throws DeviceNotFoundException if the device (incl. it's channel) isn't existing
     */
    public static RpcStruct convertValues(String address, String paramSetType, RpcStruct pValues, Vertx vertx)
            throws DeviceNotFoundException {
        // The address is resolved before the device-address shortcut, so an address that matches
        // no device still throws.
        String deviceID = getDeviceID(address, vertx);
        int channelIndex = getChannelIndex(address);
        // Values for a device address are returned as the same struct, with no lookup in the
        // device map.
        if (channelIndex == DEVICE_CHANNEL_INDEX) {
            // let values unchanged
            return pValues;
        }

        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");

        IDevice device = devicesMap.get(deviceID);
        if (device == null || device.getChannelList().size() <= channelIndex) {
            throw new DeviceNotFoundException();
        }

        // A new struct is filled with every key of pValues, each converted in the server-to-client
        // direction for the given paramset type. Keys are kept even when no description matches
        // them.
        RpcStruct response = new RpcStruct();
        for (String key : pValues.keySet()) {
            Object value = pValues.get(key);

            // adapt the value
            value = convertParameterValue(device, channelIndex, key, value, true, paramSetType);

            response.put(key, value);
        }

        return response;
    }

    /**
     * putParameterSet
     *
     * @param address
     * @param paramsetType
     * @param parameterSet
     * @param requestId
     * @throws AccessPointNotFoundException throws if an access point wasn't found
     * @throws DeviceNotFoundException      if the device (incl. it's channel) isn't found
     */
    public static void putParameterSet(String address, String paramsetType,
            RpcStruct parameterSet, int requestId, Vertx vertx) throws AccessPointNotFoundException, DeviceNotFoundException {
        // Nothing is sent until every value has been converted and checked. A failure at any step,
        // from the access point lookup to a disabled key, leaves the backend untouched.
        IAccessPoint accessPoint = AccessPointUtil.getFirstAccessPoint(vertx);
        String deviantAddress = null;
        String deviceID = getDeviceID(address, vertx);
        int channelIndex = getChannelIndex(address);
        if (channelIndex == DEVICE_CHANNEL_INDEX) {
            throw NotificationUtil.getUnknownParamsetRpcRemoteException(paramsetType);
        }

        // The ALL_SMOKE_DETECTORS pseudo-ID is replaced by the first device in the access point's
        // map whose description type is "SD", and deviantAddress "F00005" is attached. If no such
        // device exists, the pseudo-ID stays and the map lookup below ends in
        // DeviceNotFoundException.
        if ("ALL_SMOKE_DETECTORS".equalsIgnoreCase(deviceID)) {
            deviantAddress = "F00005";
            for (IDevice device : accessPoint.getDeviceMap().values()) {
                if (device.getDeviceType().getDeviceDescription().getType().equals("SD")) {
                    deviceID = device.getID();
                    break;
                }
            }
        }

        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");

        IDevice device = devicesMap.get(deviceID);
        if (device == null || device.getChannelList().size() <= channelIndex) {
            throw new DeviceNotFoundException();
        }
        HashMap<String, Object> values = new HashMap<>();
        String tmp;
        // Each value is converted client-to-server (out false) and collected.
        for (String key : parameterSet.keySet()) {
            Object value = parameterSet.get(key);

            // adapt the value
            value = convertParameterValue(device, channelIndex, key, value, false, paramsetType);

            values.put(key, value);

            String sType = device.getChannel(channelIndex).getChannelDescription()
                    .getChannelTypeDescription().getChannelType().name();
            tmp = legacyParameters.getProperty(String.format("%s.%s.Disabled", sType, key));

            // A key disabled for the channel type through "<type>.<key>.Disabled=true" aborts the
            // whole call with an unknown-parameter error, even when earlier keys were valid.
            if (tmp != null && Boolean.parseBoolean(tmp)) {
                throw NotificationUtil.getUnknownParameterValueRpcRemoteException(key, true);
            }
        }

        // VALUES writes that touch LEVEL or LEVEL_2 on a blind virtual receiver channel go to the
        // blind correction queue. Other VALUES writes go straight to the backend, as a
        // deviant-address command when the smoke detector pseudo-ID was used.
        if (paramsetType.equals("VALUES")) {
            if (checkBlindLevel(device, channelIndex, values)) {
                setBlindLevel(vertx, accessPoint.getID(), device, channelIndex, requestId, values, deviantAddress);
            } else {
                if (deviantAddress == null) {
                    DeviceChannelValuesCommandDTO commandDTO = new DeviceChannelValuesCommandDTO(accessPoint.getID(),
                            deviceID, channelIndex, "legacy", requestId,
                            BackendCommandType.DEVICE_VALUE_SET, values);
                    vertx.eventBus().send("backend.command.hmip", commandDTO.toJson());
                } else {
                    DeviceChannelValuesDeviantAddressCommandDTO commandDTO = new DeviceChannelValuesDeviantAddressCommandDTO(
                            accessPoint.getID(), deviceID, channelIndex, "legacy", requestId,
                            BackendCommandType.DEVICE_VALUE_SET_DEVIANT_ADDRESS, values, deviantAddress);
                    vertx.eventBus().send("backend.command.hmip", commandDTO.toJson());
                }
            }
        } else if (paramsetType.equals("MASTER")) {
            // MASTER ignores deviantAddress and always addresses the resolved device directly.
            DeviceChannelValuesCommandDTO commandDTO = new DeviceChannelValuesCommandDTO(accessPoint.getID(), deviceID,
                    channelIndex, "legacy", requestId,
                    BackendCommandType.DEVICE_CONFIG_SET, values);
            vertx.eventBus().send("backend.command.hmip", commandDTO.toJson());
        } else {
            // Any other paramsetType is a link partner address, validated against this channel's
            // link partners exactly as in getParameterSet, before LINK_CONFIG_SET is sent.
            boolean validLinkPartner = false;
            String linkPartnerDeviceID = getDeviceID(paramsetType, vertx);
            int linkPartnerChannelIndex = getChannelIndex(paramsetType);

            if (device != null && device.getChannelList().size() > channelIndex) {
                IChannel channel = device.getChannel(channelIndex);
                for (LinkPartner linkPartner : channel.getLinkPartners()) {
                    if (linkPartner.getLinkPartnerID().equals(linkPartnerDeviceID)
                            && linkPartner.getChannelIndex() == linkPartnerChannelIndex) {
                        validLinkPartner = true;
                        break;
                    }
                }
            }

            if (!validLinkPartner) {
                throw NotificationUtil.getUnknownParamsetRpcRemoteException(paramsetType);
            }

            LinkValuesCommandDTO commandDTO = new LinkValuesCommandDTO(accessPoint.getID(), deviceID, channelIndex,
                    "legacy", requestId, BackendCommandType.LINK_CONFIG_SET,
                    linkPartnerDeviceID, linkPartnerChannelIndex, values);
            vertx.eventBus().send("backend.command.hmip", commandDTO.toJson());
        }
    }

    /**
     * @param address         of the device or channel
     * @param key             parameter to receive the value
     * @param requestId
     * @return the channel number requested parameter is valid for
     * @throws DeviceNotFoundException if the device (incl. it's channel) isn't found
     * @throws AccessPointNotFoundException if no access point was found
     */
    public static int askValue(String address, String key, int requestId, Vertx vertx)
            throws DeviceNotFoundException, AccessPointNotFoundException {
        // Only triggers a value request for the whole channel; the key is used just for the error
        // on a device address. The resolved channel index is returned, not a value.
        IAccessPoint accessPoint = AccessPointUtil.getFirstAccessPoint(vertx);

        String deviceID = getDeviceID(address, vertx);
        int channelIndex = getChannelIndex(address);

        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");

        IDevice device = devicesMap.get(deviceID);
        if (device == null || device.getChannelList().size() <= channelIndex) {
            throw new DeviceNotFoundException();
        }

        // The device-address check comes after the lookup, so an unknown channel is reported as
        // DeviceNotFoundException rather than as an unknown parameter.
        if (channelIndex == DEVICE_CHANNEL_INDEX) {
            throw NotificationUtil.getUnknownParameterValueRpcRemoteException(key, true);
        }

        DeviceChannelCommandDTO commandDTO = new DeviceChannelCommandDTO(accessPoint.getID(), deviceID, channelIndex,
                "legacy", requestId, BackendCommandType.DEVICE_VALUE_ASK);
        vertx.eventBus().send("backend.command.hmip", commandDTO.toJson());

        return channelIndex;
    }

    /**
     * @param address the value is requested for
     * @param key     the name of the value
     * @param mode 1 if the value is expected as UndefinedValue
     * @return the requested value
     * @throws DeviceNotFoundException if the device (incl. it's channel) isn't found
     */
    @SuppressWarnings("UnusedAssignment")
    public static Object getValue(String address, String key, int mode, Vertx vertx) throws DeviceNotFoundException {
        // Answers synchronously from cached device and channel state, unlike askValue, which only
        // asks the device.
        String deviceID = getDeviceID(address, vertx);
        int channelIndex = getChannelIndex(address);

        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");

        IDevice device = devicesMap.get(deviceID);
        if (device == null || device.getChannelList().size() <= channelIndex) {
            throw new DeviceNotFoundException();
        }

        if (channelIndex == DEVICE_CHANNEL_INDEX) {
            throw NotificationUtil.getUnknownParameterValueRpcRemoteException(key, true);
        }

        // Keys disabled for the channel type are refused even when a value is cached for them.
        String tmp = legacyParameters.getProperty(String.format("%s.%s.Disabled",
                device.getChannel(channelIndex).getChannelDescription().getChannelTypeDescription()
                        .getChannelType().name(),
                key));
        if (tmp != null && Boolean.parseBoolean(tmp)) {
            throw NotificationUtil.getUnknownParameterValueRpcRemoteException(key, true);
        }

        // Both pseudo parameters are answered from device state on any channel, not only channel
        // 0. In mode 1 they are wrapped as defined values stamped with the device's last cyclic
        // info telegram time.
        if (DEVICE_STATE_CONFIG_PENDING.equals(key)) {
            Boolean value = new Boolean(device.isAnyTransmissionPending());
            if (mode == 1) {
                UndefinedValue retval = new UndefinedValue();
                retval.setUndefined(false);
                retval.setValue(value);
                retval.setTime(device.getLastCyclicInfoTelegramTimestamp());
                return retval;
            } else {
                return value;
            }

        } else if (DEVICE_STATE_UPDATE_PENDING.equals(key)) {
            // UPDATE_PENDING is true in any of DO_UPDATE_PENDING, PERFORMING_UPDATE and
            // READY_FOR_UPDATE, and false in every other update state.
            Boolean value = HMIPDeviceFirmwareUpdateState.DO_UPDATE_PENDING.equals(device.getUpdateState())
                    || HMIPDeviceFirmwareUpdateState.PERFORMING_UPDATE.equals(device.getUpdateState())
                    || HMIPDeviceFirmwareUpdateState.READY_FOR_UPDATE.equals(device.getUpdateState());
            if (mode == 1) {
                UndefinedValue retval = new UndefinedValue();
                retval.setUndefined(false);
                retval.setValue(value);
                retval.setTime(device.getLastCyclicInfoTelegramTimestamp());
                return retval;
            } else {
                return value;
            }

        }

        // Regular parameters come from the channel's value cache by key. getStateParameter is
        // consulted only to tell a known parameter without a value from an unknown name.
        IChannel channel = device.getChannel(channelIndex);
        IParameterValue value = channel.getParameterValue(key);

        // With mode 1, a known parameter without a cached value is returned as undefined,
        // holding its converted default. Only a parameter that is not described at all raises an
        // error.
        if (mode == 1) {
            AbstractParameter param = channel.getStateParameter(key);
            UndefinedValue retval = new UndefinedValue();
            if (value == null) {
                if (param == null) {
                    throw NotificationUtil.getUnknownParameterValueRpcRemoteException(key,
                            param == null);
                }
                retval.setUndefined(true);
                // The default goes through the same conversion as a cached value, so enum defaults
                // come back as ordinals when that mode is on. No timestamp is set on undefined
                // values.
                retval.setValue(convertParameterValue(device, channelIndex, key,
                        param.getDefaultValue(), true, "VALUES"));
            } else {
                retval.setUndefined(false);
                retval.setValue(convertParameterValue(device, channelIndex, key, value.getValue(),
                        true, "VALUES"));
                retval.setTime(value.getTimestamp());
            }
            return retval;
        }
        // Without mode 1, a missing cached value always raises an error. The flag tells whether
        // the parameter itself is unknown.
        if (null == value) {
            AbstractParameter param = channel.getStateParameter(key);
            throw NotificationUtil.getUnknownParameterValueRpcRemoteException(key, param == null);
        }
        // Conversion always uses the VALUES paramset type, because getValue only reads state
        // parameters.
        return convertParameterValue(device, channelIndex, key, value.getValue(), true, "VALUES");
    }

    /**
     * @param address the value is requested for
     * @param key     the name of the value
     * @param value   the value for the parameter
     * @return false if the value was stored until the remaining required values arrive
     * @throws AccessPointNotFoundException if no access point was found
     * @throws DeviceNotFoundException      if the device (incl. it's channel) isn't found
     */
    public static boolean setValue(String address, String key, Object value, int requestId, Vertx vertx)
            throws AccessPointNotFoundException, DeviceNotFoundException {
        // The flow matches putParameterSet for a single key, plus the required-value grouping on
        // the direct path. The return value tells whether anything was sent.
        IAccessPoint accessPoint = AccessPointUtil.getFirstAccessPoint(vertx);
        String deviantAddress = null;
        String deviceID = getDeviceID(address, vertx);
        int channelIndex = getChannelIndex(address);

        // Same ALL_SMOKE_DETECTORS redirection as putParameterSet. When no "SD" device exists, the
        // lookup below fails.
        if ("ALL_SMOKE_DETECTORS".equalsIgnoreCase(deviceID)) {
            deviantAddress = "F00005";
            for (IDevice device : accessPoint.getDeviceMap().values()) {
                if (device.getDeviceType().getDeviceDescription().getType().equals("SD")) {
                    deviceID = device.getID();
                    break;
                }
            }
        }

        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");

        IDevice device = devicesMap.get(deviceID);

        if (device == null || device.getChannelList().size() <= channelIndex) {
            throw new DeviceNotFoundException();
        }

        // Device addresses carry no values, so any key on them is reported as unknown.
        if (channelIndex == DEVICE_CHANNEL_INDEX) {
            throw NotificationUtil.getUnknownParameterValueRpcRemoteException(key, true);
        }
        // adapt the value
        value = convertParameterValue(device, channelIndex, key, value, false, "VALUES");

        // The value was already converted client-to-server before this check. A disabled key still
        // fails without anything being sent.
        String tmp = legacyParameters.getProperty(String.format("%s.%s.Disabled",
                device.getChannel(channelIndex).getChannelDescription().getChannelTypeDescription()
                        .getChannelType().name(),
                key));
        if (tmp != null && Boolean.parseBoolean(tmp)) {
            throw NotificationUtil.getUnknownParameterValueRpcRemoteException(key, true);
        }

        // Only the direct path merges values. A stored command for the same device and channel
        // adds its values to this one, so keys set by earlier calls travel together.
        if (deviantAddress == null) {
            DeviceChannelValuesCommandDTO commandDTO = new DeviceChannelValuesCommandDTO(accessPoint.getID(), deviceID,
                    channelIndex, "legacy", requestId,
                    BackendCommandType.DEVICE_VALUE_SET, new HashMap<>());
            commandDTO.putDeviceParameter(key, value);
            // A stored command for a different device or channel is not merged. It stays stored
            // unless checkRequiredValues replaces or clears it.
            if ((storedDeviceChannelValuesCommandDTO != null)
                    && (storedDeviceChannelValuesCommandDTO.getChannelIndex() == channelIndex)
                    && (storedDeviceChannelValuesCommandDTO.getDeviceId().equals(deviceID))) {
                for (String parameterKey : storedDeviceChannelValuesCommandDTO.getDeviceParameterKeys()) {
                    commandDTO.putDeviceParameter(parameterKey,
                            storedDeviceChannelValuesCommandDTO.getDeviceParameter(parameterKey));
                }
            }

            // If the group is still incomplete, the merged command is stored and false is returned
            // with nothing sent.
            if (!checkRequiredValues(device, channelIndex, key, commandDTO)) {
                return false;
            }
            // The blind-level check sees the merged values, so a LEVEL gathered from an earlier
            // call also routes the command to the correction queue.
            if (checkBlindLevel(device, channelIndex, commandDTO.getValues())) {
                setBlindLevel(vertx, accessPoint.getID(), device, channelIndex, requestId, commandDTO.getValues(), deviantAddress);
            } else {
                vertx.eventBus().send("backend.command.hmip", commandDTO.toJson());
            }
        } else {
            // The smoke detector path skips merging and the required-value check, and sends the
            // single value at once.
            DeviceChannelValuesDeviantAddressCommandDTO commandDTO = new DeviceChannelValuesDeviantAddressCommandDTO(
                    accessPoint.getID(), deviceID, channelIndex, "legacy", requestId,
                    BackendCommandType.DEVICE_VALUE_SET_DEVIANT_ADDRESS, new HashMap<>(), deviantAddress);
            commandDTO.putDeviceParameter(key, value);
            if (checkBlindLevel(device, channelIndex, commandDTO.getValues())) {
                setBlindLevel(vertx, accessPoint.getID(), device, channelIndex, requestId, commandDTO.getValues(), deviantAddress);
            } else {
                vertx.eventBus().send("backend.command.hmip", commandDTO.toJson());
            }
        }
        return true;
    }

    /**
     * Holds at most one incomplete VALUES command between setValue calls. It is shared by all
     * devices and callers, so storing an incomplete group for another channel replaces the one
     * held here.
     */
    private static DeviceChannelValuesCommandDTO storedDeviceChannelValuesCommandDTO = null;

    /**
     * Checks whether all values that belong together for the device type are present; otherwise the
     * command is stored to be completed by following setValue calls.
     */
    private static boolean checkRequiredValues(IDevice device, int channelIndex, String key,
            DeviceChannelValuesCommandDTO commandDTO) {
        // paramSet collects the names that must be sent together and may hold repeats. Example for
        // type 0x0122: setValue RAMP_TIME gives the group [RAMP_TIME, LEVEL], 2 distinct names
        // against 1 value, so the command is stored. A later LEVEL merges to 2 values against 2
        // names, so it sends and clears the stored command.
        boolean ret = false;
        List<String> paramSet = new ArrayList<>();

        // The DURATION and RAMP_TIME unit/value pairs are required together on every device type,
        // independent of the type rules below.
        if ((commandDTO.getValues().containsKey("DURATION_UNIT"))
                || (commandDTO.getValues().containsKey("DURATION_VALUE"))) {
            paramSet.add("DURATION_UNIT");
            paramSet.add("DURATION_VALUE");
        }
        if ((commandDTO.getValues().containsKey("RAMP_TIME_UNIT"))
                || (commandDTO.getValues().containsKey("RAMP_TIME_VALUE"))) {
            paramSet.add("RAMP_TIME_UNIT");
            paramSet.add("RAMP_TIME_VALUE");
        }
        // If either week-program lock key is present, the device-type branches below are skipped.
        // The duration and ramp pairs above still count.
        if (commandDTO.getValues().containsKey("WEEK_PROGRAM_TARGET_CHANNEL_LOCK")
                || (commandDTO.getValues().containsKey("WEEK_PROGRAM_TARGET_CHANNEL_LOCKS"))) {
            paramSet.add("WEEK_PROGRAM_TARGET_CHANNEL_LOCK");
            paramSet.add("WEEK_PROGRAM_TARGET_CHANNEL_LOCKS");
        } else if (device.getDeviceType().getId() == 0x012A) {
            paramSet.add("DURATION_UNIT");
            paramSet.add("DURATION_VALUE");
            paramSet.add("OPTICAL_ALARM_SELECTION");
            paramSet.add("ACOUSTIC_ALARM_SELECTION");
        } else if ((device.getDeviceType().getId() == 0x0122) || (device.getDeviceType().getId() == 0x0136)
                || (device.getDeviceType().getId() == 0x014F)
                || (device.getDeviceType().getId() == 0x0137)) {
            // Optional companions join the group only when they are already present. LEVEL itself
            // is always required, so a lone RAMP_TIME or ON_TIME waits for LEVEL.
            if (commandDTO.getValues().containsKey("RAMP_TIME")) {
                paramSet.add("RAMP_TIME");
            }
            if (commandDTO.getValues().containsKey("ON_TIME")) {
                paramSet.add("ON_TIME");
            }
            paramSet.add("LEVEL");
        } else if ((device.getDeviceType().getId() == 0x0107) || (device.getDeviceType().getId() == 0x0106)
                || (device.getDeviceType().getId() == 0x0120) || (device.getDeviceType().getId() == 0x0121)
                || (device.getDeviceType().getId() == 0x012D) || (device.getDeviceType().getId() == 0x013C)
                || (device.getDeviceType().getId() == 0x013D) || (device.getDeviceType().getId() == 0x013E)
                || (device.getDeviceType().getId() == 0x013F) || (device.getDeviceType().getId() == 0x0110)
                || (device.getDeviceType().getId() == 0x0140) || (device.getDeviceType().getId() == 0x0111)
                || (device.getDeviceType().getId() == 0x014A) || (device.getDeviceType().getId() == 0x0146)
                || (device.getDeviceType().getId() == 0x0163) || (device.getDeviceType().getId() == 0x0164)
                || (device.getDeviceType().getId() == 0x014B) || (device.getDeviceType().getId() == 0x0169)
                || (device.getDeviceType().getId() == 0x016A) || (device.getDeviceType().getId() == 0x016B)
                || ((device.getDeviceType().getId() == 0x0168)
                && ((channelIndex == 4) || (channelIndex == 5) || (channelIndex == 6)))) {
            // For these switch-like types STATE is always required and ON_TIME only when present.
            // Type 0x0168 takes part only on channels 4, 5 and 6.
            if (commandDTO.getValues().containsKey("ON_TIME")) {
                paramSet.add("ON_TIME");
            }
            paramSet.add("STATE");
        } else if ((device.getDeviceType().getId() == 0x011A) || (device.getDeviceType().getId() == 0x0119)
                || (device.getDeviceType().getId() == 0x010D) || (device.getDeviceType().getId() == 0x0127)
                || (device.getDeviceType().getId() == 0x0129) || (device.getDeviceType().getId() == 0x0100)
                || (device.getDeviceType().getId() == 0x0138) || (device.getDeviceType().getId() == 0x0139)
                || (device.getDeviceType().getId() == 0x0131) || (device.getDeviceType().getId() == 0x0132)
                || (device.getDeviceType().getId() == 0x010B) || (device.getDeviceType().getId() == 0x0147)) {
            // For these types SET_POINT_TEMPERATURE is always required, and SET_POINT_MODE only
            // when given, so a lone mode is stored until a temperature arrives.
            if (commandDTO.getValues().containsKey("SET_POINT_MODE")) {
                paramSet.add("SET_POINT_MODE");
            }
            paramSet.add("SET_POINT_TEMPERATURE");
        } else if ((device.getDeviceType().getId() == 0x014D) || (device.getDeviceType().getId() == 0x014C)
                || (device.getDeviceType().getId() == 0x0162)) {
            // For these types LEVEL_2 waits for LEVEL, while a lone LEVEL is a complete group and
            // is sent at once.
            if (commandDTO.getValues().containsKey("LEVEL_2")) {
                paramSet.add("LEVEL_2");
            }
            paramSet.add("LEVEL");

        } else {
            // Other device types return true in every case. The group test below then only decides
            // whether the stored command is cleared.
            ret = true;
        }
        // Sends when the key is outside the group, or when the number of values equals the group
        // size. The comparison counts distinct names, so a name added by more than one rule counts
        // once. Sending always clears the stored command.
        if ((paramSet.size() > 0)
                && (!paramSet.contains(key) || (paramSet.contains(key) && (paramSet.stream().distinct().count() == commandDTO.getValues()
                .size())))) {
            // Example of a key outside the group: type 0x0122 receiving an unrelated key gives
            // paramSet [LEVEL], which lacks the key, so the value is sent immediately.
            ret = true;
            storedDeviceChannelValuesCommandDTO = null;
        }
        // Storing replaces any earlier pending command. That command was already merged in here if
        // it belonged to the same device and channel.
        if (!ret) {
            storedDeviceChannelValuesCommandDTO = commandDTO;
        }
        return ret;
    }

    /**
     * true for a blind virtual receiver channel if LEVEL or LEVEL_2 is to be set
     */
    private static boolean checkBlindLevel(IDevice device, int channelIndex, Map<String, Object> values) {
        // Depends only on the channel type and the keys present, so putParameterSet and both
        // setValue paths apply the same rule.
        IChannel channel = device.getChannel(channelIndex);
        return (channel.getChannelDescription().getChannelTypeDescription().getChannelType() == ChannelType.BLIND_VIRTUAL_RECEIVER)
                && (values.containsKey("LEVEL") || values.containsKey("LEVEL_2"));
    }

    /**
     * Always builds a deviant-address command with the device's own ID and sends it to
     * "QUEUE_LEGACY_BLIND_LEVEL_CORRECTION" instead of the backend command address. deviantAddress
     * is null unless the smoke detector pseudo-ID was used.
     */
    private static void setBlindLevel(Vertx vertx, String accessPointId, IDevice device, int channelIndex, int requestId, Map<String, Object> values, String deviantAddress) {
        DeviceChannelValuesDeviantAddressCommandDTO commandDTO = new DeviceChannelValuesDeviantAddressCommandDTO(
                accessPointId, device.getID(), channelIndex, "legacy", requestId,
                BackendCommandType.DEVICE_VALUE_SET_DEVIANT_ADDRESS, values, deviantAddress);
        vertx.eventBus().send("QUEUE_LEGACY_BLIND_LEVEL_CORRECTION", commandDTO.toJson());
    }

    /* Interfaces and link calls */

    /**
     * Returns all links of all devices
     *
     * @param flags
     * @param vertx
     * @return
     */
    public static LinkInfo[] getAllLinks(Integer flags, Vertx vertx) {
        List<LinkInfo> allLinks = new ArrayList<>();
        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");

        // Walks every device in the shared map, included or not, and every channel. A link
        // reported by both of its channels is kept once when the two LinkInfo objects are equal.
        for (IDevice device : devicesMap.values()) {
            int numberOfChannels = device.getChannelList().size();
            for (int channelIndex = 0; channelIndex < numberOfChannels; channelIndex++) {
                List<LinkInfo> links = getLinksOfChannel(device, channelIndex);
                for (LinkInfo linkInfo : links) {
                    if (!allLinks.contains(linkInfo)) {
                        allLinks.add(linkInfo);
                    }
                }
            }
        }
        return allLinks.toArray(new LinkInfo[allLinks.size()]);
    }

    /**
     * Returns all links of the given device (or of a single channel)
     *
     * @param address
     * @param flags
     * @param vertx
     * @return
     * @throws DeviceNotFoundException
     */
    public static LinkInfo[] getLinks(String address, Integer flags, Vertx vertx) throws DeviceNotFoundException {
        String deviceID = getDeviceID(address, vertx);
        int channelIndex = getChannelIndex(address);

        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");

        IDevice device = devicesMap.get(deviceID);
        // A device address yields the links of all its channels, through getLinksOfChannel's
        // device branch.
        if (device != null && device.getChannelList().size() > channelIndex) {
            List<LinkInfo> links = getLinksOfChannel(device, channelIndex);
            return links.toArray(new LinkInfo[links.size()]);
        } else {
            throw new DeviceNotFoundException();
        }
    }

    /**
     * Returns all links of the given device, or of the given channel of
     * this device, if the channel index is provided. A single LinkInfo
     * entry will be created for each linkPartner.
     *
     * @param device
     * @param channelIndex
     * @return
     */
    public static List<LinkInfo> getLinksOfChannel(IDevice device, int channelIndex) {
        List<LinkInfo> links = new ArrayList<>();

        // The device index -1 covers every channel, and all of them share one result list, so
        // fillLinksOfChannel's duplicate check also spans channels.
        if (channelIndex == DEVICE_CHANNEL_INDEX) {
            for (int i = 0; i < device.getChannelList().size(); i++) {
                IChannel channel = device.getChannel(i);
                fillLinksOfChannel(device, i, links, channel);
            }
        } else {
            IChannel channel = device.getChannel(channelIndex);
            fillLinksOfChannel(device, channelIndex, links, channel);
        }

        return links;
    }

    /**
     * Skips central device links and partners marked TO_BE_REMOVED, then adds one LinkInfo per
     * remaining partner. Sender and receiver are ordered by this channel's link role. Name and
     * description come from LinkUtil, always keyed sender first. A channel whose role is neither
     * RECEIVER nor SENDER still adds a LinkInfo carrying only flags 0.
     */
    private static void fillLinksOfChannel(IDevice device, int channelIndex, List<LinkInfo> links,
            IChannel channel) {
        List<LinkPartner> linkPartners = new ArrayList<>();

        for (LinkPartner linkPartner : channel.getLinkPartners()) {
            if (!linkPartner.isCentralDeviceLink()
                    && (linkPartner.getState() != LinkState.TO_BE_REMOVED)) {
                linkPartners.add(linkPartner);
            }
        }

        for (int j = 0; j < linkPartners.size(); j++) {
            LinkPartner linkPartner = linkPartners.get(j);
            LinkInfo linkInfo = new LinkInfo();
            // A receiver channel's partner is the sender, so the LinkUtil key is partner first and
            // this channel second.
            if (channel.getChannelDescription().getChannelTypeDescription()
                    .getLinkRole() == LinkRole.RECEIVER) {
                // link partner is the sender
                linkInfo.setReceiver(getChannelAddress(device.getID(), channelIndex));
                linkInfo.setSender(
                        getChannelAddress(linkPartner.getLinkPartnerID(), linkPartner.getChannelIndex()));
                LinkData infos = LinkUtil.getLinkInfo(linkPartner.getLinkPartnerID(),
                        linkPartner.getChannelIndex(), device.getID(), channelIndex);
                linkInfo.setName(infos.getName());
                linkInfo.setDescription(infos.getDescription());
            } else if (channel.getChannelDescription().getChannelTypeDescription()
                    .getLinkRole() == LinkRole.SENDER) {
                // this is the sender channel
                linkInfo.setReceiver(
                        getChannelAddress(linkPartner.getLinkPartnerID(), linkPartner.getChannelIndex()));
                linkInfo.setSender(getChannelAddress(device.getID(), channelIndex));
                LinkData infos = LinkUtil.getLinkInfo(device.getID(), channelIndex,
                        linkPartner.getLinkPartnerID(), linkPartner.getChannelIndex());
                linkInfo.setName(infos.getName());
                linkInfo.setDescription(infos.getDescription());
            }
            linkInfo.setFlags(0x00);

            // Checks duplicates against the whole list, which in device-wide calls already holds
            // other channels' links.
            if (!links.contains(linkInfo)) {
                links.add(linkInfo);
            }
        }
    }

    /**
     * Returns the list of all link peers for the given device (or channel) address
     *
     * @param address
     * @return
     * @throws DeviceNotFoundException if device not found
     */
    public static String[] getLinkPeers(String address, Vertx vertx) throws DeviceNotFoundException {
        String deviceID = getDeviceID(address, vertx);
        int channelIndex = getChannelIndex(address);

        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");

        IDevice device = devicesMap.get(deviceID);
        if (device != null && device.getChannelList().size() > channelIndex) {
            List<String> linkPeers = new ArrayList<>();
            IChannel channel;

            // Unlike the link lists, peers in state TO_BE_REMOVED are still listed, and the same
            // peer reached through several channels appears once per channel.
            if (channelIndex == DEVICE_CHANNEL_INDEX) {
                for (int i = 0; i < device.getChannelList().size(); i++) {
                    channel = device.getChannel(i);
                    for (LinkPartner linkPartner : channel.getLinkPartners()) {
                        if (!linkPartner.isCentralDeviceLink()) {
                            linkPeers.add(getChannelAddress(linkPartner.getLinkPartnerID(),
                                    linkPartner.getChannelIndex()));
                        }
                    }
                }
            } else {
                channel = device.getChannel(channelIndex);
                for (LinkPartner linkPartner : channel.getLinkPartners()) {
                    if (!linkPartner.isCentralDeviceLink()) {
                        linkPeers.add(getChannelAddress(linkPartner.getLinkPartnerID(),
                                linkPartner.getChannelIndex()));
                    }
                }
            }

            return linkPeers.toArray(new String[linkPeers.size()]);
        } else {
            throw new DeviceNotFoundException();
        }
    }

    /**
     * Returns name and description of a link between the given sender and receiver
     *
     * @param sender
     * @param receiver
     * @return
     * @throws DeviceNotFoundException
     */
    public static LinkShortInfo getLinkInfo(String sender, String receiver, Vertx vertx)
            throws DeviceNotFoundException {
        // The addresses are only resolved; the link is not checked against any link partner list.
        // Name and description come straight from LinkUtil for the sender/receiver pair.
        String senderDeviceID = getDeviceID(sender, vertx);
        int senderChannelIndex = getChannelIndex(sender);
        String receiverDeviceID = getDeviceID(receiver, vertx);
        int receiverChannelIndex = getChannelIndex(receiver);

        LinkShortInfo linkShortInfo = new LinkShortInfo();
        LinkData infos = LinkUtil.getLinkInfo(senderDeviceID, senderChannelIndex, receiverDeviceID,
                receiverChannelIndex);
        linkShortInfo.setName(infos.getName());
        linkShortInfo.setDescription(infos.getDescription());
        return linkShortInfo;
    }

    /**
     * Sets name and description of a link between the given sender and receiver
     *
     * @param sender
     * @param receiver
     * @param name
     * @param description
     * @throws DeviceNotFoundException
     */
    public static void setLinkInfo(String sender, String receiver, String name, String description, Vertx vertx)
            throws DeviceNotFoundException {
        // The metadata is stored through LinkUtil only, and no command is sent to the devices.
        String senderDeviceID = getDeviceID(sender, vertx);
        int senderChannelIndex = getChannelIndex(sender);
        String receiverDeviceID = getDeviceID(receiver, vertx);
        int receiverChannelIndex = getChannelIndex(receiver);

        LinkUtil.setLinkInfo(senderDeviceID, senderChannelIndex, receiverDeviceID, receiverChannelIndex, name, description);
    }

    /**
     * Adds a link between the given sender and receiver
     *
     * @param sender
     * @param receiver
     * @param name
     * @param description
     * @param requestId
     * @return the number of expected responses
     * @throws AccessPointNotFoundException
     * @throws DeviceNotFoundException
     */
    public static int addLink(String sender, String receiver, String name, String description, int requestId, Vertx vertx)
            throws AccessPointNotFoundException, DeviceNotFoundException {
        // Starts at one expected response and raises it to two when both ends are reachable.
        int availableResponses = 1;
        IAccessPoint accessPoint = AccessPointUtil.getFirstAccessPoint(vertx);
        String senderDeviceID = getDeviceID(sender, vertx);
        int senderChannelIndex = getChannelIndex(sender);
        String receiverDeviceID = getDeviceID(receiver, vertx);
        int receiverChannelIndex = getChannelIndex(receiver);

        LinkCommandDTO commandDTO = new LinkCommandDTO(accessPoint.getID(), senderDeviceID, senderChannelIndex,
                "legacy", requestId, BackendCommandType.LINK_CREATE, receiverDeviceID, receiverChannelIndex);

        vertx.eventBus().send("backend.command.hmip", commandDTO.toJson());
        // The devices are looked up only after the create command has gone out. Their reachability
        // sets the return count, not whether the command is sent.
        IDevice deviceA = DeviceUtil.getDevice(senderDeviceID, vertx);
        IDevice deviceB = DeviceUtil.getDevice(receiverDeviceID, vertx);

        // if both devices are reachable, we expect 2 responses
        if (deviceA.isReachable() && deviceB.isReachable()) {
            availableResponses = 2;
        }

        return availableResponses;
    }

    /**
     * Removes the configured link between the given sender and receiver
     *
     * @param sender
     * @param receiver
     * @param requestId
     * @return the number of expected responses
     * @throws AccessPointNotFoundException
     * @throws DeviceNotFoundException
     */
    public static int removeLink(String sender, String receiver, int requestId, Vertx vertx)
            throws AccessPointNotFoundException, DeviceNotFoundException {
        int availableResponses = 1;
        IAccessPoint accessPoint = AccessPointUtil.getFirstAccessPoint(vertx);
        String senderDeviceID = getDeviceID(sender, vertx);
        int senderChannelIndex = getChannelIndex(sender);
        String receiverDeviceID = getDeviceID(receiver, vertx);
        int receiverChannelIndex = getChannelIndex(receiver);

        // The local name and description are dropped first, then LINK_REMOVE is sent. The response
        // count follows the same reachability rule as addLink.
        LinkUtil.removeLinkInfo(senderDeviceID, senderChannelIndex, receiverDeviceID, receiverChannelIndex);
        LinkCommandDTO commandDTO = new LinkCommandDTO(accessPoint.getID(), senderDeviceID, senderChannelIndex,
                "legacy", requestId, BackendCommandType.LINK_REMOVE, receiverDeviceID, receiverChannelIndex);
        vertx.eventBus().send("backend.command.hmip", commandDTO.toJson());
        IDevice deviceA = DeviceUtil.getDevice(senderDeviceID, vertx);
        IDevice deviceB = DeviceUtil.getDevice(receiverDeviceID, vertx);
        // if both devices are reachable, we expect 2 responses
        if (deviceA.isReachable() && deviceB.isReachable()) {
            availableResponses = 2;
        }
        return availableResponses;
    }

    /**
     * Creates a central device link for the given channel, if none exists yet
     *
     * @param address
     * @param requestId
     * @return true if the link creation was requested
     * @throws AccessPointNotFoundException
     * @throws DeviceNotFoundException
     */
    public static boolean createCentralLink(String address, int requestId, Vertx vertx)
            throws AccessPointNotFoundException, DeviceNotFoundException {
        IAccessPoint accessPoint = AccessPointUtil.getFirstAccessPoint(vertx);
        String deviceID = getDeviceID(address, vertx);
        int channelIndex = getChannelIndex(address);

        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");

        IDevice device = devicesMap.get(deviceID);
        if (device == null || device.getChannelList().size() <= channelIndex) {
            throw new DeviceNotFoundException();
        }

        IChannel channel = device.getChannel(channelIndex);

        // only create a central device link if there's no central device link already exists
        LinkPartner linkpartner = channel.getLinkPartner("CENTRAL_DEVICE", channelIndex);
        if (linkpartner == null) {
            // The partner ID "CENTRAL_DEVICE" is paired with the channel's own index as partner
            // channel, matching the getLinkPartner lookup above.
            LinkCommandDTO commandDTO = new LinkCommandDTO(accessPoint.getID(), deviceID, channelIndex,
                    "legacy", requestId, BackendCommandType.LINK_CREATE,
                    "CENTRAL_DEVICE", channelIndex);

            vertx.eventBus().send("backend.command.hmip", commandDTO.toJson());

            return true;
        }

        // False means a central link was already present and nothing was sent.
        return false;
    }

    /**
     * Excludes the given device
     *
     * @param address
     * @param flags
     * @param requestId
     * @throws AccessPointNotFoundException
     * @throws DeviceNotFoundException
     */
    public static void excludeDevice(String address, int flags, int requestId, Vertx vertx, boolean sendExclude)
            throws AccessPointNotFoundException, DeviceNotFoundException {
        String deviceID = getDeviceID(address, vertx);
        int channelIndex = getChannelIndex(address);
        // Only device addresses are accepted; channel addresses fail with a device-expected error
        // before any lookup.
        if (channelIndex != DEVICE_CHANNEL_INDEX) {
            throw NotificationUtil.getDeviceExpectedException();
        }

        IAccessPoint accessPoint = AccessPointUtil.getFirstAccessPoint(vertx);

        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");

        IDevice device = devicesMap.get(deviceID);
        if (device == null) {
            throw new DeviceNotFoundException();
        }

        DeviceExclusionCommandDTO commandDTO = new DeviceExclusionCommandDTO(accessPoint.getID(), deviceID,
                "legacy", requestId, BackendCommandType.DEVICE_EXCLUDE, true);

        // sendRequest is cleared when the caller passes sendExclude false, or when the device is
        // unreachable and DELETE_FLAG_FORCE is set. Example: flags 0x02 on an unreachable device
        // clears it, while the same flags on a reachable device keep it true. The command is sent
        // either way.
        if (!sendExclude || (!device.isReachable() && ((flags & DELETE_FLAG_FORCE) != 0))) {
            commandDTO.setSendRequest(false);
        }

        vertx.eventBus().send("backend.command.hmip", commandDTO.toJson());
    }

    /**
     * True only in READY_FOR_UPDATE. Device and channel addresses both work, since resolution goes
     * through getDeviceID.
     */
    public static boolean isUpdateInstallable(String device, Vertx vertx) throws DeviceNotFoundException {
        String deviceID = getDeviceID(device, vertx);

        final LocalMap<String, ShareableHMIPDevice> devicesMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");
        ShareableHMIPDevice dev = devicesMap.get(deviceID);

        if (dev == null) {
            throw new DeviceNotFoundException();
        } else {
            return dev.getUpdateState() == HMIPDeviceFirmwareUpdateState.READY_FOR_UPDATE;
        }
    }

    /**
     * Sends DEVICE_DO_UPDATE after resolving the address. isUpdateInstallable is not consulted, so
     * the update state is not checked here.
     */
    public static void installUpdate(String device, int requestId, Vertx vertx) throws AccessPointNotFoundException, DeviceNotFoundException {
        String deviceID = getDeviceID(device, vertx);
        IAccessPoint accessPoint = AccessPointUtil.getFirstAccessPoint(vertx);

        ICommandDTO command = new DeviceCommandDTO(accessPoint.getID(), deviceID,
                "legacy", requestId, BackendCommandType.DEVICE_DO_UPDATE);
        vertx.eventBus().send("backend.command.hmip", command.toJson());

    }

    /**
     * Transforms <device ID, channel index> to <address>
     *
     * @param deviceId
     * @param channelIndex
     * @return
     */
    public static String getChannelAddress(String deviceId, int channelIndex) {
        // Example: ID "PFX123456" with prefix "PFX" and index 2 gives "123456:2".
        return getDeviceLegacyAddress(deviceId) + ADDRESS_SEPARATOR + channelIndex;
    }

    /**
     * Transforms device <id> into <address>
     *
     * @param id
     * @return
     */
    public static String getDeviceLegacyAddress(String id) {
        // The prefix is cut by its length alone, and IDs no longer than the prefix come back
        // unchanged. Example with a 3-character prefix: "ABCDEF" gives "DEF", while "ABC" stays
        // "ABC".
        if (id.length() > addressPrefix.length()) {
            return id.substring(addressPrefix.length());
        } else {
            return id;
        }
    }

    /**
     * Any address without ':' counts as a device address.
     */
    private static boolean isDevice(String address) {
        return !address.contains(ADDRESS_SEPARATOR);
    }

    /**
     * Returns the device ID for a given <address> which can be a device or
     * channel address.
     *
     * @param address
     * @return The device ID including the ADDRESS_PREFIX
     */
    public static String getDeviceID(String address, Vertx vertx) throws DeviceNotFoundException {
        // Only the text before the first ':' is used, so "X:3" and "X" resolve to the same device.
        String sgtinSuffix = address;
        if (!isDevice(address)) {
            sgtinSuffix = address.split(ADDRESS_SEPARATOR)[0];
        }
        // CENTRAL_DEVICE is returned as is, without a map lookup, so link commands can name the
        // central device as a partner; so is the ALL_SMOKE_DETECTORS pseudo-ID, which setValue and
        // putParameterSet redirect to a smoke detector.
        if ("CENTRAL_DEVICE".equals(sgtinSuffix) || "ALL_SMOKE_DETECTORS".equalsIgnoreCase(sgtinSuffix)) {
            // CENTRAL_DEVICE direct returned
            return sgtinSuffix;
        }
        LocalMap<String, IDevice> devices = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");
        // Exact key first. Otherwise the first key that ends with the text wins, in the map's key
        // order. This is how a legacy address such as "123456" finds "PFX123456" again.
        if (devices.get(sgtinSuffix) != null) {
            return sgtinSuffix;
        } else {
            // If several IDs end with the same text, the device chosen depends on that iteration
            // order.
            for (String deviceId : devices.keySet()) {
                if (deviceId.endsWith(sgtinSuffix)) {
                    return deviceId;
                }
            }
        }
        throw new DeviceNotFoundException();
    }

    /**
     * Returns the channel index for a given address.
     * If address is a device address DEVICE_CHANNEL_INDEX will be returned.
     *
     * @param address
     * @return
     */
    public static int getChannelIndex(String address) {
        if (isDevice(address)) {
            return DEVICE_CHANNEL_INDEX;
        }
        // The text after the first ':' must parse as a decimal int, or NumberFormatException is
        // thrown. An address ending in ':' splits into one element and throws
        // ArrayIndexOutOfBoundsException.
        String suffix = address.split(ADDRESS_SEPARATOR)[1];
        return Integer.parseInt(suffix);
    }


    /**
     * Transforms a {@link LogicalType} to a corresponding string for usage in
     * legacy structures.
     * Note: LogicalType.INTEGER and LogicalType.LONG will be replaced by "INTEGER"
     *
     * @param logicalType
     * @return
     */
    private static String getDataType(LogicalType logicalType) {
        // Logical types without a case fall back to their enum name.
        switch (logicalType) {
            case ACTION:
                return "ACTION";
            case BOOLEAN:
                return "BOOL";
            case ENUM:
                return "ENUM";
            case FLOAT:
                return "FLOAT";
            case INTEGER:
            case LONG:
                return "INTEGER";
            case STRING:
                return "STRING";
            default:
                return logicalType.name();
        }
    }

    /**
     * Adds the given abstractParameter to the given paramsetDescription
     *
     * @param paramsetDescription The paramset description to which the parameter will be added
     * @param abstractParameter   The parameter to be added
     * @param typeName            the name of the device/channel type
     */
    @SuppressWarnings("UnusedAssignment")
    public static void addDescriptionOfParameter(ParamsetDescription paramsetDescription,
            AbstractParameter abstractParameter, String typeName) {
        // check if parameter is disbaled for the type
        String match = legacyParameters
                .getProperty(String.format("%s.%s.Disabled", typeName, abstractParameter.getName()));
        // A parameter disabled for the type name is left out of the paramset description entirely.
        if (match != null && Boolean.parseBoolean(match)) {
            return;
        }

        ParameterDescription parameterDescription = new ParameterDescription(new RpcStruct());
        parameterDescription.setIdentifier(abstractParameter.getName());
        parameterDescription.setDataType(getDataType(abstractParameter.getLogicalType()));
        parameterDescription.setOperations(abstractParameter.getIoOperations().getValue());
        // UNREACH gets flags 25, the listed error and status names get 9, and every other
        // parameter gets 1.
        if (abstractParameter.getName().equals("UNREACH")) {
            parameterDescription.setFlags(25);
        } else if (abstractParameter.getName().equals("LOW_BAT")
                || abstractParameter.getName().equals("ERROR_CODE")
                || abstractParameter.getName().equals("ERROR_OVERHEAT")
                || abstractParameter.getName().equals("SABOTAGE")
                || abstractParameter.getName().equals("SENSOR_ERROR")
                || abstractParameter.getName().equals("ERROR_UNDERVOLTAGE")
                || abstractParameter.getName().equals("ERROR_NON_FLAT_POSITIONING")) {
            parameterDescription
                    .setFlags(9);
        } else {
            parameterDescription.setFlags(1);
        }
        // Default, minimum and maximum are copied without enum conversion.
        parameterDescription.setDefaultValue(abstractParameter.getDefaultValue());
        parameterDescription.setMinimumValue(abstractParameter.getMinValue());
        parameterDescription.setMaximumValue(abstractParameter.getMaxValue());
        // For string enums the value list is the converter's names in ordinal order, the same
        // index convertParameterValue uses for ordinals.
        if ((abstractParameter.getLogicalType() == LogicalType.ENUM)
                && (abstractParameter.getTypeConverter() instanceof StringEnumToInteger)) {
            StringEnumToInteger stringEnumToInteger = (StringEnumToInteger) abstractParameter
                    .getTypeConverter();
            parameterDescription.setValueList(stringEnumToInteger.getEnumString());
        }
        // TabOrder, Unit and Control overrides are applied last, on top of the generic fields.
        fillLegacyParameter(abstractParameter, parameterDescription, typeName);
        paramsetDescription.setParameterDescription(abstractParameter.getName(), parameterDescription);
    }

    /**
     * Converts the value away from enum types if {@link #replaceEnumValueWithOrdinal} is true.
     *
     * @param device
     * @param channelIndex
     * @param parameterName
     * @param value
     * @param out           true to convert the parameter value from the state of server into the state of client
     * @return
     */
    public static Object convertParameterValue(IDevice device, int channelIndex, String parameterName,
            Object value, boolean out, String parameterSetType) {
        // With the switch off, every value passes through unchanged and no channel or description
        // lookup happens.
        if (replaceEnumValueWithOrdinal) {
            AbstractParameter abstractParameter = null;
            // The paramset type picks where the parameter is looked up. Any type other than
            // VALUES, MASTER or SERVICE, such as a link partner address, uses the channel's link
            // configuration description from the device description list.
            if (parameterSetType.equals("VALUES")) {
                abstractParameter = device.getChannel(channelIndex)
                        .getStateParameter(parameterName);
            } else if (parameterSetType.equals("MASTER")) {
                abstractParameter = device.getChannel(channelIndex)
                        .getConfigurationParameter(parameterName);
            } else if (parameterSetType.equals("SERVICE")) {
                abstractParameter = device.getDeviceDescription().getServiceDescription()
                        .getParameter(parameterName);
            } else {
                abstractParameter = device.getDeviceDescription().getChannelDescriptionList()
                        .get(channelIndex).getChannelTypeDescription()
                        .getLinkConfigurationDescription().getParameter(parameterName);
            }
            // A name unknown to the chosen description is passed through unchanged.
            if (abstractParameter == null) {
                // no conversion at all
                return value;
            }
            return convertParameterValue(abstractParameter, value, out);
        } else {
            return value;
        }
    }

    /**
     * Converts between enum names and ordinals when the switch is on. Out: a String name becomes
     * its index, so with names [OFF, ON], "ON" gives 1; a name not in the list falls through
     * unchanged. In: a Number in range becomes the name, so 1 gives "ON"; out-of-range numbers
     * such as 2 or -1 are logged and returned unchanged.
     */
    public static Object convertParameterValue(AbstractParameter abstractParameter,
            Object value, boolean out) {
        if (replaceEnumValueWithOrdinal && (abstractParameter.getLogicalType() == LogicalType.ENUM)
                && (abstractParameter.getTypeConverter() instanceof StringEnumToInteger)) {
            StringEnumToInteger stringEnumToInteger = (StringEnumToInteger) abstractParameter
                    .getTypeConverter();
            String[] defaultValuesStr = stringEnumToInteger.getEnumString();
            // check the boundaries
            if (out && (value instanceof String)) {
                // convert server value to client value
                int found = 0;
                // found counts the position while scanning, so the first matching name determines
                // the ordinal.
                for (String tmp : defaultValuesStr) {
                    if (tmp.equals(value)) {
                        return found;
                    }
                    found++;
                }
            } else if (!out && (value instanceof Number)) {
                // convert client value to server value
                Number intValue = (Number) value;
                // intValue() truncates, so 1.7 is treated as ordinal 1.
                if (intValue.intValue() >= 0 && intValue.intValue() < defaultValuesStr.length) {
                    // replace the value
                    return defaultValuesStr[intValue.intValue()];
                }
                // value will not be changed, that maybe markes the error
                logger.debug("DEV: invalid parameter value {} = {} (out of range)",
                        abstractParameter.getName(), value);
            } else if (out || !(value instanceof String)) {
                // Reached for out-direction non-Strings and in-direction values that are neither
                // Number nor String. A String in the in direction is taken as a name and passes
                // silently.
                logger.debug("DEV: invalid call of convert parameter value {} = {}",
                        abstractParameter.getName(), value);
            }
        }
        return value;
    }

    /**
     * A null from values, absent or explicit, gives the parameter's unconverted default marked
     * undefined. Present values are copied as given and marked defined.
     */
    private static void addValueAsUndefinedValueToResponse(RpcStruct values, RpcStruct response,
            AbstractParameter param) {
        UndefinedValue value = new UndefinedValue();
        Object tmp = values.get(param.getName());
        if (tmp == null) {
            value.setUndefined(true);
            value.setValue(param.getDefaultValue());
        } else {
            value.setUndefined(false);
            value.setValue(tmp);
        }
        response.put(param.getName(), value);
    }

    /**
     * Same as addValueAsUndefinedValueToResponse, except that both the default and a given value
     * pass through convertParameterValue in the out direction.
     */
    private static void addConvertedValueAsUndefinedValueToResponse(RpcStruct values, RpcStruct response,
            AbstractParameter param) {
        UndefinedValue value = new UndefinedValue();
        Object tmp = values.get(param.getName());
        if (tmp == null) {
            value.setUndefined(true);
            value.setValue(convertParameterValue(param, param.getDefaultValue(), true));
        } else {
            value.setUndefined(false);
            value.setValue(convertParameterValue(param, tmp, true));
        }
        response.put(param.getName(), value);
    }

    /**
     * A property keyed by the bare channel type name replaces it in the TYPE of channel
     * descriptions. The same table also holds device-label overrides for getParamsetID.
     */
    private static String getChannelType(IChannel channel) {
        String ret = channel.getChannelDescription().getChannelTypeDescription().getChannelType().name();
        if (legacyParameters.containsKey(ret)) {
            return legacyParameters.getProperty(ret, ret);
        }
        return ret;
    }

    /**
     * Optional per-parameter overrides read as "<type>.<param>.<field>"; a missing key leaves that
     * field unset.
     */
    private static void fillLegacyParameter(AbstractParameter abstractParameter,
            ParameterDescription parameterDescription, String typeName) {
        String value = legacyParameters
                .getProperty(String.format("%s.%s.TabOrder", typeName, abstractParameter.getName()));
        if (value != null) {
            // A TabOrder value that is not an int throws NumberFormatException out of
            // addDescriptionOfParameter.
            parameterDescription.setTabOrder(Integer.parseInt(value));
        }
        value = legacyParameters
                .getProperty(String.format("%s.%s.Unit", typeName, abstractParameter.getName()));
        if (value != null) {
            parameterDescription.setUnit(value);
        }
        value = legacyParameters
                .getProperty(String.format("%s.%s.Control", typeName, abstractParameter.getName()));
        if (value != null) {
            parameterDescription.setControl(value);
        }
    }

    /**
     * Changes every address this class produces through getDeviceLegacyAddress. getDeviceID still
     * finds devices by suffix match.
     */
    public static synchronized void setAddressPrefix(String addressPrefix) {
        DeviceUtil.addressPrefix = addressPrefix;
    }

    /**
     * Replaces the whole override table with the given object rather than merging into the current
     * one.
     */
    public static synchronized void setLegacyParameters(Properties legacyParameters) {
        DeviceUtil.legacyParameters = legacyParameters;
    }

    /**
     * Switches enum ordinal conversion for every conversion path at once, in both directions.
     */
    public static synchronized void setReplaceEnumValueWithOrdinal(boolean replaceEnumValueWithOrdinal) {
        DeviceUtil.replaceEnumValueWithOrdinal = replaceEnumValueWithOrdinal;
    }

    /**
     * Returns the device object for a given <deviceID> which can be the device ID
     * or the serial number (hmip-id).
     *
     * @param deviceID The device ID or serial number
     * @param vertx vertx object for reading local device map
     * @return The device object
     * @throws DeviceNotFoundException if device is unknown
     */
    public static IDevice getDevice(String deviceID, Vertx vertx) throws DeviceNotFoundException {
        // Resolves through getDeviceID first, so legacy device addresses and channel addresses
        // work as well as full IDs.
        String devID = getDeviceID(deviceID, vertx);
        IDevice dev = vertx.sharedData().<String, IDevice>getLocalMap("devicemanagement.hmip.devices").get(devID);
        if (dev == null) {
            throw new DeviceNotFoundException();
        }
        return dev;
    }

    /**
     * Returns true if the device is a non permanent listener.
     *
     * @param deviceID
     * @return corresponding property of the device
     * @throws DeviceNotFoundException
     */
    public static boolean isDeviceNonPermanentListener(String deviceID, Vertx vertx) throws DeviceNotFoundException {
        IDevice dev = getDevice(deviceID, vertx);
        // Reads the listener mode of the resolved device; unknown addresses fail with
        // DeviceNotFoundException.
        return dev.getListenerMode().isNonPermanentListener();
    }

    /**
     * Returns true if the device is a smoke detector.
     *
     * @param deviceID
     * @return corresponding property of the device
     * @throws DeviceNotFoundException
     */
    public static boolean isDeviceSmokeDetector(String deviceID, Vertx vertx) throws DeviceNotFoundException {
        IDevice dev = getDevice(deviceID, vertx);
        // Applies the same "SD" description type test that putParameterSet and setValue use to
        // pick a target for the smoke detector pseudo-ID.
        return dev.getDeviceType().getDeviceDescription().getType().equals("SD");
    }

}
