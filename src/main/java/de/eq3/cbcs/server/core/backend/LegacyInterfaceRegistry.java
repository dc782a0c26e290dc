/*
 * Keeps a registry of legacy callback clients and fans backend device notifications out to them.
 * register stores one URL per interface ID in registrations, and addClient turns each entry into a
 * LegacyBackendClient in the shared "legacy.clients" map, which every sending path reads.
 * newDevice fills deviceAddresses, and addClient passes it to the synchronization, so that a later
 * exclusion can tell the clients which addresses to delete. Every outgoing client call goes
 * through call, so one failing client does not stop delivery to the rest.
 */
package de.eq3.cbcs.server.core.backend;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_NOTIFICATION_TYPE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_PARAMETER_NAME;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_PARAMETER_VALUE;

import de.eq3.cbcs.devicemanagement.HMIPDeviceFirmwareUpdateState;
import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.legacy.bidcos.rpc.internal.DeviceUtil;
import de.eq3.cbcs.legacy.bidcos.rpc.internal.LegacyBackendClient;
import de.eq3.cbcs.legacy.bidcos.rpc.internal.LegacyEventBusUtil;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.DeviceDescription;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointDevicesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.CentralDeviceCommandNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelValuesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceConfigurationPendingNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDTO;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The clients registered with init: on "legacy.interface.registration" ADD makes the client of a
 * callback URL, keeps it in "legacy.clients" and brings its device list up to date, REMOVE drops
 * it, LOAD makes the known ones again. The device events of "backend.notification.hmip", the key
 * presses of "central.device.command.subsystems" and the events of
 * "QUEUE_LEGACY_BACKEND_NOTIFICATION" go to the clients as event, newDevices and deleteDevices.
 * Deploy it as a worker: the client calls block.
 */
public class LegacyInterfaceRegistry extends AbstractVerticle {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(LegacyInterfaceRegistry.class);

	/** The callback URL of each registered interface ID. */
	private final Map<String, String> registrations = new HashMap<>();
	/** The legacy addresses (device and channels) of each device the clients were told of. */
	private final Map<String, List<String>> deviceAddresses = new HashMap<>();
	/**
	 * A Vert.x local map, shared across the Vert.x instance under its name; it holds a client only
	 * after an ADD or LOAD has built one in addClient.
	 */
	private LocalMap<String, LegacyBackendClient> clients;

	@Override
	public void start() {
		// Set before any consumer is registered, because every handler below reads clients.
		clients = vertx.sharedData().getLocalMap("legacy.clients");
		vertx.eventBus().<JsonObject>consumer("legacy.interface.registration", message -> register(message.body()));
		vertx.eventBus().<JsonObject>consumer("backend.notification.hmip", message -> notification(message.body()));
		vertx.eventBus().<JsonObject>consumer("central.device.command.subsystems", message -> centralDeviceCommand(message.body()));
		vertx.eventBus().<JsonObject>consumer("QUEUE_LEGACY_BACKEND_NOTIFICATION", message -> {
			JsonObject event = message.body();
			// Events on this queue name their target interface and go to that single client only;
			// an unknown INTERFACE_ID is dropped without a log entry.
			LegacyBackendClient client = clients.get(event.getString("INTERFACE_ID"));
			if (client != null) {
				call(() -> client.event(event.getString("INTERFACE_ID"), event.getString(JSON_ELEMENT_DEVICE_ID),
						event.getString(JSON_ELEMENT_HMIP_PARAMETER_NAME), event.getValue(JSON_ELEMENT_HMIP_PARAMETER_VALUE)));
			}
		});
	}

	private void register(JsonObject registration) {
		String interfaceId = registration.getString(LegacyEventBusUtil.INTERFACE_ID);
		switch (registration.getString(LegacyEventBusUtil.COMMAND)) {
			case LegacyEventBusUtil.ADD:
				// An ADD for an ID that is already registered overwrites its URL, and addClient
				// then replaces the stored client.
				registrations.put(interfaceId, registration.getString(LegacyEventBusUtil.URL));
				addClient(interfaceId);
				break;
			case LegacyEventBusUtil.REMOVE:
				// REMOVE leaves deviceAddresses as it is, because those lists are kept per device,
				// not per client.
				registrations.remove(interfaceId);
				clients.remove(interfaceId);
				logger.info("Legacy interface {} removed", interfaceId);
				break;
			case LegacyEventBusUtil.LOAD:
				// Rebuilds a client for each remembered registration; a failure in one is logged
				// inside addClient, so the loop goes on to the next.
				registrations.keySet().forEach(this::addClient);
				break;
			default:
				logger.warn("Unknown legacy interface registration {}", registration);
		}
	}

	private void addClient(String interfaceId) {
		try {
			LegacyBackendClient client = new LegacyBackendClient(registrations.get(interfaceId));
			// Stored before synchronizing, so if the synchronization throws, the client stays
			// registered and still gets later events. If the constructor throws, nothing is
			// stored.
			clients.put(interfaceId, client);
			logger.info("Legacy interface {} registered with {}", interfaceId, registrations.get(interfaceId));
			DeviceUtil.synchronizedBackendDevices(client, interfaceId, deviceAddresses, vertx);
		} catch (Exception e) {
			logger.warn("Legacy interface {} not synchronized: {}", interfaceId, e.toString());
		}
	}

	private void notification(JsonObject notification) {
		String type = notification.getString(JSON_ELEMENT_HMIP_NOTIFICATION_TYPE);
		// Only notifications with caller "event" are handled here. With no client registered, the
		// method returns before any parsing or device lookup.
		if (!"event".equals(notification.getString(JSON_ELEMENT_HMIP_CALLER_ID)) || clients.isEmpty()) {
			return;
		}
		String deviceId = notification.getString(JSON_ELEMENT_DEVICE_ID);
		// Types without a case below reach default and are dropped.
		switch (BackendNotificationType.valueOf(type)) {
			case RECEIVED_STATUS_DATA: {
				DeviceChannelValuesNotificationDTO status = new DeviceChannelValuesNotificationDTO(notification);
				// Null when the device is missing from the shared device map; the raw values are
				// then sent unconverted.
				IDevice device = device(deviceId);
				for (Map.Entry<String, Object> value : status.getValues().entrySet()) {
					Object converted = device == null ? value.getValue()
							: DeviceUtil.convertParameterValue(device, status.getChannelIndex(), value.getKey(), value.getValue(), true, "VALUES");
					// Each value becomes its own event on the channel address. For example, a
					// status with two values on channel 3 gives two event calls per client, both
					// on channel 3's address.
					event(DeviceUtil.getChannelAddress(deviceId, status.getChannelIndex()), value.getKey(), converted);
				}
				break;
			}
			case DEVICE_INCLUDED:
			case DEVICE_REINCLUDED:
				for (DeviceDTO deviceDTO : new AccessPointDevicesNotificationDTO(notification).getDeviceDTOs()) {
					newDevice(deviceDTO.getDeviceId());
				}
				break;
			case DEVICE_EXCLUDED: {
				// The entry is removed before the clients are notified, so a repeated exclusion
				// finds nothing and sends nothing. A device with no recorded addresses gets no
				// deleteDevices.
				List<String> addresses = deviceAddresses.remove(deviceId);
				if (addresses != null) {
					clients.keySet().forEach(id -> call(() -> clients.get(id).deleteDevices(id, addresses.toArray(new String[0]))));
				}
				break;
			}
			case DEVICE_CONFIGURATION_PENDING_CHANGED:
				// Device-level states such as config pending are reported on the address of
				// channel 0.
				event(DeviceUtil.getChannelAddress(deviceId, 0), DeviceUtil.DEVICE_STATE_CONFIG_PENDING,
						new DeviceConfigurationPendingNotificationDTO(notification).isConfigurationPending());
				break;
			case DEVICE_READY_FOR_UPDATE:
				for (DeviceDTO deviceDTO : new AccessPointDevicesNotificationDTO(notification).getDeviceDTOs()) {
					event(DeviceUtil.getChannelAddress(deviceDTO.getDeviceId(), 0), DeviceUtil.DEVICE_STATE_UPDATE_PENDING, true);
				}
				break;
			case DEVICE_UPDATE_STATE_CHANGED: {
				IDevice device = device(deviceId);
				if (device != null) {
					HMIPDeviceFirmwareUpdateState state = device.getUpdateState();
					// Sends true for the three listed states and false for any other state. A
					// device missing from the shared map sends nothing.
					event(DeviceUtil.getChannelAddress(deviceId, 0), DeviceUtil.DEVICE_STATE_UPDATE_PENDING,
							state == HMIPDeviceFirmwareUpdateState.DO_UPDATE_PENDING || state == HMIPDeviceFirmwareUpdateState.PERFORMING_UPDATE
									|| state == HMIPDeviceFirmwareUpdateState.READY_FOR_UPDATE);
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * A key press on a channel linked to the central: PRESS_LONG or PRESS_SHORT of the channel.
	 */
	private void centralDeviceCommand(JsonObject json) {
		CentralDeviceCommandNotificationDTO command = new CentralDeviceCommandNotificationDTO(json);
		String type = command.getCentralDeviceCommandType().name();
		// Other command types are ignored. A type ending in "_LONG_PRESS" gives PRESS_LONG with
		// true; one ending in "_SHORT_PRESS" gives PRESS_SHORT.
		if (type.endsWith("_SHORT_PRESS") || type.endsWith("_LONG_PRESS")) {
			event(DeviceUtil.getChannelAddress(command.getDeviceId(), command.getChannelIndex()),
					type.endsWith("_LONG_PRESS") ? "PRESS_LONG" : "PRESS_SHORT", true);
		}
	}

	private void newDevice(String deviceId) {
		try {
			// If this throws DeviceNotFoundException, deviceAddresses stays unchanged and no
			// client is told.
			List<DeviceDescription> descriptions = DeviceUtil.getDeviceDescriptionsByID(deviceId, vertx);
			List<String> addresses = new ArrayList<>();
			descriptions.forEach(description -> addresses.add(description.getAddress()));
			// Replaces any earlier list for the same device, as happens on a reinclusion.
			deviceAddresses.put(deviceId, addresses);
			// Every client gets the full description list, and its own interface ID as the first
			// argument.
			clients.keySet().forEach(id -> call(() -> clients.get(id).newDevices(id, descriptions.toArray(new DeviceDescription[0]))));
		} catch (DeviceNotFoundException e) {
			logger.warn("Included device {} is not known", deviceId);
		}
	}

	private void event(String address, String key, Object value) {
		// Each client is looked up again by its key and called with its own ID. A failure is
		// caught per client inside call.
		clients.keySet().forEach(id -> call(() -> clients.get(id).event(id, address, key, value)));
	}

	private IDevice device(String deviceId) {
		// Returns null for a device ID that is not in "devicemanagement.hmip.devices"; callers
		// check for that.
		return vertx.sharedData().<String, IDevice>getLocalMap("devicemanagement.hmip.devices").get(deviceId);
	}

	/**
	 * A client that cannot be reached is logged and the next one called.
	 */
	private static void call(Runnable clientCall) {
		try {
			// Only RuntimeException needs catching, since Runnable.run cannot throw a checked
			// exception.
			clientCall.run();
		} catch (RuntimeException e) {
			logger.warn("Legacy client call failed: {}", e.getMessage());
		}
	}
}
