package de.eq3.ccu.server.internal;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The server configuration: a java.util.Properties file, the same file that feeds
 * ServiceProperties. A setting that the file does not hold keeps its default, which points into
 * the run folder "run".
 */
public class HMServerConfiguration {
	private final Properties properties = new Properties();
	/**
	 * MeasurementOptions reads the same properties, so its paths follow what the file sets.
	 */
	private final MeasurementOptions measurementOptions = new MeasurementOptions();

	/**
	 * Configuration with the defaults.
	 */
	public HMServerConfiguration() {
	}

	/**
	 * Configuration read from the given properties file.
	 */
	public HMServerConfiguration(String path) {
		// A missing or unreadable file stops construction with an UncheckedIOException. There is
		// no fall back to the defaults.
		try (InputStream in = new FileInputStream(path)) {
			properties.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read configuration " + path, e);
		}
	}

	private String get(String key, String defaultValue) {
		// Values and defaults are trimmed, so trailing blanks in the file never reach paths or the
		// port number.
		return properties.getProperty(key, defaultValue).trim();
	}

	public String getRegaIp() {
		return get("regaIp", "127.0.0.1");
	}

	/** host:port of this server, without scheme and path. */
	public String getHmServerUrl() {
		return get("hmServerUrl", "127.0.0.1:" + getHmServerPort());
	}

	public int getHmServerPort() {
		// A value that is not a whole number throws NumberFormatException on each call, and so
		// does getHmServerUrl when it needs the default.
		return Integer.parseInt(get("hmServerPort", "8701"));
	}

	public String getGroupStorageFilePath() {
		return get("groupStorageFilePath", "run/groups.json");
	}

	public String getStartedFilePath() {
		return get("startedFilePath", "run/hmserver.started");
	}

	public String getPageTemplatePath() {
		return get("pageTemplatePath", "run/templates");
	}

	public String getInterfacesListPath() {
		return get("interfacesListPath", "run/interfaces.properties");
	}

	public String getGroupDefinitionFilePath() {
		return get("groupDefinitionFilePath", "run/groupdefinitions.json");
	}

	public String getESHLightSmarthomeUserdata() {
		return get("eshLightSmarthomeUserdata", "run/smarthome");
	}

	/** File in which the virtual device handler keeps its callback registrations. */
	public String getHandlerFilePath() {
		return get("handlerFilePath", "run/virtualdevices.handlers");
	}

	public MeasurementOptions getMeasurementOptions() {
		return measurementOptions;
	}

	/**
	 * Paths of the measurement files.
	 */
	public class MeasurementOptions {
		public String getFilePathDatabase() {
			return get("measurement.filePathDatabase", "run/measurement.rrd");
		}

		public String getFilePathDiagramConfig() {
			return get("measurement.filePathDiagramConfig", "run/diagrams.json");
		}

		public String getFilePathDiagramTemplate() {
			return get("measurement.filePathDiagramTemplate", "run/diagram.template");
		}
	}
}
