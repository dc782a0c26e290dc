package de.eq3.cbcs.vertx.contract;

import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

import java.lang.reflect.Method;

/**
 * Reports the conditions a verticle has established.
 */
public final class Condition {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(Condition.class);

	private Condition() {
	}

	/**
	 * Logs each condition that a method of the verticle's class names with {@link EnsuresCondition}
	 * as fulfilled.
	 */
	public static void fulfilled(Object verticle) {
		// Only methods declared on the verticle's own class are scanned, not inherited ones. Every
		// annotated method is reported, whether it ran or not.
		for (Method method : verticle.getClass().getDeclaredMethods()) {
			EnsuresCondition condition = method.getAnnotation(EnsuresCondition.class);
			if (condition != null) {
				logger.info("SYSTEM: condition {} fulfilled", condition.value());
			}
		}
	}
}
