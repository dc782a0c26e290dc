/*
 * Stand-in for the smart-home framework's thing type identifier "binding:typeId".
 */
package org.eclipse.smarthome.core.thing;

public class ThingTypeUID extends AbstractUID {
	public ThingTypeUID(String uid) {
		super(uid);
	}

	public String getId() {
		return segments[1];
	}
}
