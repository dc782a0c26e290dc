/*
 * Holds shared string constants, which are implicitly public, static and final as interface
 * fields. The JSON_ELEMENT_ constants are keys for fields in JSON messages, grouped by the prefix
 * of their value: lists, access point, exclusion, device, a second device, HMIP commands,
 * inclusion, and subsystem/frame data. The QUEUE_ constants at the end are queue names, not field
 * keys.
 */
package de.eq3.cbcs.vertx.eventbus.dto;

public interface CommonEventBusIdentifier {
    /**
     * List keys share the "list." prefix, with one each for access points, devices and links.
     */
    String JSON_ELEMENT_ACCESS_POINT_LIST = "list.accesspoint";
    String JSON_ELEMENT_DEVICE_LIST = "list.device";
    String JSON_ELEMENT_LINK_LIST = "list.link";

    /**
     * These access point keys share the "accesspoint." value prefix. The update, pack and error
     * keys add a further dotted part.
     */
    String JSON_ELEMENT_ACCESS_POINT_ID = "accesspoint.id";
    String JSON_ELEMENT_ACCESS_POINT_EXCHANGE_ID = "accesspoint.exchange.id";
    String JSON_ELEMENT_ACCESS_POINT_INCLUSIONMODE = "accesspoint.inclusionmode";
    String JSON_ELEMENT_ACCESS_POINT_KEYPRESS_TYPE = "accesspoint.keypresstype";
    String JSON_ELEMENT_ACCESS_POINT_DUTY_CYCLE_VALUE = "accesspoint.dutycycle";
    String JSON_ELEMENT_ACCESS_POINT_DEFAULT_IP = "accesspoint.defaultip";
    String JSON_ELEMENT_ACCESS_POINT_UPDATE_AVAILABLE = "accesspoint.update.available";
    String JSON_ELEMENT_ACCESS_POINT_PACK_VERSION = "accesspoint.pack.version";
    String JSON_ELEMENT_ACCESS_POINT_ERROR_TYPE = "accesspoint.error.type";

    String JSON_ELEMENT_EXCLUSION_SEND_REQUEST = "exclusion.sendRequest";

    /**
     * Some of these keys are prefixes of other keys: "device.type" is a prefix of
     * "device.type.id", and "device.descr" is a prefix of "device.descr.id". Each constant is
     * still a separate, complete key string.
     */
    String JSON_ELEMENT_DEVICE_ID = "device.id";
    String JSON_ELEMENT_DEVICE_ADDRESS = "device.address";
    String JSON_ELEMENT_DEVICE_TYPE = "device.type";
    String JSON_ELEMENT_DEVICE_DESCR = "device.descr";
    String JSON_ELEMENT_DEVICE_TYPE_ID = "device.type.id";
    String JSON_ELEMENT_DEVICE_TYPE_LABEL = "device.type.label";
    String JSON_ELEMENT_DEVICE_TYPE_MANUFACTURER_CODE = "device.type.manufacturercode";
    String JSON_ELEMENT_DEVICE_TYPE_UPDATABLE = "device.type.updatable";
    String JSON_ELEMENT_DEVICE_DESCRIPTION_ID = "device.descr.id";
    String JSON_ELEMENT_DEVICE_DESCRIPTION_VERSION = "device.descr.version";
    String JSON_ELEMENT_DEVICE_VERSION = "device.version";
    String JSON_ELEMENT_DEVICE_AVAILABLE_VERSION = "device.availableversion";
    String JSON_ELEMENT_DEVICE_INCLUSIONSTATE = "device.inclusionstate";
    String JSON_ELEMENT_DEVICE_UPDATESTATE = "device.updatestate";
    String JSON_ELEMENT_DEVICE_CONFIGURATION_PENDING = "device.configurationpending";
    String JSON_ELEMENT_DEVICE_CHANNEL_INDEX = "device.channel";
    /**
     * Whether persistence holds a record of the device, in its answer to a device check.
     */
    String JSON_ELEMENT_DEVICE_EXISTS = "exists";

    /**
     * Keys for a second device in the same message. Their "device2." values mirror device.id and
     * device.channel.
     */
    String JSON_ELEMENT_DEVICE_II_ID = "device2.id";
    String JSON_ELEMENT_DEVICE_II_CHANNEL_INDEX = "device2.channel";

    /**
     * The command, request and caller keys have no HMIP or device prefix in their values. Only the
     * parameter keys start with "device.parameter".
     */
    String JSON_ELEMENT_HMIP_COMMAND = "command";
    String JSON_ELEMENT_HMIP_REQUEST_ID = "request.id";
    String JSON_ELEMENT_HMIP_CALLER_ID = "caller.id";
    String JSON_ELEMENT_HMIP_NOTIFICATION_TYPE = "notification.type";
    String JSON_ELEMENT_HMIP_DEVICE_CHANNEL_VALUES = "device.parameters.channel.values";
    String JSON_ELEMENT_HMIP_DEVICE_VALUES = "device.parameters.values";
    String JSON_ELEMENT_HMIP_PARAMETER_NAME = "device.parameter.name";
    String JSON_ELEMENT_HMIP_PARAMETER_VALUE = "device.parameter.value";

    /**
     * The inclusion key values are grouped by "joining.device", "accesspoint" and "onetimekey",
     * with one extra key for the key exchange.
     */
    String JSON_ELEMENT_INCLUSION_JD_KEY = "inclusion.joining.device.key";
    String JSON_ELEMENT_INCLUSION_KEY_EXCHANGE = "inclusion.joining.key.exchange";
    String JSON_ELEMENT_INCLUSION_JD_NONCE = "inclusion.joining.device.nonce";
    String JSON_ELEMENT_INCLUSION_JD_MIC = "inclusion.joining.device.mic";
    String JSON_ELEMENT_INCLUSION_JD_OLD_ADDRESS = "inclusion.joining.device.oldaddress";
    String JSON_ELEMENT_INCLUSION_JD_OPERATION_MODE = "inclusion.joining.device.operationmode";
    String JSON_ELEMENT_INCLUSION_AP_ENC_MIC = "inclusion.accesspoint.encrypted.mic";
    String JSON_ELEMENT_INCLUSION_AP_ENC_NWK = "inclusion.accesspoint.encrypted.networkkey";
    String JSON_ELEMENT_INCLUSION_AP_NONCE = "inclusion.accesspoint.nonce";
    String JSON_ELEMENT_INCLUSION_OTK_ENC_MIC = "inclusion.onetimekey.encrypted.mic";
    String JSON_ELEMENT_INCLUSION_OTK_AP = "inclusion.onetimekey.accesspoint";

    String JSON_ELEMENT_SUBSYSTEM_COMMAND = "subsystem.command";
    String JSON_ELEMENT_HMIP_DEVIANT_ADDRESS = "deviant.address";
    /**
     * The bytes of a received frame, as parseFrameData takes them.
     */
    String JSON_ELEMENT_FRAME_DATA = "frame.data";


    /**
     * Queue names. Two backend queues keep HMIP commands and HMIP notifications apart, and a third
     * serves central device subsystem commands.
     */
    String QUEUE_BACKEND_COMMAND_HMIP = "backend.command.hmip";
    String QUEUE_BACKEND_NOTIFICATION_HMIP = "backend.notification.hmip";
    String QUEUE_CENTRAL_DEVICE_COMMAND_SUBSYSTEMS = "central.device.command.subsystems";
}
