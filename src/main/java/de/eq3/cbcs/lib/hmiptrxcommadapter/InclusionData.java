/*
 * Holds the five byte arrays of the module's answer to an inclusion metadata request, in the order
 * HMIPStack reads them.
 */
package de.eq3.cbcs.lib.hmiptrxcommadapter;

/**
 * What the radio module computes for including a device, passed on to the key server.
 */
public class InclusionData {
	private final byte[] apEncMic;
	private final byte[] apEncNwk;
	private final byte[] otkEncMic;
	private final byte[] otkAP;
	private final byte[] nonceAP;

	/**
	 * The arrays are stored as passed and the getters return them as they are, so later changes by
	 * either side show in both.
	 */
	public InclusionData(byte[] apEncMic, byte[] apEncNwk, byte[] otkEncMic, byte[] otkAP, byte[] nonceAP) {
		this.apEncMic = apEncMic;
		this.apEncNwk = apEncNwk;
		this.otkEncMic = otkEncMic;
		this.otkAP = otkAP;
		this.nonceAP = nonceAP;
	}

	public byte[] getApEncMic() {
		return apEncMic;
	}

	public byte[] getApEncNwk() {
		return apEncNwk;
	}

	public byte[] getOtkEncMic() {
		return otkEncMic;
	}

	public byte[] getOtkAP() {
		return otkAP;
	}

	public byte[] getNonceAP() {
		return nonceAP;
	}
}
