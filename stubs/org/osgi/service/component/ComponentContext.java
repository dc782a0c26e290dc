/*
 * Stand-in for the OSGi declarative services' component context: a plain class that carries the
 * bundle context to the components the server starts outside OSGi.
 */
package org.osgi.service.component;

import org.osgi.framework.BundleContext;

public class ComponentContext {
	private final BundleContext bundleContext;

	public ComponentContext(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	public BundleContext getBundleContext() {
		return bundleContext;
	}
}
