/*
 * Marks fields with a text describing a parameter id; runtime retention keeps the text readable
 * through reflection.
 */
package de.eq3.cbcs.devicedescription.channelspecification;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a parameter identifier.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParameterDocumentation {
	String text();
}
