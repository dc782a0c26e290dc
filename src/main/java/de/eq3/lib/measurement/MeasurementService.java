package de.eq3.lib.measurement;

import de.eq3.lib.datalogging.rrd.RrdDatalogging;

import io.vertx.core.json.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stores measurements and serves their diagrams. The diagram configuration names the measured
 * channels: {"channels": [address, ...]}.
 */
public class MeasurementService {
	private static final MeasurementService INSTANCE = new MeasurementService();

	/**
	 * Null until init. addMeasurement before init throws NullPointerException.
	 */
	private RrdDatalogging dataLogging;
	private JsonObject diagramConfig;
	private String diagramTemplate;

	private MeasurementService() {
	}

	public static MeasurementService getInstance() {
		return INSTANCE;
	}

	/**
	 * Takes the data logging and reads the diagram configuration (JSON) and diagram template.
	 */
	public void init(RrdDatalogging dataLogging, String diagramConfigPath, String diagramTemplatePath) {
		this.dataLogging = dataLogging;
		try {
			// Both files must exist and be readable, or init throws UncheckedIOException.
			diagramConfig = new JsonObject(new String(Files.readAllBytes(Paths.get(diagramConfigPath)), StandardCharsets.UTF_8));
			diagramTemplate = new String(Files.readAllBytes(Paths.get(diagramTemplatePath)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Stores the value of a channel the diagram configuration names, at the time in seconds.
	 */
	public void addMeasurement(String address, String valueKey, double value, long time) {
		// The value key alone picks the data source, so the same key from two listed channels
		// lands in one source. A configuration without "channels" makes each call throw.
		if (diagramConfig.getJsonArray("channels").contains(address)) {
			dataLogging.store(valueKey, value, time);
		}
	}
}
