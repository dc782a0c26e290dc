package de.eq3.cbcs.server.core.otau;

import de.eq3.cbcs.devicedescription.Version;
import de.eq3.cbcs.server.core.devicedescriptions.DeviceTypeMapKey;
import de.eq3.cbcs.server.core.otau.util.FirmwareImage;
import de.eq3.cbcs.server.core.vertx.dto.fwloader.FirmwareLoaderBaseCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.fwloader.FirmwareLoaderDeviceTypeCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.command.OTAUBaseCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.command.OTAUCommandType;
import de.eq3.cbcs.server.core.vertx.dto.otau.command.OTAUDeviceTypeCommandDTO;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The firmware loader on "firmware.update.loader.command". LOAD_ALL reads every image file of the
 * firmware folder (config "firmwareFolder", created when missing; empty: no images) into the
 * local map "server.core.vertx.firmwareimages" by device type, in place of the images it held,
 * and has the update subsystem check all devices; LOAD_TYPE does so for the images of one device
 * type and has the devices of that type checked. An image file holds manufacturer code (2),
 * device type (2), version major, minor, patch (3), firmware MAC (3), then the image data; a file
 * too short for that is logged and skipped. Files are read in the order of their names, so a later
 * image of a type replaces an earlier one. Deploy it as a worker.
 */
public class FirmwareLoader extends AbstractVerticle {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(FirmwareLoader.class);

	private Path folder;

	@Override
	public void start() throws IOException {
		// Missing or empty: no folder, so a load only empties the map. When the folder cannot be
		// created, start throws and the deployment fails.
		String folderName = config().getString("firmwareFolder", "");
		if (!folderName.isEmpty()) {
			folder = Files.createDirectories(Paths.get(folderName));
		}
		// Registered after the folder is set, so no command sees it unset.
		vertx.eventBus().<JsonObject>consumer("firmware.update.loader.command", message -> handleCommand(message.body()));
	}

	private void handleCommand(JsonObject body) {
		FirmwareLoaderBaseCommandDTO command = new FirmwareLoaderBaseCommandDTO();
		command.init(body);
		switch (command.getCommandType()) {
			case FIRMWARE_UPDATE_COMMAND_LOAD_ALL:
				// Loaded before the check is sent, so the check finds the new images in the map.
				load(null);
				vertx.eventBus().send("firmware.update.subsystem.command",
						new OTAUBaseCommandDTO(OTAUCommandType.FIRMWARE_UPDATE_COMMAND_CHECK_ALL_DEVICES).toJson());
				break;
			case FIRMWARE_UPDATE_COMMAND_LOAD_TYPE:
				FirmwareLoaderDeviceTypeCommandDTO typeCommand = new FirmwareLoaderDeviceTypeCommandDTO();
				typeCommand.init(body);
				load(typeCommand.getDeviceType());
				vertx.eventBus().send("firmware.update.subsystem.command", new OTAUDeviceTypeCommandDTO(
						OTAUCommandType.FIRMWARE_UPDATE_COMMAND_CHECK_ALL_DEVICES_OF_TYPE, typeCommand.getDeviceType()).toJson());
				break;
			default:
				logger.debug("SYSTEM: firmware loader command {} not handled", command.getCommandType());
		}
	}

	/**
	 * Reads the images of the folder, only those of the type when one is given.
	 */
	private void load(DeviceTypeMapKey onlyType) {
		LocalMap<DeviceTypeMapKey, FirmwareImage> images = vertx.sharedData().getLocalMap("server.core.vertx.firmwareimages");
		if (onlyType == null) {
			// Emptied first, so images whose file is gone are dropped; until the files are read,
			// the map holds no image for them.
			images.clear();
		} else {
			images.remove(onlyType);
		}
		if (folder == null) {
			return;
		}
		List<Path> files;
		try (Stream<Path> list = Files.list(folder)) {
			// Sorted by path name: "fw10" comes before "fw9", so for one type the image in "fw9"
			// stays.
			files = list.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		} catch (IOException e) {
			logger.warn("SYSTEM: cannot list the firmware folder {}: {}", folder, e.toString());
			return;
		}
		for (Path file : files) {
			try {
				ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(file));
				// Big-endian by default. Java evaluates arguments left to right, so the first
				// short is the manufacturer code; & 0xFFFF reads them unsigned: 0x80 0x01 gives
				// 32769, not -32767.
				DeviceTypeMapKey type = new DeviceTypeMapKey(data.getShort() & 0xFFFF, data.getShort() & 0xFFFF);
				// Major, minor, patch in read order: 1, 2, 3 give 0x010203 = 66051.
				int version = ((data.get() & 0xFF) << 16) | ((data.get() & 0xFF) << 8) | (data.get() & 0xFF);
				byte[] firmwareMac = new byte[3];
				// Fewer than 3 bytes left throws BufferUnderflowException. A file of exactly 10
				// bytes gives an empty image.
				data.get(firmwareMac);
				byte[] image = new byte[data.remaining()];
				data.get(image);
				// With one type given, every file is still read to find that type's images; the
				// rest are skipped.
				if (onlyType == null || onlyType.equals(type)) {
					images.put(type, new FirmwareImage(new Version(version), firmwareMac, image));
					logger.info("SYSTEM: firmware image {}: type {}/{}, version {}.{}.{}, {} bytes", file.getFileName(),
							type.getManufacturerCode(), type.getDeviceTypeId(), version >> 16, (version >> 8) & 0xFF, version & 0xFF,
							image.length);
				}
			} catch (IOException | BufferUnderflowException e) {
				logger.warn("SYSTEM: {} is no firmware image: {}", file, e.toString());
			}
		}
	}
}
