/*
 * Loads the stored HMIP device records from a folder of JSON files into the shared device map at
 * start, then serves persistence commands from the event bus by reading, writing, deleting or
 * checking those files. start must set the folder before loadDevices runs and before the consumer
 * is registered, because fileOf resolves every path against it. loadSpecificDevice and saveDevice
 * each handle one record, and handleCommand chains them to refresh a record from the live device
 * while keeping its stored configurations. A file that cannot be read or restored is logged and
 * skipped, so it does not stop the load.
 */
package de.eq3.cbcs.server.core.persistence;

import de.eq3.cbcs.devicedescription.DeviceType;
import de.eq3.cbcs.devicedescription.HMIPDeviceDescription;
import de.eq3.cbcs.devicemanagement.HMIPDeviceFirmwareUpdateState;
import de.eq3.cbcs.devicemanagement.InclusionState;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.server.core.devicedescriptions.DeviceTypeMapKey;
import de.eq3.cbcs.server.core.devicedescriptions.ShareableDeviceTypeList;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPDevice;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceDeviceCommandDTO;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier;

import io.vertx.core.eventbus.Message;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Persistence of HMIP devices in a folder (config "persistenceFolder"), one JSON file per device
 * named by its SGTIN. On start it puts every stored device whose type and access point are known
 * into the shared maps, then takes the commands on "persistence.hmip". Deploy it as a worker.
 */
public class FilePersistency extends AbstractPersistency {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(FilePersistency.class);

	private static final String FILE_SUFFIX = ".json";

	private Path folder;

	@Override
	public void start() throws Exception {
		String folderName = config().getString("persistenceFolder");
		// Throwing here fails start, so the verticle is never deployed without a folder.
		if (folderName == null) {
			throw new IllegalArgumentException("config persistenceFolder is missing");
		}
		folder = Paths.get(folderName);
		// Creating the folder up front means a first run starts with an empty store, where
		// loadDevices finds no files.
		Files.createDirectories(folder);
		loadDevices();
		// The consumer is registered only after loading, so no command is handled while the shared
		// map is still being filled.
		vertx.eventBus().<JsonObject>consumer("persistence.hmip", this::handleCommand);
	}

	@Override
	public PersistentDevice loadSpecificDevice(ShareableHMIPDevice device) {
		Path file = fileOf(device.getID());
		// A missing or unreadable file falls back to a fresh record, so callers never get null;
		// the next save then overwrites the unreadable file.
		if (Files.exists(file)) {
			try {
				return read(file);
			} catch (IOException | RuntimeException e) {
				logger.error("SYSTEM: cannot read {}, starting the device afresh", file, e);
			}
		}
		return new PersistentDevice(device);
	}

	@Override
	public void saveDevice(PersistentDevice deviceConfiguration) {
		Path file = fileOf(deviceConfiguration.getDeviceId());
		try {
			// Files.write with no options creates the file or truncates an existing one. A failure
			// is only logged, and the caller is not told.
			Files.write(file, deviceConfiguration.toJson().encodePrettily().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			logger.error("SYSTEM: cannot write {}", file, e);
		}
	}

	private void handleCommand(Message<JsonObject> message) {
		try {
			PersistenceDeviceCommandDTO command = new PersistenceDeviceCommandDTO(message.body());
			String deviceId = command.getDeviceId();
			switch (command.getCommandType()) {
			case PERSISTENCE_COMMAND_ADD_DEVICE:
			case PERSISTENCE_COMMAND_SAVE_DEVICE:
				// ADD and SAVE both rebuild the record: the stored file, or a fresh record, is
				// loaded, setDevice replaces its properties and link partners with the live
				// device's, and the stored configurations are kept.
				LocalMap<String, ShareableHMIPDevice> devices = vertx.sharedData()
						.getLocalMap("devicemanagement.hmip.devices");
				ShareableHMIPDevice device = devices.get(deviceId);
				if (device == null) {
					logger.warn("SYSTEM: cannot save unknown device {}", deviceId);
					// An unknown device returns with neither a reply nor a fail.
					return;
				}
				PersistentDevice deviceConfiguration = loadSpecificDevice(device);
				deviceConfiguration.setDevice(device);
				saveDevice(deviceConfiguration);
				break;
			case PERSISTENCE_COMMAND_DELETE_DEVICE:
				// Deleting an id that has no file does nothing.
				Files.deleteIfExists(fileOf(deviceId));
				break;
			case PERSISTENCE_COMMAND_CHECK_DEVICE_EXIST:
				message.reply(new JsonObject().put(CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_EXISTS,
						Files.exists(fileOf(deviceId))));
				break;
			default:
				logger.warn("SYSTEM: unknown persistence command {}", command.getCommandType());
			}
		} catch (IOException | RuntimeException e) {
			logger.error("SYSTEM: persistence command {} failed", message.body(), e);
			message.fail(0, e.toString());
		}
	}

	private Path fileOf(String deviceId) {
		// For example, device id "A1" resolves to folder/A1.json.
		return folder.resolve(deviceId + FILE_SUFFIX);
	}

	private static PersistentDevice read(Path file) throws IOException {
		return new PersistentDevice(new JsonObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
	}

	private void loadDevices() throws IOException {
		// The glob skips files without the suffix. An error opening the folder is thrown out of
		// start, while each file's error is caught below so the remaining files still load.
		try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*" + FILE_SUFFIX)) {
			for (Path file : files) {
				try {
					restoreDevice(read(file));
				} catch (IOException | RuntimeException e) {
					logger.error("SYSTEM: cannot load device from {}", file, e);
				}
			}
		}
	}

	/**
	 * Rebuilds the stored device, attaches it to its access point and puts it into the shared
	 * device map. A device whose type or access point is unknown is skipped.
	 */
	private void restoreDevice(PersistentDevice deviceConfiguration) {
		JsonObject properties = deviceConfiguration.getProperties();
		String sgtin = properties.getString(PersistentDevice.PROPERTY_DEVICE_ID);
		// getInteger returns null for a missing key, and unboxing it throws a
		// NullPointerException. loadDevices catches that and skips the file.
		int manufacturer = properties.getInteger("deviceManufacturer");
		int type = properties.getInteger("deviceType");
		int firmwareVersion = properties.getInteger("firmwareVersion");

		LocalMap<DeviceTypeMapKey, ShareableDeviceTypeList> deviceTypes = vertx.sharedData()
				.getLocalMap("devicemanagement.hmip.devicetypes");
		ShareableDeviceTypeList typeList = deviceTypes.get(new DeviceTypeMapKey(manufacturer, type));
		// The type list holds one device type per firmware range, and the stored firmware version
		// picks the entry.
		DeviceType deviceType = typeList == null ? null : typeList.getDeviceTypeByVersion(firmwareVersion);
		if (deviceType == null) {
			logger.warn("SYSTEM: device {} skipped, no device type for manufacturer {} type {} firmware {}", sgtin,
					manufacturer, type, firmwareVersion);
			return;
		}
		String accessPointId = properties.getString("accessPointId");
		LocalMap<String, ShareableHMIPAccessPoint> accessPoints = vertx.sharedData()
				.getLocalMap("devicemanagement.hmip.accesspoints");
		ShareableHMIPAccessPoint accessPoint = accessPointId == null ? null : accessPoints.get(accessPointId);
		if (accessPoint == null) {
			logger.warn("SYSTEM: device {} skipped, unknown access point {}", sgtin, accessPointId);
			return;
		}
		// A missing listenerMode throws when unboxed, while an unknown value yields null and is
		// skipped below.
		ListenerMode listenerMode = ListenerMode.fromValue(properties.getInteger("listenerMode").byteValue());
		if (listenerMode == null) {
			logger.warn("SYSTEM: device {} skipped, unknown listener mode {}", sgtin, properties.getInteger("listenerMode"));
			return;
		}

		ShareableHMIPDevice device = new ShareableHMIPDevice(sgtin,
				(HMIPDeviceDescription) deviceType.getDeviceDescription(), properties.getString("deviceAddress"),
				firmwareVersion, properties.getInteger("securityCounter"), (byte) 0, listenerMode, deviceType);
		device.setInclusionState(InclusionState.fromValue(properties.getInteger("inclusionState")));
		device.setUpdateState(HMIPDeviceFirmwareUpdateState.fromValue(properties.getInteger("updateState")));
		device.setAvailableFirmwareVersion(properties.getInteger("availableFirmware"));
		device.setDeviceConfigPending(properties.getBoolean("configPending"));
		device.setLinkConfigPending(properties.getBoolean("linkConfigPending"));
		device.setFirstInclusionTimestamp(properties.getLong("firstInclusionTimeStamp"));
		// A missing updateID throws here as well, so the device is skipped.
		device.setUpdateID(properties.getInteger("updateID").byteValue());
		device.setDeliveringFirmwareVersion(properties.getInteger("deliveringFirmwareVersion"));
		device.setOtauErrorCount(properties.getInteger("otauErrorCount"));
		// Link partners can only be attached after the device exists, because they go onto its
		// channels.
		deviceConfiguration.restoreLinkPartners(device);

		accessPoint.addDevice(device);
		LocalMap<String, ShareableHMIPDevice> devices = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");
		// The device enters the shared map only after every field is set, so readers of the map
		// never see it half restored.
		devices.put(sgtin, device);
		logger.debug("SYSTEM: device {} loaded on access point {}", sgtin, accessPointId);
	}
}
