package de.eq3.lib.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logger of the HMServer classes; writes through slf4j.
 */
public class Eq3Logger {
	private final Logger logger;

	public Eq3Logger(Class<?> clazz) {
		// The slf4j logger is named after the given class, so its level is set under that class
		// name.
		logger = LoggerFactory.getLogger(clazz);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void debug(String message) {
		logger.debug(message);
	}
}
