/*
 * Adapts slf4j to the IEQ3Logger interface. Each getLogger call looks up the slf4j logger named
 * after the given class and wraps it in a new anonymous IEQ3Logger that forwards every call
 * unchanged.
 */
package de.eq3.cbcs.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands out IEQ3Logger instances that write through slf4j.
 */
public final class EQ3LoggerFactory {
	private EQ3LoggerFactory() {
	}

	public static IEQ3Logger getLogger(Class<?> clazz) {
		final Logger logger = LoggerFactory.getLogger(clazz);
		// Message and arguments pass straight to slf4j, so "{}" placeholders and a trailing
		// Throwable argument behave exactly as they do in slf4j.
		return new IEQ3Logger() {
			public boolean isTraceEnabled() {
				return logger.isTraceEnabled();
			}

			public boolean isDebugEnabled() {
				return logger.isDebugEnabled();
			}

			public void trace(String message, Object... args) {
				logger.trace(message, args);
			}

			public void debug(String message, Object... args) {
				logger.debug(message, args);
			}

			public void info(String message, Object... args) {
				logger.info(message, args);
			}

			public void warn(String message, Object... args) {
				logger.warn(message, args);
			}

			public void error(String message, Object... args) {
				logger.error(message, args);
			}
		};
	}
}
