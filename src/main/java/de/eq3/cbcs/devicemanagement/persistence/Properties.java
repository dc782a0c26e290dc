/*
 * Holds all the Property annotations of one getter, kept at runtime so reflection can read them.
 */
package de.eq3.cbcs.devicemanagement.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Several stored properties taken from one getter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Properties {
	/**
	 * Each entry describes one stored property with its own order, name and type.
	 */
	Property[] value();
}
