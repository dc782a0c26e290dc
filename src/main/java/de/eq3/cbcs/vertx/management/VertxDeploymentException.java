package de.eq3.cbcs.vertx.management;

/**
 * A staged verticle could not be deployed.
 */
public class VertxDeploymentException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The cause is the verticle's own failure, or the interruption while waiting for it.
	 */
	public VertxDeploymentException(String message, Throwable cause) {
		super(message, cause);
	}
}
