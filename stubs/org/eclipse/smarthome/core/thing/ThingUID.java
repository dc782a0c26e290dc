/*
 * Stand-in for the smart-home framework's thing identifier "binding:type[:bridge]:id".
 */
package org.eclipse.smarthome.core.thing;

public class ThingUID extends AbstractUID {
	public ThingUID(String uid) {
		super(uid);
	}

	public String getBindingId() {
		return segments[0];
	}
}
