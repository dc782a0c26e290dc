package de.eq3.cbcs.server.core.backend;

import de.eq3.cbcs.devicemanagement.IChannel;
import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.IParameterValue;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceChannelValuesDeviantAddressCommandDTO;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.json.JsonObject;

/**
 * Takes the blind levels of "QUEUE_LEGACY_BLIND_LEVEL_CORRECTION": a blind takes its level and
 * slat level (LEVEL_2) together, so the one not given is completed with the channel's current
 * value; the command then goes on to "backend.command.hmip" with its caller and request ID.
 */
public class BlindLevelCorrection extends AbstractVerticle {

	@Override
	public void start() {
		vertx.eventBus().<JsonObject>consumer("QUEUE_LEGACY_BLIND_LEVEL_CORRECTION", message -> {
			DeviceChannelValuesDeviantAddressCommandDTO command = new DeviceChannelValuesDeviantAddressCommandDTO(message.body());
			IDevice device = vertx.sharedData().<String, IDevice>getLocalMap("devicemanagement.hmip.devices").get(command.getDeviceId());
			// A command for an unknown device is still forwarded, uncompleted. The command handler
			// then answers it with UNKNOWN_DEVICE.
			if (device != null) {
				IChannel channel = device.getChannel(command.getChannelIndex());
				complete(command, channel, "LEVEL");
				complete(command, channel, "LEVEL_2");
			}
			vertx.eventBus().send("backend.command.hmip", command.toJson());
		});
	}

	private static void complete(DeviceChannelValuesDeviantAddressCommandDTO command, IChannel channel, String level) {
		IParameterValue current = channel.getParameterValue(level);
		// A level the command already carries is kept. A level the channel has no value for stays
		// missing.
		if (!command.getValues().containsKey(level) && current != null) {
			command.putDeviceParameter(level, current.getValue());
		}
	}
}
