/*
 * Stand-in for the smart-home framework's identifiers: segments joined by ':'.
 */
package org.eclipse.smarthome.core.thing;

import java.util.Arrays;

public abstract class AbstractUID {
	protected final String[] segments;

	/**
	 * No segment count or character check here, unlike the framework, which throws
	 * IllegalArgumentException.
	 */
	protected AbstractUID(String uid) {
		segments = uid.split(":");
	}

	public String getAsString() {
		return String.join(":", segments);
	}

	@Override
	public boolean equals(Object other) {
		return other != null && other.getClass() == getClass() && Arrays.equals(segments, ((AbstractUID) other).segments);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(segments);
	}

	@Override
	public String toString() {
		return getAsString();
	}
}
