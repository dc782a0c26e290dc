/*
 * Logging interface with level checks and varargs message methods; EQ3LoggerFactory implements it
 * over slf4j.
 */
package de.eq3.cbcs.util;

/**
 * The logger the server's classes write to.
 */
public interface IEQ3Logger {
	/**
	 * Lets callers skip building costly log arguments when the level is off.
	 */
	boolean isTraceEnabled();

	boolean isDebugEnabled();

	void trace(String message, Object... args);

	void debug(String message, Object... args);

	void info(String message, Object... args);

	void warn(String message, Object... args);

	void error(String message, Object... args);
}
