package de.eq3.cbcs.util.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Process-wide service settings, read from a java.util.Properties file. A key may be a
 * MessageFormat pattern ("OEM.{0}.ID") that is filled with the given arguments.
 */
public final class ServiceProperties {
	private static Properties properties = new Properties();
	private static boolean initialized = false;

	private ServiceProperties() {
	}

	/**
	 * Initializes without a file: every setting takes the default of its caller.
	 */
	public static synchronized void init() {
		properties = new Properties();
		initialized = true;
	}

	/**
	 * Loads the settings from the given properties file.
	 */
	public static synchronized void init(String path) throws IOException {
		Properties loaded = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			loaded.load(in);
		}
		// The new settings replace the old ones only after a complete load, so a failed read
		// leaves the previous settings in place.
		properties = loaded;
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * The value of the key; a missing key reads as empty.
	 */
	public static String get(String key) {
		return properties.getProperty(key, "");
	}

	public static String get(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/**
	 * A missing key gives null here, unlike get(key); has() relies on that. A call with a single
	 * String argument resolves to get(key, defaultValue), not to this method.
	 */
	public static String get(String pattern, Object... args) {
		return properties.getProperty(MessageFormat.format(pattern, args));
	}

	public static boolean has(String pattern, Object... args) {
		return get(pattern, args) != null;
	}

	public static boolean getBool(String key, boolean defaultValue) {
		String value = get(key);
		// Only an absent or empty value gives the default. Anything but "true", in any case, reads
		// as false.
		return value.isEmpty() ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	public static int getInt(String pattern, Object... args) {
		// A missing key fails on null. A value that is not a number fails with
		// NumberFormatException.
		return Integer.parseInt(get(pattern, args).trim());
	}
}
