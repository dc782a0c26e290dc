package de.eq3.cbcs.devicemanagement;

/**
 * An access point that starts application frames, numbering them itself.
 */
public interface HMIPAccessPoint extends IAccessPoint {
	/**
	 * The application sequence number for the next frame the access point starts.
	 */
	byte getApplicationSequenceNumber();
}
