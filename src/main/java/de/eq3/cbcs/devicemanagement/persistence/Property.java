package de.eq3.cbcs.devicemanagement.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose value is stored under the given name and type, at the given position. An
 * embedded property stores what the named subproperty getter returns on the getter's result.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Property {
	/**
	 * The property's position among the entity's stored properties.
	 */
	int order();

	String name();

	String type();

	boolean embedded() default false;

	/**
	 * Read together with embedded; empty by default.
	 */
	String subproperty() default "";
}
