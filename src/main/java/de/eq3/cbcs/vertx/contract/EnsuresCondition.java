package de.eq3.cbcs.vertx.contract;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the condition a verticle's method establishes, e.g. its start; the method reports it with
 * {@link Condition#fulfilled(Object)}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EnsuresCondition {
	/**
	 * Runtime retention is needed because Condition reads this annotation by reflection.
	 */
	String value();
}
