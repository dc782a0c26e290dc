/*
 * Stand-in for the smart-home framework's command type: a value sent to a thing's channel.
 */
package org.eclipse.smarthome.core.types;

public interface Command {
}
