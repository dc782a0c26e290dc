/*
 * Stand-in for the OSGi framework's bundle context, which this server does not run in: a plain
 * class the server creates itself to start the smart-home framework's parts outside OSGi.
 */
package org.osgi.framework;

public class BundleContext {
	public BundleContext() {
	}
}
