package de.eq3.cbcs.server.core.otau.util;

import de.eq3.cbcs.devicemanagement.HMIPDevice;

import java.util.Comparator;

/**
 * Orders devices by their OTAU error count, fewest errors first.
 */
public class HMIPDeviceByErrorComparator implements Comparator<HMIPDevice> {

	@Override
	public int compare(HMIPDevice first, HMIPDevice second) {
		// Integer.compare cannot overflow as subtraction could; equal counts give 0.
		return Integer.compare(first.getOtauErrorCount(), second.getOtauErrorCount());
	}
}
